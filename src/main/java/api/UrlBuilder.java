/*
 * Builds a request URL by appending a path to the web root and then a fixed query string:
 * platform, request code, app tag, version code, screen width and height, two device identifiers
 * and a session key. The screen size is read from the activity stored by setActivity, so
 * setActivity must be called before buildUrl.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

import app.cache.AppResources;
import app.question.UserSession;

import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;

public class UrlBuilder {
	private static Activity currentActivity=null;
	static public void setActivity(Activity act)
	{
		currentActivity=act;
	}
	
	public static final String buildUrl(String path)
	{
		String url="";
		// A null or empty path returns "" at once, before the stored activity is touched.
		if (path==null || path.length()<=0) return url;
		StringBuilder b=new StringBuilder("");
		b.append(JniAndNetworkDefineBase.WebUrlRoot);
		b.append(path);
		
		b.append("?os=");
		b.append(UserSession.getPlatform());
		
		b.append("&platform=");
		b.append(UserSession.getPlatform());
		
		b.append("&mtp=");
		b.append(String.valueOf(AppResources.requestCode));

		b.append("&appfrom=");
		b.append(JniAndNetworkDefineBase.AppFromTagString());
				
		b.append("&vercode=");
		b.append(String.valueOf(AppResources.versionCode));

		// The stored activity is dereferenced here, so a non-empty path with no prior setActivity
		// throws a NullPointerException.
		WindowManager wm = (WindowManager) 
				currentActivity.getSystemService(Context.WINDOW_SERVICE);   
		Display display = wm.getDefaultDisplay();
		
		b.append("&w=");
		b.append(String.valueOf(display.getWidth()));
		
		b.append("&h=");
		b.append(String.valueOf(display.getHeight()));

		//build session base
		UserSession session=UserSession.getInstance();
		{
			b.append("&uuid");
			b.append("=");
			b.append(UserSession.getDeviceId(NetDispatcher.getActivity()));

			b.append("&uukey");
			b.append("=");
			b.append(UserSession.getDevice(NetDispatcher.getActivity()));
			
			b.append("&session_key");
			b.append("=");
			// Only mail-registered users send their web session key; for others the parameter
			// stays present but empty, ending the URL with "&session_key=".
			boolean isRegMail=session.getUserRegIsMail();
			if (isRegMail) b.append(session.getWebSessionKey());
			else b.append("");
		}
		url=b.toString();
		return url;
	}
}
