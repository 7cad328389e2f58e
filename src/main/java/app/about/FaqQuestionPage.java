/*
 * Builds the ask screen: voice, text and photos plus one option picked from three tabs, a FAQ
 * category (type 1), a tip rating (2) or a gift (3). onTipShown builds the option cells,
 * TagClickListener stores the tapped cell's SelectionItem in selection, and onStateChanged and
 * sendVoice read it. Submitting takes two rounds: sendVoice sends a create request, onResponse
 * stores the returned question and resource ids in the draft, then each attachment is uploaded and
 * checkSubmit decides after every upload reply whether to finish or retry. A seven-step first-use
 * guide starts from onSwitch and advances in onGuideClick.
 */
package app.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.ui.GuideListener;
import com.lorverix.phone.yssh.ui.GuideOverlay;
import com.lorverix.phone.yssh.ui.ImageType;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;
import com.lorverix.phone.yssh.ui.TitleCaptionImage;
import com.lorverix.phone.yssh.ui.VoiceReplyPanel;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.http.AppUtils;
import app.http.LoadingDialog;
import app.http.Screen;
import app.question.CacheFile;
import app.question.FaqItem;
import app.question.FaqList;
import app.question.FaqManager;
import app.question.FeedbackDraft;
import app.question.GiftItem;
import app.question.GiftList;
import app.question.RatingGroup;
import app.question.RatingItem;
import app.question.ResourceType;
import app.util.BitmapLoader;
import app.util.LoadTask;
import vallelin.sys.LaunchCounter;

public class FaqQuestionPage extends VoiceReplyPanel implements GuideListener, ResponseListener {

	/**
	 * Null means nothing picked yet; readers then use a fresh SelectionItem, which defaults to
	 * type 1 with the selected or first FAQ.
	 */
	protected SelectionItem selection = null;
	/**
	 * One listener shared by every option cell; it reads the cell's SelectionItem tag, so
	 * addItemView sets the tag together with this listener.
	 */
	private View.OnClickListener itemClickListener = new TagClickListener(this);

	/**
	 * Only the title types are set here; the views are built later in prepare.
	 */
	public FaqQuestionPage(Activity a) {
		super(a);
		this.activity = a;
		titleMenuType = TitleButtonMenu.TitleButtonMenu_UserCenter;
		titleRightType = TitleButtonRightRight.TitleButtonRightRight_CityShow;
		titleCaptionType = TitleCaptionImage.TitleCaptionImage_Ask;
	}

	/**
	 * Current guide step overlay; each step in onGuideClick dismisses it and puts a new one in its
	 * place, and it is null once the guide ends.
	 */
	protected GuideOverlay imageDialog = null;

	@Override
	public boolean prepare() {
		boolean result = true;
		// Views are built only the first time; later calls return true without rebuilding
		// anything.
		if (!hasRoot()) {
			result = setupTitle("我要说话");
			if (result) {
				wrapBodyInScroll();
				bodyLayout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
				initSizes();
				initLocatingView();
				initTipView();
				initInputView();

				bindListeners();
				refreshViews();
			}
		}
		return result;
	}

	@Override
	public void resetRecording() {
		// Cleared before the superclass reset so later readers fall back to the default FAQ
		// selection.
		selection = null;
		super.resetRecording();
	}

