/*
 * Singleton that starts the question and conversation network requests and handles their responses
 * in onResponse, matched by URL. postAnswer stores its arguments in the shared RequestState and
 * requests the faq user list. That response replays postQuestion, postAnswerRecord or addItem once
 * per listed entry; each replay adds a ConversationView row, notifies the ConversationListener and
 * requests that row's faq list, whose response fills the row with QuestionItemView items.
 * fetchDetail requests a question's resource list, and its response calls fetchResource for each
 * media item, whose successful download is written to a file and saved in the cache. init must run
 * before getInstance returns anything but null.
 */
package app.question;

import android.app.Activity;
import android.view.View;

import app.about.InputDialog;
import app.cache.AppResources;
import app.cache.CacheManager;
import app.cache.SaveResult;
import app.util.LoadTask;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;

import com.lorverix.phone.yssh.RequestHolder;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.QuestionItemView;
import com.lorverix.phone.yssh.ui.QuestionKind;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionController extends BaseSerializable implements ResponseListener {

	/**
	 * Set by init and replaced by each later init, which also brings a fresh RequestState.
	 */
	protected static QuestionController instance = null;
	protected Activity activity = null;
	protected RequestState state = null;
	protected ConversationListener listener = null;
	/**
	 * Passed as showContent to onListLoaded; it does not gate any request.
	 */
	protected boolean enabled = false;
	
	private QuestionController(Activity appForm) {
		this.activity = appForm;
		this.state = new RequestState(this.activity);
	}
	
	public static void init(Activity appForm) {
		instance = new QuestionController(appForm);
	}
	
	public static QuestionController getInstance() {
		return instance;
	}
	
	public boolean isEnabled() {
		return this.enabled;
	}
	
	public void setEnabled(boolean value) {
		this.enabled = value;
	}
	
	public ConversationListener getListener() {
		return this.listener;
	}
	
	public void setListener(ConversationListener value) {
		this.listener = value;
	}
	
	public RequestState getState() {
		return this.state;
	}
	
	public void reset() {
		// Resets the rows and the posting context but keeps the listener and the enabled flag.
		this.state.clear();
	}
	
	public boolean postAnswer(InputDialog inputDialog, RequestHolder holder, QuestionDetail listData, QuestionListener listener) {
		boolean status = false;
		
		if (this.state != null) {
			UserSession session = UserSession.getInstance();
			this.state.questionId = listData.getAskerId();
			this.state.questionId = session.getAccountId();
			this.state.answerId = listData.getPrimaryId();
			// state.accountId holds the detail's serverTimestamp; the faq list response uses it as
			// the start of each item's formatDuration text.
			this.state.accountId = listData.serverTimestamp;
			this.state.inputDialog = inputDialog;
			this.state.holder = holder;
			this.state.detail = listData;
			this.state.listener = listener;
			
			// true only means the request object was built; its outcome reaches onResponse, where
			// the user-list branch replays a post chosen by holder.code.
			if (ApiRequests.createGetQuestionFaqUserListRequest(this, this.state.answerId, this.state) != null) {
				status = true;
			}
		}
		
		return status;
	}
	
	/**
	 * Builds one row for a user-list entry: id becomes the row's timestamp and the entry index its
	 * type, and the faq list is requested with 0 as the last argument, where the public posts pass
	 * 1.
	 */
	protected boolean addItem(InputDialog inputDialog, RequestHolder holder, QuestionDetail listData, long id, int position, QuestionListener listener) {
		boolean status = false;
		ConversationView pageView = null;

		if (this.state != null) {
			UserSession session = UserSession.getInstance();
			
			Vector rows = this.state.getRows();
			pageView = new ConversationView(this.activity);
			
			// position takes the detail's status; postAnswerRecord uses answerStatus instead.
			pageView.position = listData.status;
			pageView.state = this.state;
			pageView.answerId = listData.getPrimaryId();
			pageView.questionId = listData.getAskerId();
			pageView.questionId = session.getAccountId();
			pageView.timestamp = id;
			pageView.type = position;
				
			// The avatar is the asker's when the asker and answerer ids match, otherwise the
			// answerer's; asker 5 with answerer 9 loads 9.
			if (listData.getAskerId() == listData.getAnswererId()) {
				pageView.loadImage(listData.getAskerId());
			}
			else {
				pageView.loadImage(listData.getAnswererId());
			}
			// The row is added to the shared rows before the listener is told, so getRows already
			// includes it during onItemUpdated.
			rows.add(pageView);
			
			
			ConversationListener pageListener = this.getListener();
			if (pageListener != null) {
				pageListener.onItemUpdated(this.state, true, pageView);
			}
			
			// The row itself is the request value, which the faq list branch casts back to
			// ConversationView.
			if (ApiRequests.createGetQuestionFaqListRequest(this,
					pageView.answerId, pageView.questionId, pageView.timestamp, pageView, 0) != null) {
				status = true;
			}
		}
				
		return status;
	}
	
	public boolean postQuestion(InputDialog inputDialog, RequestHolder holder, QuestionInfo listData, QuestionListener listener) {
		boolean status = false;
		ConversationView pageView = null;

		if (this.state != null) {
			UserSession session = UserSession.getInstance();
			// Overwrites the posting context, so a later user-list response replays with these
			// arguments.
			this.state.questionId = listData.getAskerId();
			this.state.answerId = listData.getPrimaryId();
			this.state.accountId = listData.serverTimestamp;
			this.state.inputDialog = inputDialog;
			this.state.holder = holder;
			this.state.detail = listData;
			this.state.listener = listener;
			
			Vector rows = this.state.getRows();
			pageView = new ConversationView(this.activity);
			
			pageView.position = listData.status;
			pageView.state = this.state;
			pageView.answerId = listData.getPrimaryId();
			pageView.questionId = listData.getAskerId();
			pageView.timestamp = listData.getAnswererId();
			pageView.timestamp = session.getAccountId();
			pageView.type = 0;
				
			if (listData.getAskerId() == listData.getAnswererId()) {
				pageView.loadImage(listData.getAskerId());
			}
			else {
				pageView.loadImage(listData.getAnswererId());
			}
			rows.add(pageView);
			
			ConversationListener pageListener = this.getListener();
			if (pageListener != null) {
				pageListener.onItemUpdated(this.state, true, pageView);
			}
			
			if (ApiRequests.createGetQuestionFaqListRequest(this,
					pageView.answerId, pageView.questionId, pageView.timestamp, pageView, 1) != null) {
				status = true;
			}
		}
				
		return status;
	}

	public boolean postAnswerRecord(InputDialog inputDialog, RequestHolder holder, AnswerInfo listData, QuestionListener listener) {
		boolean status = false;
		ConversationView pageView = null;
	
		if (this.state != null) {
			UserSession session = UserSession.getInstance();
			this.state.questionId = listData.getAskerId();
			this.state.answerId = listData.getPrimaryId();
			this.state.accountId = listData.serverTimestamp;
			this.state.inputDialog = inputDialog;
			this.state.holder = holder;
			this.state.detail = listData;
			this.state.listener = listener;
			
			Vector rows = this.state.getRows();
			pageView = new ConversationView(this.activity);
			
			// Answers keep their state in answerStatus, so that becomes the row position.
			pageView.position = listData.answerStatus;
			pageView.state = this.state;
			pageView.answerId = listData.getPrimaryId();
			pageView.questionId = listData.getAskerId();
			pageView.timestamp = listData.getAnswererId();
			pageView.timestamp = session.getAccountId();
			pageView.type = 0;
				
			if (listData.getAskerId() == listData.getAnswererId()) {
				pageView.loadImage(listData.getAskerId());
			}
			else {
				pageView.loadImage(listData.getAnswererId());
			}
			rows.add(pageView);
			
			ConversationListener pageListener = this.getListener();
			if (pageListener != null) {
				pageListener.onItemUpdated(this.state, true, pageView);
			}
			
			if (ApiRequests.createGetQuestionFaqListRequest(this,
					pageView.answerId, pageView.questionId, pageView.timestamp, pageView, 1) != null) {
				status = true;
			}
		}
						
		return status;
	}
	
	/**
	 * Any exception while building the request, including a null itemView.voice or null image
	 * items, is printed and reported as false.
	 */
	public boolean fetchDetail(QuestionItemView itemView, QuestionListener listener) {
		boolean status = false;
		PendingRequest detail;
		QuestionBase listData;
		
		try {
			listData = itemView.voice;
			detail = new PendingRequest();
			detail.listener = listener;
			detail.listData = listData;
			detail.itemView = itemView;
			detail.userId = listData.getAskerId();
			detail.parentId = listData.getAnswererId();
			detail.questionId = listData.getQuestionId();
			// detail carries the view, data and listener to the response; type is the image items'
			// quality, later passed to parseItems and updateDetail.
			detail.type = listData.getImageItems().quality;
			// The response branch fetches each media item of listData after the list is parsed.
			detail.netRequest = ApiRequests.createGetQuestionResourcesRequest(this, listData.getQuestionId(), listData.getImageItems().quality, detail);
			if (detail.netRequest != null) {
				status = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Only resource types 203 (audio), 201 and 202 (image, with the flag true or false) send a
	 * request. Any other type leaves netRequest null, so the result is false. endTime,
	 * quality and duration become the request ids and are kept in detail, so the response saves
	 * the file under the same keys.
	 */
	public boolean fetchResource(QuestionItemView itemView, MediaItem resource, QuestionListener listener) {
		boolean status = false;
		PendingRequest detail;
		QuestionBase listData;
		
		try {
			listData = itemView.voice;
			detail = new PendingRequest();
			detail.listener = listener;
			detail.listData = listData;
			detail.itemView = itemView;
			// The response writes the saved path into this same MediaItem's filePath, so the
			// caller's item sees it.
			detail.resourceData = resource;
			detail.userId = listData.getAskerId();
			detail.parentId = listData.getAnswererId();
			detail.questionId = resource.endTime;
			detail.type = resource.quality;
			detail.answerId = resource.duration;
			
			if (resource.type == 203) {
				detail.netRequest = ApiRequests.createGetQuestionResourcesAudioRequest(this,
						resource.endTime, resource.quality, resource.duration, detail);
			}
			else if (resource.type == 201) {
				detail.netRequest = ApiRequests.createGetQuestionResourcesImageRequest(this,
						resource.endTime, resource.quality, resource.duration, detail, true, this.activity);
			}
			else
			if (resource.type == 202) {
				detail.netRequest = ApiRequests.createGetQuestionResourcesImageRequest(this,
						resource.endTime, resource.quality, resource.duration, detail, false, this.activity);
			}
			
			if (detail.netRequest != null) {
				status = true;
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return status;
	}
	
	/**
	 * Dispatches by comparing the request URL, ignoring case, with each built endpoint URL. The
	 * payload is used only when success is true; otherwise the listeners still get a false status.
	 */
	@Override
	public void onResponse(boolean fromCache, LoadTask task, boolean success, String response, NetRequest request, Object value, View view) {
		UserSession session = UserSession.getInstance();
		CacheManager cache = CacheManager.getInstance();
		
		// Each branch casts value: PendingRequest for resources, ConversationView for the faq
		// list, RequestState for the user list.
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources_audio"))) {
			PendingRequest detail = (PendingRequest)value;
			QuestionBase listData = detail.listData;
			MediaItem resource = detail.resourceData;
			boolean status = false;
			QuestionListener dialog = detail.listener;
			String filePath;
			
			if (success) {
				// Audio files take a path from newFilePath(false); images use newFilePath(true).
				filePath = CacheManager.newFilePath(false);
				// filePath and the cache entry are set only if the body is written; a failed write
				// reports false and leaves resource.filePath as it was.
				if (LoadTask.writeFile(filePath, task.getResponseBody())) {
					resource.filePath = filePath;
					cache.saveResource(resource.type, detail.questionId, detail.answerId, resource.quality, resource.url, resource.filePath, "");
					status = true;
				}
			}
			
			if (dialog != null) {
				// Audio results pass false for the second and third flags; the image branch passes
				// true and its compressImage value.
				dialog.onResourceResult(status, false, false, detail, listData, resource);
			}
		}
		else
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources_image"))) {
			PendingRequest detail = (PendingRequest)value;
			QuestionBase listData = detail.listData;
			MediaItem resource = detail.resourceData;
			boolean status = false;
			QuestionListener dialog = detail.listener;
			String filePath;
			boolean compressImage = false;
			
			if (success) {
				filePath = CacheManager.newFilePath(true);
				// Any retry marks the image for compression: a retry count of 1 gives
				// compressImage true, 0 gives false.
				if (request.getRetryCount() > 0) {
					compressImage = true;
				}
				if (LoadTask.writeFile(filePath, task.getResponseBody())) {
					resource.filePath = filePath;
					cache.saveResource(resource.type, detail.questionId, detail.answerId, resource.quality, resource.url, resource.filePath, "");
					status = true;
				}
			}
			
			if (dialog != null) {
				dialog.onResourceResult(status, true, compressImage, detail, listData, resource);
			}
		}
		else
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_resources"))) {
			PendingRequest detail = (PendingRequest)value;
			QuestionBase listData = detail.listData;
			boolean status = false;
			QuestionListener dialog = detail.listener;

			if (success) {
				try {
					JSONObject rootItem = new JSONObject(response);
					int code = rootItem.getInt("code");
					
					String message = rootItem.getString("message");
					message = BaseDialog.trimOrEmpty(message);

					// Code 0 counts as success even if parseItems returns false; only a true
					// result updates the cached detail with audioJsonText.
					if (code == 0) {
						status = true;
						if (listData.parseItems(rootItem, session.getAccountId(), listData.getQuestionId(), detail.type)) {
							cache.updateDetail(listData.getQuestionId(), session.getAccountId(), listData.audioJsonText, detail.type);
						}
					}
				}
				catch(JSONException ex) {
					ex.printStackTrace();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			if (dialog != null) {
				dialog.onQuestionResult(status, detail, listData);
			}
			
			// Runs after the listener call, whether or not the request or code succeeded, over
			// whatever image items listData holds; each request sent answers in the audio or image
			// branch above.
			MediaItem item;
			Vector items = listData.getImageItems().getItems();
			for (int i = 0; i < items.size(); i++) {
				item = (MediaItem)items.get(i);
				this.fetchResource(detail.itemView, item, detail.listener);
			}
		}

		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_faq_list"))) {
			ConversationListener pageListener = this.getListener();
			ConversationView pageView = (ConversationView)value;
			
			RequestState state = pageView.state;
			Vector items = pageView.getItems();
			CityList cityCache = CityList.getInstance();
			
			// A retried response sends a fresh faq list request with last argument 0 for the same
			// row and skips the listener call below; its items are still parsed and added.
			if (request.getRetryCount() > 0) {
				ApiRequests.createGetQuestionFaqListRequest(this,
						pageView.answerId, pageView.questionId, pageView.timestamp, pageView, 0);
			}
			
			Vector inserted = new Vector();
			Vector updated = new Vector();			
			Vector changed = new Vector();			
			
			if (success) {
				try {
					JSONObject rootItem = new JSONObject(response);
					int code = rootItem.getInt("code");
					
					String message = rootItem.getString("message");
					message = BaseDialog.trimOrEmpty(message);

					if (code == 0) {
						// These paging keys must all be present; a missing one throws before the
						// list is read, so the listener gets three empty vectors.
						int pageIndex = rootItem.getInt("absolute_page");
						int pageSize = rootItem.getInt("page_size");
						int pageCount = rootItem.getInt("page_count");
						long itemCount = rootItem.getLong("recordset_count");
						long startIndex = rootItem.getLong("start_index");
						long endIndex = rootItem.getLong("end_index");
						
						JSONArray topicList = rootItem.getJSONArray("list");
						JSONObject rootItem2;
						QuestionItemView listItem;
						QuestionDetail listData;
						SaveResult result;
						int insertedCount, updatedCount, i, j;
						
						j = topicList.length();
						insertedCount = 0; updatedCount = 0;
						for (i = 0; i < j; i++) {
							rootItem2 = topicList.getJSONObject(i);
							listData = new QuestionDetail();
							// Entries that fail to parse are skipped; a JSON error on a later
							// entry stops the loop but keeps the items already added.
							if (listData.parse(rootItem2)) {
								int kind;
								// kind 901 is saved for entries where isAsker is true and 903
								// otherwise.
								if (listData.isAsker) {
									kind = 901;
								}
								else {
									kind = 903;
								}
								
								result = cache.saveItem(listData,
										session.getAccountId(), kind);
								listItem = new QuestionItemView(this.activity);
								listItem.voice = listData;
								listItem.duration = listData.audioDuration;
								listItem.subtitle = listData.nonEmptyOr(listData.audioText, listData.audioKeyword);
								listItem.tag = cityCache.getCityName(listData.cityId);
								listItem.title = QuestionBase.formatTimeAgo(listData.serverTimestamp);
								listItem.voiceInfo = listData.getImageItems();
								// extra spans from state.accountId, the posted detail's
								// serverTimestamp, to this entry's serverTimestamp.
								listItem.extra = QuestionBase.formatDuration(state.accountId, listData.serverTimestamp);
								if (listData.isAsker) {
									listItem.kind = QuestionKind.Ask;
								}
								else {
									listItem.kind = QuestionKind.Answer;
								}
								
								listItem.content = listData.text;
								listItem.avatar = AppResources.headerBitmap;
								// Every parsed entry becomes an item whatever the save result;
								// only inserts and updates are reported, and changed holds both in
								// list order.
								items.add(listItem);
								
								if (result == SaveResult.RESULT_WOUR_INSERT_OK) {
									inserted.add(listData);
									changed.add(listData);
									insertedCount++;
								}
								else
								if (result == SaveResult.RESULT_WOUR_UPDATE_OK) {
									updated.add(listData);
									changed.add(listData);
									updatedCount++;
								}
							}
						}
					}
				}
				catch(JSONException ex) {
					ex.printStackTrace();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			// The listener runs once per response with retry count 0 or less, also on failure,
			// when the vectors are empty.
			if (request.getRetryCount() <= 0) {
				if (pageListener != null) {
					pageListener.onListLoaded(state, this.isEnabled(), pageView, inserted, updated, changed);
				}
			}
		}
		
		// For each entry in the list, the post named by state.holder.code is replayed: 803
		// calls postQuestion, 802 calls postAnswerRecord, and 801 calls addItem with the entry's
		// answer account id and its index. A missing key throws, which ends the loop, and rows
		// added before that stay.
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_question_faq_user_list"))) {
			this.getListener();
			RequestState state = (RequestState)value;
			
			if (success) {
				try {
					JSONObject rootItem = new JSONObject(response);
					int code = rootItem.getInt("code");
					
					String message = rootItem.getString("message");
					message = BaseDialog.trimOrEmpty(message);

					if (code == 0) {
						long questionId = rootItem.getLong("question_id");
						JSONArray accountList = rootItem.getJSONArray("list");
						JSONObject rootItem2;
						long topicId;
						long answerAccountId;
						int status;
						int i, j;
						
						j = accountList.length();
						for (i = 0; i < j; i++) {
							rootItem2 = accountList.getJSONObject(i);
							topicId = rootItem2.getLong("rs_questionid");
							answerAccountId = rootItem2.getLong("rs_answerid");
							status = rootItem2.getInt("rs_status");
							
							
							// Each entry replays the whole post, so a three-entry list with code
							// 803 adds three rows with the same ids and sends three faq list
							// requests.
							if (state.holder.code == 803) {
								this.postQuestion(
										state.inputDialog,
										state.holder,
										(QuestionInfo)state.detail,
										state.listener
										);
							}
							else if (state.holder.code == 802) {
								this.postAnswerRecord(
										state.inputDialog,
										state.holder,
										(AnswerInfo)state.detail,
										state.listener
										);
							}
							else
							if (state.holder.code == 801) {
								// For code 801 the entry's rs_answerid becomes the row timestamp
								// and i its type: the second entry gives type 1.
								this.addItem(state.inputDialog, state.holder, (QuestionDetail)state.detail,
										answerAccountId, i, state.listener);
							}
						}
					}
				}
				catch(JSONException ex) {
					ex.printStackTrace();
				}
				catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}		
	}
		
}
