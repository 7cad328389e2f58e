/*
 * Builds the personal center page: a coloured header with avatar, nickname, account id, a vip
 * strip and an edit icon, a summary row of balance, points and gift count, and five menu rows.
 * prepare lays out the views once, attaches listeners that call back into the open methods, and
 * fills the views from UserSession through refreshUserInfo. Sign-in and avatar uploads go out
 * through ApiRequests with this page as the ResponseListener. onResponse tells the two apart by
 * request URL, closes the loading dialog and shows a toast. The avatar and badge views keep their
 * current bitmap in the view tag, so it can be recycled when replaced.
 */
package app.about;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import api.UrlBuilder;
import app.cache.AppResources;
import app.cache.BadgeManager;
import app.cache.CacheManager;
import app.cache.NavigationItem;
import app.http.LoadingDialog;
import app.http.Screen;
import app.question.Certification;
import app.question.UserSession;
import app.util.BitmapLoader;
import app.util.LoadTask;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;
import vallelin.sys.ImagePicker;

public class UserCenterPage
	extends ListItemBinder
	implements ResponseListener
{
	/**
	 * These view fields stay null until prepare builds them. refreshVipState checks for that;
	 * setNickname, setBalance and the other setters need prepare to have run first.
	 */
	ImageView avatarView = null;
	TextView nicknameView = null;
	TextView accountIdView = null;
	LinearLayout vipLayout = null;
	ImageView vipBadgeView = null;
	TextView vipLabelView = null;
	TextView avatarEditIcon = null;
	
	TextView balanceIconView = null;
	TextView pointsIconView = null;
	TextView giftIconView = null;
	
	TextView balanceView = null;
	TextView pointsView = null;
	TextView giftCountView = null;
	
	public UserCenterPage(Activity activity)
	{
		this.activity = activity;
		titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
		// Back button on the left and a menu button on the right.
		titleRightType = TitleButtonRightRight.TitleButtonRightRight_Menu;
	}
	
	/**
	 * Returns true at once when the root already exists, and false, building nothing, when
	 * setupTitle fails. Otherwise it builds the header and summary rows inside a vertical
	 * container, then the five menu rows with dividers, and finally binds listeners and fills in
	 * the data.
	 */
	@Override
	public boolean prepare()
	{
		boolean result = false;
		
		if (hasRoot())
		{
			return true;
		}
		
		if (setupTitle("个人中心"))
		{
			wrapBodyInScroll();
			bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
			
			getScreenSize();
			
			Point rowSize = BaseDialog.measureBitmap(activity, R.drawable.head_bg);
			int halfMarginHeight = rowSize.y / 5;
			int halfMarginHeight2 = rowSize.y / 10;
			Point sectionDivider = BaseDialog.measureBitmap(activity, R.drawable.j_que_bg);
			Point itemDivider = BaseDialog.measureBitmap(activity, R.drawable.line_02);
			
			// The header row is twice the head_bg height and the summary row is one head_bg
			// height; for a 60px bitmap that gives 120px and 60px.
			int heightPX = rowSize.y * 2;
			int height2PX = rowSize.y;
			
			LinearLayout container0 = buildLinearLayout(activity, bodyLayout, 0, itemDivider.y);
			
			LinearLayout container = buildLinearLayout(activity, bodyLayout, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			container.setOrientation(LinearLayout.VERTICAL);
			
			// header row (avatar, name, edit) and the summary row (balance, points, gifts)
			LinearLayout containerLayout = buildLinearLayout(activity, container, 0, heightPX);
			LinearLayout containerLayout2 = buildLinearLayout(activity, container, 0, height2PX);
			
			containerLayout.setBackgroundColor(AppResources.colorAccent);
			containerLayout2.setBackgroundColor(AppResources.colorPinkLight);
			
			containerLayout.setGravity(Gravity.CENTER);
			containerLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			containerLayout2.setGravity(Gravity.CENTER);
			containerLayout2.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout leftContainer3 = buildLinearLayout(activity, containerLayout, 0, 0, 1.0f, 0);
			LinearLayout container3 = buildLinearLayout(activity, containerLayout, 0, 0, 1.0f, 0);
			// Inside the middle column, the vip strip sits above the nickname and account id
			// block.
			LinearLayout vipAuthPanel = buildLinearLayout(activity, container3, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout nickContainer3 = buildLinearLayout(activity, container3, 0, ViewGroup.LayoutParams.WRAP_CONTENT);
			LinearLayout rightContainer3 = buildLinearLayout(activity, containerLayout, 0, 0, 1.0f, 0);
			
			LinearLayout leftContainer2 = buildLinearLayout(activity, containerLayout2, 0, 0, 1.0f, 0);
			LinearLayout container2 = buildLinearLayout(activity, containerLayout2, 0, 0, 1.0f, 0);
			LinearLayout rightContainer2 = buildLinearLayout(activity, containerLayout2, 0, 0, 1.0f, 0);
			
			leftContainer3.setOrientation(LinearLayout.VERTICAL);
			container3.setOrientation(LinearLayout.VERTICAL);
			rightContainer3.setOrientation(LinearLayout.VERTICAL);
			leftContainer2.setOrientation(LinearLayout.HORIZONTAL);
			container2.setOrientation(LinearLayout.HORIZONTAL);
			vipAuthPanel.setOrientation(LinearLayout.HORIZONTAL);
			rightContainer2.setOrientation(LinearLayout.HORIZONTAL);
			
			leftContainer3.setGravity(Gravity.CENTER);
			container3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			nickContainer3.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			vipAuthPanel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
			rightContainer3.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
			
			// The avatar starts as the shared default headerBitmap. Because avatar was just read
			// from that same field, the identity check below fails and the tag stays null, so
			// refreshUserInfo never recycles the default here.
			avatarView = createEmptyImage();
			Bitmap avatar = AppResources.headerBitmap;
			avatarView.setImageBitmap(avatar);
			if (avatar != AppResources.headerBitmap)
			{
				avatarView.setTag(avatar);
			}
			
			leftContainer3.addView(avatarView, BaseDialog.wrapParams);
			leftContainer3.setPadding(halfMarginHeight , halfMarginHeight, halfMarginHeight, halfMarginHeight);
			nicknameView = createEmptyText();
			accountIdView = createEmptyText();
			vipBadgeView = createEmptyImage();
			vipLabelView = createEmptyText();
			avatarEditIcon = createLabel(R.drawable.my_edit_btn, null);
			
			nicknameView.setGravity(Gravity.LEFT | Gravity.TOP);
			accountIdView.setGravity(Gravity.LEFT | Gravity.TOP);
			// The badge is a square two thirds of the row height; a 60px row gives 60 - 20 = 40px.
			// The label has the same height and fills the rest of the width.
			vipAuthPanel.addView(vipBadgeView, new ViewGroup.LayoutParams(rowSize.y - rowSize.y / 3, rowSize.y - rowSize.y / 3));
			vipAuthPanel.addView(vipLabelView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, rowSize.y - rowSize.y / 3));
			nickContainer3.addView(nicknameView, BaseDialog.wrapParams);
			nickContainer3.addView(accountIdView, BaseDialog.wrapParams);
			rightContainer3.addView(avatarEditIcon, BaseDialog.wrapParams);
			// vipLayout keeps the strip so that refreshVipState can restyle it and
			// bindClickListeners can attach the auth listener.
			vipLayout = vipAuthPanel;
			
			balanceIconView = createLabel(R.drawable.my_money_btn, null);
			pointsIconView = createLabel(R.drawable.my_score_btn, null);
			giftIconView = createLabel(R.drawable.my_gify_btn, null);
			
			balanceView = createEmptyText();
			pointsView = createEmptyText();
			giftCountView = createEmptyText();
			
			leftContainer2.addView(balanceIconView, BaseDialog.wrapParams);
			leftContainer2.addView(balanceView, BaseDialog.wrapParams);
			container2.addView(pointsIconView, BaseDialog.wrapParams);
			container2.addView(pointsView, BaseDialog.wrapParams);
			rightContainer2.addView(giftIconView, BaseDialog.wrapParams);
			rightContainer2.addView(giftCountView, BaseDialog.wrapParams);
			
			// Codes 1221 to 1225 identify the rows in onItemClick; only 1221 is handled on this
			// page.
			LabelCell[] menuList =
				{
					new LabelCell(R.drawable.my_task_ico, "每日签到", 1221),
					new LabelCell(R.drawable.my_recharge_ico, "充值", 1222),
					new LabelCell(R.drawable.my_cashout_ico, "余额转出(提现)", 1223),
					new LabelCell(R.drawable.my_score_ico, "积分兑换", 1224),
					new LabelCell(R.drawable.my_gift_ico, "礼品兑换", 1225) 
				};
			
			// Order on screen: divider, row 0, divider, rows 1 and 2 with a thin line between
			// them, divider, row 3, divider, row 4, divider.
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[0].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[1].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, itemDivider.y, R.drawable.line_02);
			
			menuList[2].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[3].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[4].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			for (int i = 0; i < menuList.length; i++)
			{
				bindItem(menuList[i]);
			}
			
			// Listeners need the views built above, and refreshUserInfo runs last so that every
			// setter has its target view.
			bindClickListeners();
			refreshUserInfo();
			result = true;
		}
		
		return result;
	}
	
	/**
	 * Does nothing when there is no session or getUserRegIsMail returns false, leaving the views
	 * as they were. Otherwise it rewrites the text, the vip state and the avatar. It runs from
	 * prepare, onLeave and after a successful avatar copy.
	 */
	public void refreshUserInfo()
	{
		UserSession user = UserSession.getInstance();
		if (user != null && user.getUserRegIsMail())
		{
			setNickname(user.getNickname());
			setAccountId(String.valueOf(user.getAccountId()));
			refreshVipState();
			
			setBalance(user.getBalance());
			setPoints(user.getPoints());
			setGiftCount(user.getGiftCount());
			
			// release the previous avatar unless it is the shared default one
			Bitmap oldBitmap = (Bitmap) avatarView.getTag();
			avatarView.setTag(null);
			if (oldBitmap != null && oldBitmap != AppResources.headerBitmap)
			{
				oldBitmap.recycle();
			}
			
			// A loaded avatar goes through roundCorners, while the default is shown as is. Either
			// one is stored in the tag; the identity check above skips the default on the next
			// refresh.
			Bitmap avatar = user.getAvatarBitmap();
			
			if (avatar == null)
			{
				avatar = AppResources.headerBitmap;
			}
			else
			{
				avatar = BaseDialog.roundCorners(avatar, 2.0f, AppResources.colorWhiteAlt2);
			}
			
			avatarView.setTag(avatar);
			avatarView.setImageBitmap(avatar);
		}
	}
	
	/**
	 * Balance, points and gifts each share one listener between the icon and the value, so tapping
	 * either one opens the same details page.
	 */
	private void bindClickListeners()
	{
		View.OnClickListener listener = new AvatarClickListener(this);
		avatarView.setOnClickListener(listener);
		
		listener = new AuthClickListener(this);
		vipLayout.setOnClickListener(listener);
		
		listener = new ProfileClickListener(this);
		avatarEditIcon.setOnClickListener(listener);
		
		listener = new BalanceDetailsClickListener(this);
		balanceIconView.setOnClickListener(listener);
		balanceView.setOnClickListener(listener);
		
		listener = new PointsDetailsClickListener(this);
		pointsIconView.setOnClickListener(listener);
		pointsView.setOnClickListener(listener);
		
		listener = new GiftDetailsClickListener(this);
		giftIconView.setOnClickListener(listener);
		giftCountView.setOnClickListener(listener);
	}
	
	/**
	 * Shows the loading dialog before the request is created. imagePath is passed twice, and
	 * onResponse later casts the hint to a String and uses it as the source path of the local
	 * copy.
	 */
	public void uploadAvatar(String imagePath, Bitmap bitmap, int offsetX, int offsetY)
	{
		LoadingDialog.show(activity, "正在提交头像..", true);
		
		// When no request is created, the dialog is closed here. Otherwise onResponse closes
		// it.
		if (ApiRequests.createSetAccountUserAvatarRequest(this, imagePath, imagePath) == null)
		{
			LoadingDialog.dismiss();
		}
	}
	
	/**
	 * Does nothing when no ImagePicker instance exists. Otherwise it sets this page as the
	 * picker's tag before showing the source dialog, and shows a long toast when the dialog cannot
	 * be created.
	 */
	public void openAvatarPicker()
	{
		ImagePicker picker = ImagePicker.getInstance();
		if (picker != null)
		{
			picker.setTag(this);
			
			boolean showResult = picker.showSourceDialog();
			if (!showResult)
			{
				Toast.makeText(activity, "创建调用系统相册与相机的选择菜单失败", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Uses message 1704 and passes this page in the NavigationItem, unlike the three details
	 * pages, which use 1301 and null.
	 */
	public void openAuthPage()
	{
		String url = UrlBuilder.buildUrl("/wap/account/shouxin_state");
		NavigationItem navigationItem = new NavigationItem(url, "授信管理", this);
		
		sendMessage(1704, navigationItem);
	}
	
	public void openEditProfile()
	{
		String url = UrlBuilder.buildUrl("/wap/account/edit_profile");
		NavigationItem navigationItem = new NavigationItem(url, "编辑资料", this);
		
		sendMessage(1704, navigationItem);
	}
	
	public void openBalanceDetails()
	{
		String url = UrlBuilder.buildUrl("/wap/account/money_details");
		NavigationItem navigationItem = new NavigationItem(url, "余额明细", null);
		
		sendMessage(1301, navigationItem);
	}
	
	public void openPointsDetails()
	{
		String url = UrlBuilder.buildUrl("/wap/account/jifen_details");
		NavigationItem navigationItem = new NavigationItem(url, "积分明细", null);
		
		sendMessage(1301, navigationItem);
	}
	
	public void openGiftDetails()
	{
		String url = UrlBuilder.buildUrl("/wap/account/gift_details");
		NavigationItem navigationItem = new NavigationItem(url, "礼品明细", null);
		
		sendMessage(1301, navigationItem);
	}
	
	/**
	 * String.format with %s turns a null nickname into the text "null" instead of throwing.
	 */
	public void setNickname(String nickname)
	{
		nickname = String.format("%s", nickname);
		CharSequence temp = createStyledText(Color.WHITE, 0.8f, nickname);
		nicknameView.setText(temp);
	}
	
	public void setAccountId(String accountId)
	{
		accountId = String.format("%s", accountId);
		CharSequence temp = createStyledText(Color.WHITE, 0.8f, accountId);
		accountIdView.setText(temp);
	}
	
	/**
	 * Both branches set the same j_yellowbg_btn background; they differ only in badge visibility
	 * and label text.
	 */
	public void refreshVipState()
	{
		// These views are null until prepare runs, so an earlier call returns without effect.
		if (vipLabelView == null || vipBadgeView == null || vipLayout == null || avatarView == null)
		{
			return;
		}
		
		// The previous badge bitmap is released before a new one is loaded, and the tag and the
		// view's image are cleared first.
		Bitmap bitmap = (Bitmap) vipBadgeView.getTag();
		vipBadgeView.setTag(null);
		vipBadgeView.setImageBitmap(null);
		if (bitmap != null)
		{
			bitmap.recycle();
		}
		
		// Expects a session with a certification object. A listId above zero, for example 3, shows
		// the badge and the certification name in bold. A listId of 0 or below hides the badge and
		// shows the default text.
		Certification vipInfo = UserSession.getInstance().getCertification();
		if (vipInfo.listId > 0)
		{
			vipBadgeView.setVisibility(View.VISIBLE);
			
			// If loading fails, the badge stays visible but empty, because its image was cleared
			// above.
			bitmap = BitmapLoader.loadBitmap(vipInfo.subtitle);
			if (bitmap != null)
			{
				vipBadgeView.setTag(bitmap);
				vipBadgeView.setImageBitmap(bitmap);
			}
			
			String text = vipInfo.name;
			
			CharSequence temp = createStyledTextBold(Color.WHITE, 1.0f, true, text);
			vipLabelView.setText(temp);
			
			vipLayout.setBackgroundResource(R.drawable.j_yellowbg_btn);
		}
		else
		{
			vipBadgeView.setVisibility(View.GONE);
			
			String text = "成为授信用户";
			
			CharSequence temp = createStyledText(Color.WHITE, 1.0f, text);
			vipLabelView.setText(temp);
			
			vipLayout.setBackgroundResource(R.drawable.j_yellowbg_btn);
		}
	}
	
	public void setBalance(double money)
	{
		// For example, 12.5 becomes "12.50元". String.format uses the default locale, so the
		// decimal separator can vary.
		String temp = String.format("%.2f元", money);
		CharSequence styleText = createStyledText(Color.WHITE, 1.0f, temp);
		balanceView.setText(styleText);
	}
	
	public void setPoints(int points)
	{
		// For example, 30 becomes "30分"; setGiftCount formats counts the same way with 件.
		String temp = String.format("%d分", points);
		CharSequence styleText = createStyledText(Color.WHITE, 1.0f, temp);
		pointsView.setText(styleText);
	}
	
	public void setGiftCount(int count)
	{
		String temp = String.format("%d件", count);
		CharSequence styleText = createStyledText(Color.WHITE, 1.0f, temp);
		giftCountView.setText(styleText);
	}
	
	/**
	 * The loading dialog is shown only after a sign-in request has actually been created, so a
	 * null request leaves no dialog open. Other codes go to the base handler.
	 */
	@Override
	public void onItemClick(LinearLayout layout, LabelCell item)
	{
		if (item.color == 1221)
		{
			if (ApiRequests.createSetAccountSignRequest(this, activity) != null)
			{
				String title = "正在签到...";
				LoadingDialog.show(activity, title, false);
			}
		}
		else
		{
			super.onItemClick(layout, item);
		}
	}
	
	/**
	 * Responses are matched case-insensitively against the two URLs; any other URL is ignored. The
	 * message defaults to a failure text with the response code, for example "签到失败(500)". On a
	 * parsed reply, code 0 gives the success text; otherwise the trimmed server message is
	 * followed by the code, for example "x(2)". Parse errors append the exception message to the
	 * failure text. For both URLs, the dialog is dismissed before the toast.
	 */
	@Override
	public void onResponse(boolean hasResult,LoadTask task,boolean success,String content,NetRequest request,Object hint,View parent)
	{
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("set_account_sign")))
		{
			String message = "签到失败(" + task.getResponseCode() + ")";
			
			if (success)
			{
				try
				{
					JSONObject json = new JSONObject(content);
					int result = json.getInt("code");
					
					String tag = json.getString("message");
					tag = BaseDialog.trimOrEmpty(tag);
					
					if (result == 0)
					{
						message = "签到成功";
					}
					else
					{
						message = tag + "(" + result + ")";
					}
				}
				catch (JSONException ie)
				{
					message += ie.getMessage();
					ie.printStackTrace();
				}
				catch (Exception ie)
				{
					message += ie.getMessage();
					ie.printStackTrace();
				}
			}
			
			LoadingDialog.dismiss();
			
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
		else if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("set_account_useravatar")))
		{
			String message = "头像提交失败(" + task.getResponseCode() + ")";
			
			if (success)
			{
				try
				{
					JSONObject json = new JSONObject(content);
					int result = json.getInt("code");
					
					String tag = json.getString("message");
					tag = BaseDialog.trimOrEmpty(tag);
					
					if (result == 0)
					{
						message = "头像提交成功";
						
						String path = (String) hint;
						
						// keep a local copy of the uploaded image as the new avatar
						String destPath = CacheManager.newFilePath(true);
						boolean result2 = CacheManager.copyFile(path, destPath);
						
						if (result2)
						{
							UserSession user = UserSession.getInstance();
							CacheManager cacheManager = CacheManager.getInstance();
							
							String oldAvatarPath = user.getAvatarPath();
							
							user.setAvatarPath(destPath);
							cacheManager.saveCache(101, user.getAccountId(), 0, user.getAccount(), destPath, user.getWebSessionKey(), false);
							
							CacheManager.deleteFile(oldAvatarPath);
							this.refreshUserInfo();
							
							message = "头像提交成功";
						}
						
						message = "头像提交成功";
					}
					else
					{
						message = tag + "(" + result + ")";
					}
				}
				catch (JSONException ie)
				{
					message += ie.getMessage();
					ie.printStackTrace();
				}
				catch (Exception ie)
				{
					message += ie.getMessage();
					ie.printStackTrace();
				}
			}
			
			LoadingDialog.dismiss();
			
			Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onEnter(Screen page)
	{
		super.onEnter(page);
	}
	
	/**
	 * Clears the BadgeManager flag before the base leave handling, then re-reads the session into
	 * the views.
	 */
	@Override
	public void onLeave(Screen page)
	{
		BadgeManager cacheManager = BadgeManager.getInstance();
		cacheManager.setRsFlag(false);
		
		super.onLeave(page);
		
		refreshUserInfo();
	}
}