	@Override
	public void onStateChanged() {
		// Does nothing until all three tab icons exist. Type 1 puts the FAQ category image and
		// name on the left icon, type 2 the rating value over a selected marker on the center
		// icon, type 3 the gift image and name on the right icon.
		if (iconLeft != null && iconCenter != null && iconRight != null) {
			SelectionItem item = selection != null ? selection : new SelectionItem();
			FaqManager mgr = FaqManager.getInstance();
			if (item.type == 1) {
				FaqList faqList = mgr.getFaqList();
				FaqItem faq = faqList.findById(item.itemId);
				if (faq != null) {
					// An empty small image path is filled from the cache. The lookup with last flag false
					// gives the small image, and the one with true the large one. Each value is
					// applied only when its entry is found.
					if (faq.imagePath.length() <= 0) {

						CacheManager cacheMgr = CacheManager.getInstance();
						CacheEntry e = cacheMgr.findCache(1, faq.id, 0, faq.imageUrl, false, false);
						if (e != null) {
							faq.imagePath = e.txtValA;
						}
						e = cacheMgr.findCache(1, faq.id, 0, faq.imageUrl, false, true);
						if (e != null) {
							faq.image2Path = e.txtValC;
						}

					}
					// The left icon uses the large image path; if that bitmap does not load, the
					// icon keeps its previous look but the label is still set.
					Bitmap tagCategoryBitmap = AppUtils.loadFileBitmap(faq.image2Path);
					if (tagCategoryBitmap != null) {
						iconLeft.setTag(tagCategoryBitmap);
						iconLeft.setBackgroundColor(Color.TRANSPARENT);
						iconLeft.setBackgroundDrawable(AppUtils.toDrawable(tagCategoryBitmap));
					}

					setTabLabels(faq.name, 1);
				}
			} else if (item.type == 2) {
				RatingItem rating = mgr.getRatingList().findById(item.answerId);

				if (rating != null) {
					Bitmap bitmap = AppUtils.loadBitmap(activity,
							R.drawable.yssh_index_selected);

					if (bitmap != null) {
						iconCenter.setTag(bitmap);
						iconCenter.setBackgroundColor(Color.TRANSPARENT);
						iconCenter.setBackgroundDrawable(AppUtils.toDrawable(bitmap));

						// %.0f rounds to a whole number, so a rating value of 4.6 is shown as 5.
						String label = String.format("%.0f", rating.value);
						iconCenter.setText(createStyledText(
								AppResources.colorAmber, 1.8f, label));
					}
				}
				// The tab label is set even when the rating is not found; a price of 5.0 gives the
				// label with 5 in it.
				setTabLabels(String.format("小费%1$.0f元", item.price), 2);
			} else if (item.type == 3) {
				GiftList giftList = mgr.getGiftList();
				GiftItem gift = giftList.findById(item.otherId);

				if (gift != null) {
					Bitmap bitmap = AppUtils.loadFileBitmap(gift.imagePath);
					if (bitmap != null) {
						iconRight.setTag(bitmap);
						iconRight.setBackgroundColor(Color.TRANSPARENT);
						iconRight.setBackgroundDrawable(AppUtils.toDrawable(bitmap));
						// The gift name is shown only when its image loads.
						setTabLabels(gift.name, 3);
					}
				}
			}
		}
	}

	@Override
	public void onTipShown(LinearLayout layout, int index) {
		// Every bitmap loaded for the cells is collected in this Vector, kept as the container's
		// tag.
		Vector<Bitmap> bitmaps = new Vector<Bitmap>();
		layout.setTag(bitmaps);

		FaqManager mgr = FaqManager.getInstance();
		LinearLayout hlayout1 = buildLinearLayout(activity, layout, 0, 0);
		hlayout1.setOrientation(LinearLayout.HORIZONTAL);
		hlayout1.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);

		// Three equal-weight columns; lists longer than three show only their first three entries.
		int itemCount = 3;
		LinearLayout[] hlayouts = new LinearLayout[itemCount];
		for (int i = 0; i < itemCount; ++i) {
			hlayouts[i] = buildLinearLayout(activity, hlayout1, 0, 0, 1.0f, 0);
			hlayouts[i].setOrientation(LinearLayout.HORIZONTAL);
			// A margin-wide spacer goes only between neighbours, so three columns get two spacers.
			if (i < itemCount - 1) {
				buildLinearLayout(activity, hlayout1, margin, 0);
			}
		}

