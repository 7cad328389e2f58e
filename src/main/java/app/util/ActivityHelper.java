/*
 * Static helpers for Activity windows: heap tuning through the Dalvik runtime, orientation,
 * screen-on and fullscreen flags, hiding the soft keyboard, and a dialog whose exit paths end the
 * process. Most helpers swallow exceptions and report failure only through a boolean, or not at
 * all.
 */
package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class ActivityHelper {
	
	@SuppressWarnings("unused")
	private static long heapLimit = 0;
	
	/**
	 * Sets the target heap utilization and minimum heap size; returns false on failure
	 */
	public static boolean setMinimumHeap(int heapLimit) {
		try {
			dalvik.system.VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

			// A zero or negative limit falls back to 10 * 1048576 = 10485760 bytes (10 MiB); the
			// reassignment changes only the parameter, not the static field.
			if (heapLimit <= 0) {
				heapLimit = 10 * 1048576;
			}

			dalvik.system.VMRuntime.getRuntime().setMinimumHeapSize(heapLimit);
		} catch (Exception ex) {
			// A failure in either runtime call is logged and turns into false.
			Log.i("ActivityEx", ex.toString());
			return false;
		}

		return true;
	}

	/**
	 * 锁定为竖屏
	 */
	public static void setPortrait(Activity activity) {
		activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	public static void setKeepScreenOn(Activity activity) {
		try {
			// Failures are ignored, so the caller cannot tell whether the flag was applied.
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} catch (Exception ex) {
		}
	}

	/*** 隐藏桌面状态栏和标题栏，仅显示窗体无边界区域 ***/ 
	public static boolean enableFullscreen(Activity activity) {
		try {
			// requestWindowFeature must run before the Activity sets its content view; if called
			// later it throws, which is caught and returned as false.
			activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
			activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public static boolean disableFullscreen(Activity activity) {
		try {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} catch (Exception ex) {
			return false;
		}

		return true;
	}

	public static void hideKeyboard(Context context, View view) {
		try {
			// With no view, an Activity context falls back to its decor view; with neither, the
			// null view fails inside the try and is silently ignored.
			if ((view == null) && (context instanceof Activity)) {
				view = ((Activity) context).getWindow().getDecorView();
			}

			InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

			// Hiding is attempted only while the input method manager reports itself active.
			if (imm.isActive()) {
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
			}
		} catch (Exception ex) {
		}
	}
	
	/**
	 * Shows a dialog with an exit button and, if requested, a cancel button
	 */
	public static AlertDialog showDialog(Context context, String msgTitle, String msgBody, boolean withCancel) {
		// Both variants have the exit button, and it ends the process.
		DialogInterface.OnClickListener exitListener = new ExitClickListener();

		AlertDialog dialog = null;

		// With cancel, the neutral button and the back key only close the dialog; without it,
		// cancelling also exits through ExitCancelListener.
		if (withCancel) {
			DialogInterface.OnCancelListener cancelListener = new DialogCancelListener();
			DialogInterface.OnClickListener cancelClickListener = new CancelClickListener();
			dialog = new AlertDialog.Builder(context).setTitle(msgTitle).setMessage(msgBody).setPositiveButton("退出", exitListener).setNeutralButton("取消", cancelClickListener).setOnCancelListener(cancelListener).show();
		} else {
			DialogInterface.OnCancelListener exitCancelListener = new ExitCancelListener();
			dialog = new AlertDialog.Builder(context).setTitle(msgTitle).setMessage(msgBody).setPositiveButton("退出", exitListener).setOnCancelListener(exitCancelListener).show();
		}

		return dialog;
	}
}
