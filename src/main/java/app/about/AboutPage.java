package app.about;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.cache.AppResources;
import app.http.Screen;
import app.question.UserSession;

import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.R;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg;
import com.lorverix.phone.yssh.ui.LabelCell;
import com.lorverix.phone.yssh.ui.ListItemBinder;
import com.lorverix.phone.yssh.ui.TitleButtonMenu;
import com.lorverix.phone.yssh.ui.TitleButtonRightRight;

import java.util.Calendar;
import java.util.Date;

public class AboutPage extends ListItemBinder {
	private TextView debugInfoView = null;
	private TextView hotlineView = null;
	/**
	 * Counts showDebugInfo calls and is never reset, so it keeps growing across visits to the
	 * page.
	 */
	private int clickCount = 0;
	
	public AboutPage(Activity ctx) {
		activity = ctx;
		titleMenuType = TitleButtonMenu.TitleButtonMenu_Back;
		titleRightType = TitleButtonRightRight.TitleButtonRightRightNONE;
	}

	@Override
	public boolean prepare() {
		// An already built root makes prepare a no-op, so the layout is created only once per page
		// object.
		if (hasRoot()) return true;
		String str = String.format("\u5173\u4e8e%s",JniAndNetworkDefineBase.AppName);
		str = String.format(str,JniAndNetworkDefineBase.AppName);
		// If setupTitle fails, prepare returns false and no body content is built.
		if (setupTitle(str)) {
			wrapBodyInScroll();
			bodyLayout.setBackgroundResource(R.drawable.common_cell_bk);

			getScreenSize();
			Point pt = Screen.measureBitmap(activity, R.drawable.icon);
			int fperpt = pt.y/5;
			Point ptcell = Screen.measureBitmap(activity, R.drawable.common_cell_bk);
			int spacey = ptcell.y;
			Point ptft = Screen.measureBitmap(activity, R.drawable.common_skid);

			Date d=new Date();			
			int nYear=0;
			Calendar calendar=Calendar.getInstance();
			calendar.setTime(d);
			nYear=calendar.get(Calendar.YEAR);
			if (nYear<2014) {
				nYear=2014;
			}

			// Produces the version text followed by its code in parentheses, for example "1.2
			// (12)".
			String vinfo = String.format("%s (%d)", AppResources.versionText,AppResources.versionCode);					
			
			String appcopr="Copyright(c) %d-%d Examplesoft All Right Reserved";
			appcopr=String.format(appcopr, 2014,nYear);
	
			String vc = "\u5ba2\u670d\u7535\u8bdd %s";
			vc = String.format(vc, "400-555-0100");
			
			
			ImageView pic = createImage(R.drawable.icon_txt);
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			
			TextView vi = createTextView(createStyledText(Color.rgb(66, 66, 66), 1.2f, vinfo));
			TextView cr = createTextView(createStyledText(Color.rgb(96, 96, 96), 1.0f, "示例信息科技有限公司"));
			TextView bt = createTextView(createStyledText(Color.rgb(128, 128, 128), 1.0f, appcopr));
			addToBody(pic, Screen.wrapParams);
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			
			addToBody(vi, Screen.wrapParams);
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			
			addToBody(cr, Screen.wrapParams);
			addToBody(bt, Screen.wrapParams);
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			
			// Each cell's layout is assigned below, at the icon's measured height with a
			// skid-height row between the two, before the loop hands the cells to bindItem.
			LabelCell[] items = new LabelCell[] { 
					new LabelCell(0, "\u8054\u7cfb\u6211\u4eec", 1231), 
					new LabelCell(0, "\u68c0\u67e5\u65b0\u7248\u672c", 1232)
			};
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			items[0].layout = buildLinearLayout(activity, bodyLayout, 0, pt.y);
			
			buildLinearLayout(activity, bodyLayout, 0, ptft.y, R.drawable.common_skid);
			items[1].layout = buildLinearLayout(activity, bodyLayout, 0, pt.y);

			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			
			for (int n = 0; n < items.length; n++) {
				bindItem(items[n]);
			}
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			hotlineView = createTextView(createStyledTextBold(Color.rgb(196, 196, 196), 1.0f, true, vc));
			addToBody(hotlineView, Screen.matchWrapParams);
			
			buildLinearLayout(activity, bodyLayout, 0, spacey, R.drawable.common_cell_bk);
			debugInfoView = createEmptyText();
			addToBody(debugInfoView, Screen.matchWrapParams);
			// The diagnostic text starts hidden; only showDebugInfo makes it visible.
			debugInfoView.setVisibility(View.GONE);
			
			DebugInfoClickListener onClick = new DebugInfoClickListener(this);
			bodyLayout.setOnClickListener(onClick);
			
			return true;
		}
		return false;
	}
	
	/**
	 * Calls up to the fifth only increment the counter. From the sixth call on, each call rebuilds
	 * the whole text from scratch: user id and account, GPS position and address or a no-fix line,
	 * the login flag with user id, name and type, and the app-from tag.
	 */
	void showDebugInfo(View view)
	{
		clickCount++;
		
		// diagnostic info is only revealed after repeated taps on the page
		if (clickCount>5 && debugInfoView != null) {
			
			UserSession session=UserSession.getInstance();
			
			String info = "";
			
			if(session!=null){
				info = info+String.format("ID:%s User:%s\r\n", session.getUserId(),session.getAccount());
			}else{
				info = info+"Session \u9519\u8bef\r\n";
			}
			
			YsshBroadcastMsg.ServicesGpsInfo gpsinfo = MainController
					.getInstance().getGpsInfo();

			if (gpsinfo!=null) {
				// %f prints six decimals, so a longitude of 116.4 shows as "116.400000".
				info = info + String.format("%f,%f\r\n%s\r\n", gpsinfo.longitude,
						gpsinfo.latitude, gpsinfo.strAddress);
			} else {
				info = info + "\u65e0GPS\u5b9a\u4f4d\u4fe1\u606f\r\n";
			}
			
			String sid=session.getUserId();
			info = info + String.format("[%s]%s\r\n[%s:%d]\r\n",
					session.getLoggedIn(), sid,
					session.getUserName(), session.getUserType());
			
			info = info + String.format("\u6e20\u9053\u7279\u5f81\uff1a%s\r\n",JniAndNetworkDefineBase.AppFromTagString());
			info = info + "\r\n";
			info = info + "\r\n";
			
			// This extra block appears only on calls 31 through 34; from the 35th call on the text
			// is built without it again.
			if(clickCount>30&&clickCount<35)
			{
				info = info + "\r\n";
				info = info + "\r\n";
				info = info + "\r\n";
				info=info + "开发设计者：张 三(100000000)";
				info = info + "\r\n";			
				info = info + "\r\n";	
				
			}
			// setText replaces the previous content, so repeated taps refresh the text rather than
			// appending to it.
			debugInfoView.setText(info);
			debugInfoView.setVisibility(View.VISIBLE);
		}

	}
	
	@Override
	public void onLeave(Screen next){
		super.onLeave(next);
	}
	
	@Override
	public void onEnter(Screen last){
		// Re-entering the page hides the diagnostic text, but since clickCount is not reset, a
		// single further tap shows it again.
		super.onEnter(last);
		// The null check covers entering before prepare has built the view.
		if (debugInfoView != null) {
			debugInfoView.setVisibility(View.GONE);
		}
	}
}
