/*
 * A mutable record with public fields that start at zero, empty strings, null or false, so any
 * string that has not been filled in reads as empty rather than null. The Context and Handler
 * start null.
 */
package vallelin.sys;

import android.content.Context;
import android.os.Handler;

/**
 * The server's version record plus what the update dialog and download need.
 */
public class VersionInfo {
	public int versionCode = 0;
	public int minVersionCode = 0;
	public String versionNumbering = "";
	public String versionName = "";
	public String downloadUrl = "";
	public String remark = "";
	public String noticeText = "";
	public String tip = "";
	public String message = "";
	public String apkPath = "";
	public long id = 0;
	public long platformId = 0;
	public Context context = null;
	public Handler handler = null;
	public boolean forceUpdate = false;
	public boolean optionalUpdate = false;
	public boolean manualCheck = false;
}
