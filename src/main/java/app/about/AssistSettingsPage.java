/*
 * Builds a scrollable settings page with seven rows: three plain entries (codes 1261 to 1263) that
 * go to the base click handler, and four push notification switches (codes 1264 to 1267) whose
 * icons mirror flags in the shared SettingsData. prepare builds the rows once and stores them in
 * menuItems. onItemClick flips one flag, saves the settings and, if the save succeeds, redraws the
 * icons through showSwitchStates. onSwitch redraws the icons each time the page is switched to, so
 * they match the stored settings.
 */
package app.about;

import android.app.Activity;
import android.graphics.Point;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.cache.AppSettings;
import app.cache.SettingsData;
import app.http.Screen;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.ui.BaseDialog;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

public class AssistSettingsPage
	extends ListItemBinder
{
	/**
	 * Holds the rows in the same index order as the array built in prepare, from 0 for code 1261
	 * to 6 for code 1267.
	 */
	private LabelCell[] menuItems = null;
	
	/**
	 * Sets a back button on the left of the title bar and no button on the right; the views
	 * themselves are built later, in prepare.
	 */
	public AssistSettingsPage(Activity activity)
	{
		this.activity = activity;
		titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
		titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
	}
	
	/**
	 * Returns true at once when a root view already exists, so a second call builds nothing twice.
	 * Returns false when setupTitle fails, which leaves menuItems null. Rows and dividers are
	 * appended to bodyLayout in call order, so the sequence of buildLinearLayout calls below is
	 * the on-screen order.
	 */
	@Override
	public boolean prepare()
	{
		boolean result = false;
		
		if (hasRoot())
		{
			return true;
		}
		
		if (setupTitle("辅助设置"))
		{
			wrapBodyInScroll();
			bodyLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP);
			bodyLayout.setBackgroundResource(R.drawable.j_que_bg);
			
			getScreenSize();
			
			// Row and divider heights come from the pixel heights of the head_bg, j_que_bg and
			// line_02 drawables, so the spacing follows those bitmaps.
			Point rowSize = BaseDialog.measureBitmap(activity, R.drawable.head_bg);
			int halfMarginHeight = rowSize.y / 5;
			int halfMarginHeight2 = rowSize.y / 10;
			Point sectionDivider = BaseDialog.measureBitmap(activity, R.drawable.j_que_bg);
			Point itemDivider = BaseDialog.measureBitmap(activity, R.drawable.line_02);
			
			// Keep this order. showSwitchStates addresses the switches as entries 3 to 6, so
			// reordering rows changes which icon each setting updates.
			LabelCell[] menuList =
				{
					new LabelCell(R.drawable.setting_about_ico, "清除全部缓存", 1261),
					new LabelCell(R.drawable.setting_about_ico, "清除帐户", 1262),
					new LabelCell(R.drawable.setting_about_ico, "清除GPS定位缓存", 1263),
					new LabelCell(R.drawable.select_btn, "接收推送通知", 1264),
					new LabelCell(R.drawable.select_btn, "自动延时清除推送通知", 1265),
					new LabelCell(R.drawable.select_btn, "推送通知声音提醒", 1266),
					new LabelCell(R.drawable.selected_btn, "推送通知振动提醒", 1267) 
				};
			
			// separator rows between the groups of menu items
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			// Rows 0 to 2 are separated by thin line_02 dividers, while the pairs 3–4 and 5–6 have
			// no divider between them.
			menuList[0].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, itemDivider.y, R.drawable.line_02);
			
			menuList[1].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, itemDivider.y, R.drawable.line_02);
			
			menuList[2].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[3].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			menuList[4].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			menuList[5].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			menuList[6].layout = buildLinearLayout(activity, bodyLayout, 0, rowSize.y);
			
			buildLinearLayout(activity, bodyLayout, 0, sectionDivider.y, R.drawable.j_que_bg);
			
			// Each cell has its layout assigned above before it is bound here.
			for (int i = 0; i < menuList.length; i++)
			{
				bindItem(menuList[i]);
			}
			// menuItems is set only after a full build. Until then, showSwitchStates does
			// nothing.
			menuItems = menuList;
			
			result = true;
		}
		
		return result;
	}
	
	// shows the on/off state of the push notification switches
	private void showSwitchStates()
	{
		// Does nothing before prepare has run or when no settings are stored. Entries 3 to 6
		// correspond to codes 1264 to 1267.
		if (menuItems != null)
		{
			// Settings are read fresh on each call rather than kept on the page.
			AppSettings appSettings = AppSettings.getInstance();
			SettingsData settings = appSettings.getSettings();
			
			if (settings != null)
			{
				// A true flag shows selected_btn and a false one shows select_btn; for example,
				// notificationSound true sets entry 5 to selected_btn.
				if (settings.notificationEnabled)
				{
					menuItems[3].icon.setBackgroundResource(R.drawable.selected_btn);
				}
				else
				{
					menuItems[3].icon.setBackgroundResource(R.drawable.select_btn);
				}
				
				if (settings.autoHideNotification)
				{
					menuItems[4].icon.setBackgroundResource(R.drawable.selected_btn);
				}
				else
				{
					menuItems[4].icon.setBackgroundResource(R.drawable.select_btn);
				}
				
				if (settings.notificationSound)
				{
					menuItems[5].icon.setBackgroundResource(R.drawable.selected_btn);
				}
				else
				{
					menuItems[5].icon.setBackgroundResource(R.drawable.select_btn);
				}
				
				if (settings.notificationVibrate)
				{
					menuItems[6].icon.setBackgroundResource(R.drawable.selected_btn);
				}
				else
				{
					menuItems[6].icon.setBackgroundResource(R.drawable.select_btn);
				}
			}
		}
	}
	 
	/**
	 * changed starts true and is cleared only in the final else, so only the four switch codes
	 * reach the save path. Each flag is flipped in memory before saving; for example, clicking
	 * code 1264 while notificationEnabled is false sets it to true.
	 */
	@Override
	public void onItemClick(LinearLayout layout, LabelCell item)
	{
		boolean changed = true;
		AppSettings appSettings = AppSettings.getInstance();
		SettingsData settings = appSettings.getSettings();
		
		// items 1264-1267 toggle a push notification setting, the others go to the base handler
		if (item.color == 1264)
		{	
			settings.notificationEnabled = !settings.notificationEnabled;
		}
		else if (item.color == 1265)
		{	
			settings.autoHideNotification = !settings.autoHideNotification;
		}
		else if (item.color == 1266)
		{	
			settings.notificationSound = !settings.notificationSound;
		}
		else if (item.color == 1267)
		{	
			settings.notificationVibrate = !settings.notificationVibrate;
		}
		else
		{
			changed = false;
		}
		
		if (changed)
		{
			// When saveSettings returns false, no toast appears and the icons keep their old
			// state, even though the in-memory flag has already changed.
			boolean result = appSettings.saveSettings();
			if (result)
			{
				showSwitchStates();
				
				Toast.makeText(activity, "保存成功", Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			// Codes 1261 to 1263, and any other code, reach ListItemBinder's handler unchanged.
			super.onItemClick(layout, item);
		}
	}
	
	@Override
	public void onSwitch(Screen oldHandler,Screen currentHandler)
	{
		// The base handler runs first, and then the icons are redrawn from the stored settings.
		super.onSwitch(oldHandler, currentHandler);
		
		showSwitchStates();
	}
}