		// A cell is marked when its id matches the current selection for this tab; with no
		// selection the default FAQ is marked on tab 1.
		SelectionItem selectedItem = selection != null ? selection : new SelectionItem();
		if (index == 1) {
			final FaqList faqList = mgr.getFaqList();
			mgr.getSelectedFaq();
			Vector<FaqItem> items = faqList.getItems();
			for (int i = 0, count = items.size(); i < count; ++i) {
				if (i >= itemCount) {
					break;
				}
				FaqItem faq = items.elementAt(i);
				SelectionItem item = new SelectionItem();
				item.type = 1;
				item.itemId = faq.id;
				String imagePath = faq.imagePath;
				boolean selected = false;
				if (selectedItem != null && selectedItem.type == 1
						&& selectedItem.itemId == faq.id) {
					selected = true;
				}
				addImageItem(hlayouts[i], bitmaps, imagePath, item, selected,
						Color.TRANSPARENT);
			}
		} else if (index == 2) {
			mgr.getRatingList();
			RatingGroup ratingGroup = mgr.getSelectedRating();
			mgr.getSelectedRatingItem();
			Vector<RatingItem> items = ratingGroup.getItems();
			for (int i = 0, count = items.size(); i < count; ++i) {
				if (i >= itemCount) {
					break;
				}
				RatingItem rating = items.elementAt(i);
				SelectionItem item = new SelectionItem();
				// itemId 0 keeps rating choices apart from FAQ ones; price carries the rating
				// value, which sendVoice passes on as the accuracy.
				item.itemId = 0;
				item.type = 2;
				item.answerId = rating.id;
				item.price = rating.value;
				int tagId = R.drawable.yssh_index_unselected;
				boolean selected = false;
				if (selectedItem != null && selectedItem.type == 2
						&& selectedItem.answerId == rating.id) {
					selected = true;
				}
				TextView tv = addIconItem(hlayouts[i], bitmaps, tagId, item,
						selected, Color.TRANSPARENT);

				// The same whole-number label is drawn in a different white depending on whether
				// the cell is selected.
				String label = String.format("%.0f", rating.value);
				if (selected) {
					tv.setText(createStyledText(AppResources.colorCardWhite,
							1.8f, label));
				} else {
					tv.setText(createStyledText(AppResources.colorFontWhite,
							1.8f, label));
				}
			}
		} else if (index == 3) {
			final GiftList giftList = mgr.getGiftList();
			mgr.getSelectedGift();
			Vector<GiftItem> items = giftList.getItems();
			for (int i = 0, count = items.size(); i < count; ++i) {
				if (i >= itemCount) {
					break;
				}
				GiftItem gift = items.elementAt(i);
				SelectionItem item = new SelectionItem();
				item.itemId = 0;
				item.type = 3;
				item.otherId = gift.giftId;
				String imagePath = gift.imagePath;
				boolean selected = false;
				if (selectedItem != null && selectedItem.type == 3
						&& selectedItem.otherId == gift.giftId) {
					selected = true;
				}
				addImageItem(hlayouts[i], bitmaps, imagePath, item, selected,
						Color.TRANSPARENT);
			}
		}
	}

	/**
	 * Loads the bitmap from a drawable resource; the selected cell gets selectedColor as
	 * background and the others transparent. Callers in this class pass Color.TRANSPARENT in both
	 * cases.
	 */
	protected TextView addIconItem(LinearLayout layout, Vector<Bitmap> bmps,
			int resId, SelectionItem item, boolean selected, int selectedColor) {
		Bitmap bitmap = null;
		if (selected) {
			bitmap = AppUtils.loadBitmap(activity, resId);
			layout.setBackgroundColor(selectedColor);
		} else {
			bitmap = AppUtils.loadBitmap(activity, resId);
			layout.setBackgroundColor(Color.TRANSPARENT);
		}
		TextView tv = addItemView(layout, bmps, bitmap, item);
		return tv;
	}

	/**
	 * Same as addIconItem, but the bitmap is loaded from a file path through BitmapLoader.
	 */
	protected TextView addImageItem(LinearLayout layout, Vector<Bitmap> bmps,
			String imagePath, SelectionItem item, boolean selected,
			int selectedColor) {
		Bitmap bitmap = null;
		if (selected) {
			bitmap = BitmapLoader.loadBitmap(imagePath);
			layout.setBackgroundColor(selectedColor);
		} else {
			bitmap = BitmapLoader.loadBitmap(imagePath);
			layout.setBackgroundColor(Color.TRANSPARENT);
		}
		TextView tv = addItemView(layout, bmps, bitmap, item);
		return tv;
	}

	/**
	 * Adds a square cell arrowSize.x wide with margin on every side, backed by the bitmap. When
	 * the bitmap is null no cell is added and null is returned, yet the column still gets the item
	 * tag and click listener, so tapping the empty column still selects that item.
	 */
	protected TextView addItemView(LinearLayout layout, Vector<Bitmap> bmps,
			Bitmap bitmap, SelectionItem item) {
		TextView tv = null;
		if (bitmap != null) {
			bmps.add(bitmap);

			tv = createEmptyText();
			tv.setBackgroundDrawable(AppUtils.toDrawable(bitmap));
			layout.addView(tv, new ViewGroup.LayoutParams(arrowSize.x, arrowSize.x));
			((ViewGroup.MarginLayoutParams) tv.getLayoutParams()).setMargins(margin,
					margin, margin, margin);
			tv.setGravity(Gravity.CENTER);
		}

		layout.setTag(item);
		layout.setOnClickListener(itemClickListener);
		return tv;
	}


	@Override
	public void sendVoice() {
		super.sendVoice();
		FeedbackDraft draft = new FeedbackDraft(getMainController());

		// Audio is attached only when something was recorded.
		if (elapsedSeconds > 0) {
			draft.addAudioFile(activity, audioPath);
		}
		// Each attached ImageView holds its Bitmap as its tag.
		for (int i = 0; i < imageList.size(); ++i) {
			ImageView iv = (ImageView) imageList.elementAt(i);
			Bitmap bitmap = (Bitmap) iv.getTag();
			draft.addPhotoFromBitmap(activity, bitmap);
		}
		// With nothing picked, the default FAQ selection is submitted.
		if (selection == null) {
			selection = new SelectionItem();
		}
		// Start time is 0 until the server returns the question id in onResponse.
		draft.setStartTime(0);
		draft.setRemark(getText(inputText));
		draft.setPriority((int) elapsedSeconds);
		// The selection fields are carried in the draft's setters: type as status, gift id as
		// lastUpdated, FAQ id as lastSynced, rating id as expireTime and rating value as accuracy.
		draft.setStatus(selection.type);
		draft.setLastUpdated(selection.otherId);
		draft.setLastSynced(selection.itemId);
		draft.setExpireTime(selection.answerId);
		draft.setAccuracy(selection.price);

		// A null request means it could not be sent; the loading dialog appears only when it was,
		// and stays until onSubmitResult or checkSubmit dismisses it.
		if (ApiRequests.createFaqQuestionCreateRequest(this, draft) != null) {
			LoadingDialog.show(activity, "请稍候,提交中...", 0L);
		} else {
			String message = "提交失败(无法发送网络请求)!";
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * On success the draft is reset and upload requests are queued for its attachments; when none
	 * are queued the dialog closes at once, otherwise checkSubmit closes it after the uploads. On
	 * failure the message is shown in a toast.
	 */
	public void onSubmitResult(FeedbackDraft draft, boolean success,
			String message) {
		if (success) {
			draft.reset(activity);
			Vector v = ApiRequests.createQuestionUploadRequests(this,
					draft);
			resetRecording();
			if (v.size() <= 0) {
				LoadingDialog.dismiss();
			}
		} else {
			LoadingDialog.dismiss();
			Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
		}
	}

	// Finishes the draft once every attachment is uploaded; once every upload
	// request has finished, retries the uploads until an attempt count of two.
	public void checkSubmit(FeedbackDraft draft) {
		Vector<CacheFile> photos = draft.getPhotos();
		Vector<CacheFile> audios = draft.getAudios();
		// Flags start at 1 and drop to 0 when any file fails its test, so with no attachments both
		// stay 1 and the draft is finished at once.
		int completed = 1;
		int exists = 1;
		// priority counts upload attempts per file (see onResponse). This keeps the highest
		// count.
		int highestPriority = 0;
		for (int i = 0; i < photos.size(); ++i) {
			CacheFile cf = photos.elementAt(i);
			// A file counts as present only if its source is non-null and release() returns true.
			if (cf.source == null || !cf.source.release()) {
				exists = 0;
			}
			if (!cf.completed) {
				completed = 0;
			}
			if (highestPriority < cf.priority) {
				highestPriority = cf.priority;
			}
		}
		for (int i = 0; i < audios.size(); ++i) {
			CacheFile cf = audios.elementAt(i);
			if (cf.source == null || !cf.source.release()) {
				exists = 0;
			}
			if (!cf.completed) {
				completed = 0;
			}
			if (highestPriority < cf.priority) {
				highestPriority = cf.priority;
			}
		}
		// Example: a photo done after one try and an audio that failed once give completed 0,
		// exists 1 and highest 1, so uploads are requested again; after a second audio failure
		// highest is 2 and the draft is finished without it. If any file is not present, neither
		// branch runs.
		if (completed != 0 && exists != 0) {
			LoadingDialog.dismiss();
			draft.releaseNotification(activity);
		} else if (exists != 0) {
			if (highestPriority < 2) {
				ApiRequests.createQuestionUploadRequests(this, draft);
			} else {
				LoadingDialog.dismiss();
				draft.releaseNotification(activity);
			}
		}
	}

	@Override
	public void onResponse(boolean success, LoadTask source,
			boolean saved, String responseText, NetRequest request,
			Object tag, View itemView) {
		// code stays -1 and message empty when the reply was not saved or not parsed; both go into
		// the failure text.
		int code = -1;
		String message = "";
		// The request is identified by comparing its URL, ignoring case, with each built endpoint
		// URL.
		if (request.getUrl().equalsIgnoreCase(
				NetUrls.buildUrl("faq_question_audio_upload"))) {
			CacheFile file = (CacheFile) tag;
			FeedbackDraft draft = file.item;
			// Counted before the reply is checked, so failed and unparsed replies also use up an
			// attempt.
			++file.priority;
			if (saved) {
				try {
					JSONObject obj = new JSONObject(responseText);
					code = obj.getInt("code");
					message = trimOrEmpty(obj.getString("message"));
					// Only code 0 marks the file done and calls deleteFile; any other code leaves
					// it for checkSubmit to retry.
					if (code == 0) {
						file.completed = true;
						file.deleteFile();
					}
				} catch (JSONException jssx) {
					jssx.printStackTrace();
				} catch (Exception exx) {
					exx.printStackTrace();
				}
			}
			checkSubmit(draft);
		}
		// Handled the same way as the audio upload, for a photo.
		if (request.getUrl().equalsIgnoreCase(
				NetUrls.buildUrl("faq_question_images_upload"))) {
			CacheFile file = (CacheFile) tag;
			FeedbackDraft draft = file.item;
			++file.priority;
			if (saved) {
				try {
					JSONObject obj = new JSONObject(responseText);
					code = obj.getInt("code");
					message = trimOrEmpty(obj.getString("message"));
					if (code == 0) {
						file.completed = true;
						file.deleteFile();
					}
				} catch (JSONException jssx) {
					jssx.printStackTrace();
				} catch (Exception exx) {
					exx.printStackTrace();
				}
			}
			checkSubmit(draft);
		}
		if (request.getUrl().equalsIgnoreCase(
				NetUrls.buildUrl("faq_question_create"))) {
			// Here the tag is the draft itself, not a CacheFile.
			FeedbackDraft draft = (FeedbackDraft) tag;
			if (saved) {
				try {
					JSONObject obj = new JSONObject(responseText);
					code = obj.getInt("code");
					message = trimOrEmpty(obj.getString("message"));
					if (code == 0) {
						long id = obj.getLong("rs_questionid");
						obj.getInt("question_status");
						JSONArray audioList = obj.getJSONArray("audio_list");
						JSONArray imageList = obj.getJSONArray("image_list");
						// A non-positive id is treated as failure and falls through to the error
						// path below.
						if (id > 0) {

							// The question id goes into start time, replacing the 0 set in
							// sendVoice.
							draft.setStartTime(id);
							if (audioList.length() > 0) {
								for (int i = 0; i < audioList.length(); ++i) {
									JSONObject itemObj = audioList
											.getJSONObject(i);
									long resources_id = itemObj
											.getLong("resources_id");
									// Each returned index ties a server resource id to the draft's
									// file of that type at that position.
									int index = itemObj.getInt("index");
									draft.assignResource(
											ResourceType.RT_AUDIO,
											resources_id, index);
								}
							}
							if (imageList.length() > 0) {
								for (int i = 0; i < imageList.length(); ++i) {
									JSONObject itemObj = imageList
											.getJSONObject(i);
									long resources_id = itemObj
											.getLong("resources_id");
									int index = itemObj.getInt("index");
									draft.assignResource(
											ResourceType.RT_IMAGE,
											resources_id, index);
								}
							}
							// The return skips the failure call at the end.
							onSubmitResult(draft, true, "");
							return;
						}
					}
				} catch (JSONException jssx) {
					// A missing key or bad JSON replaces the message with the exception text; code
					// keeps any value already read.
					message = jssx.getMessage();
					jssx.printStackTrace();
				} catch (Exception exx) {
					message = exx.getMessage();
					exx.printStackTrace();
				}
			}
			// Example: an unsaved reply gives the text (-1); a reply with code 3 and message busy
			// gives busy(3).
			onSubmitResult(draft, false, message + "(" + code + ")");
		}
	}

	@Override
	public void onEnter(Screen fromScreen) {
		super.onEnter(fromScreen);
	}

	@Override
	public void onLeave(Screen fromScreen) {
		super.onLeave(fromScreen);
		hideTip();
	}

	@Override
	public void onSwitch(Screen fromScreen, Screen toScreen) {
		super.onSwitch(fromScreen, toScreen);

		LaunchCounter counter = LaunchCounter.getInstance();
		// The guide runs only until the flag is saved by the first finger tap in onGuideClick.
		boolean isFirstTapIntro = counter.getBoolean("userbootexistask", false);
		if (!isFirstTapIntro) {
			// The guide opens 100 ms later through the message handler, not inside onSwitch.
			long delayMS = 100;
			MainController.getMessageHandler().postCallbackDelayed(this,
					activity, delayMS, new BootTaskListener(this));
		}
	}

	/**
	 * Opens step 1 with only the main guide image; onGuideShown then highlights the content area
	 * for it.
	 */
	public void showTip() {
		imageDialog = new GuideOverlay(activity);
		imageDialog.setStep(1);
		imageDialog.setListener(this);
		imageDialog.show(this, R.drawable.teach_ask_guide, 0, 0);
	}

	@Override
	public void onGuideShown(boolean success, GuideOverlay popup,
			Object context, int stepIndex) {
		// Each step highlights one control and places the pointer. Only steps 1 and 6 use
		// ImageTypeForFinger, the only type onGuideClick acts on.
		if (stepIndex == 1) {
			imageDialog.highlight(this, contentLayout, null, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForFinger, 2, 2);
		} else if (stepIndex == 2) {
			imageDialog.highlight(this, iconLeft, contentLayout, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForText, 2, 2);
		} else if (stepIndex == 3) {
			imageDialog.highlight(this, recordButton, contentLayout, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForText, 2, 2);
		} else if (stepIndex == 4) {
			imageDialog.highlight(this, inputText, contentLayout, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForText, 2, 2);
		} else if (stepIndex == 5) {
			imageDialog.highlight(this, attachButton, contentLayout, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForText, 2, 2);
		} else if (stepIndex == 6) {
			imageDialog.highlight(this, doneButton, contentLayout, null);
			imageDialog.setTarget(doneButton, contentLayout,
					ImageType.ImageTypeForFinger, 2, 10);
		} else if (stepIndex == 7) {
			imageDialog.highlight(this, captionView, contentLayout, null);
			imageDialog.setTarget(contentLayout, contentLayout,
					ImageType.ImageTypeForText, 2, 2);
		}
	}

	// Each finger tap moves the first-use guide on to its next step.
	@Override
	public void onGuideClick(View v, ImageType type, GuideOverlay popup,
			Object context, int stepIndex) {
		// Any finger tap saves the flag, so the guide does not start again on later switches even
		// if it is left unfinished.
		if (type == ImageType.ImageTypeForFinger) {
			LaunchCounter counter = LaunchCounter.getInstance();
			counter.saveBoolean("userbootexistask", true);
			if (stepIndex == 1) {
				// Each step closes the current overlay and opens a new one with the next step
				// number; onGuideShown then places its highlight.
				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(2);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame,
						R.drawable.teach_ask_guide_user, 0);
			} else if (stepIndex == 2) {
				// Steps 2 to 5 also change the form as a demonstration: step 2 selects the left
				// arrow, step 3 hides the option tip, step 4 fills the input with sample text and
				// step 5 attaches a sample image.
				selectLeftArrow();
				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(3);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame,
						R.drawable.teach_ask_say, 0);
			} else if (stepIndex == 3) {

				hideTip();
				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(4);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame,
						R.drawable.teach_ask_input, 0);

			} else if (stepIndex == 4) {
				String phone = String.format("暂时没啥事，冒个泡娱乐下【%s】",
						JniAndNetworkDefineBase.AppName);
				inputText.setText(phone);

				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(5);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame,
						R.drawable.teach_ask_pic, 0);
			} else if (stepIndex == 5) {
				Bitmap bitmap = loadBitmap(activity, R.drawable.caiyuan_help);
				addImage(bitmap);

				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(6);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame, 0, 0);
			} else if (stepIndex == 6) {
				// resetRecording clears the selection and passes the rest to the superclass reset
				// before the last step opens.
				resetRecording();
				imageDialog.dismiss();
				imageDialog = null;
				imageDialog = new GuideOverlay(activity);
				imageDialog.setStep(7);
				imageDialog.setListener(this);
				imageDialog.show(this, R.drawable.frame,
						R.drawable.teach_ask_submit, 0);

			} else if (stepIndex == 7) {
				// Step 7 and any step without its own branch end the guide.
				imageDialog.dismiss();
				imageDialog = null;
			} else {
				imageDialog.dismiss();
				imageDialog = null;
			}
		}
	}
}
