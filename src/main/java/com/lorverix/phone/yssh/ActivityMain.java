/*
 * Main screen that sets up the app's shared services in onCreate and then passes lifecycle, touch,
 * menu, key and activity-result events on to a MainController created there. The activity gives
 * itself to its CallbackHandler as the MessageCallback, and onMessage hands each message to that
 * controller. Each resume and each pause sends a broadcast through the controller, and each resume
 * also schedules a callback that hides the keyboard. The network and GPS checks form a chain: the
 * network prompt leads to the GPS prompt directly, through its No and cancel paths, or when the
 * settings screen returns with settingsRequestCode.
 */
package com.lorverix.phone.yssh;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieSyncManager;

import api.LoginExpiryHandler;
import api.NetDispatcher;
import app.cache.AppResources;
import app.cache.CacheManager;
import app.util.ActivityHelper;
import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;
import com.lorverix.phone.yssh.service.YsshWorkIntentService;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.MessageCallback;
import vallelin.sys.ImagePicker;
import vallelin.sys.LocationTracker;

public class ActivityMain extends Activity implements MessageCallback 
{
	/**
	 * Assigned only as the last step of onCreate, so it stays null until every service above has
	 * been set up.
	 */
	static public ActivityMain instance = null;
	/**
	 * Held from onCreate until onDestroy.
	 */
	protected PowerManager.WakeLock wakeLock = null;
	public CallbackHandler messageHandler = null;
	public MainController serviceManager = null;
	/**
	 * Built the first time a custom menu view is shown, then reused each time the menu opens after
	 * that.
	 */
	protected AlertDialog.Builder optionsDialogBuilder = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityHelper.enableFullscreen(this);
		ActivityHelper.setMinimumHeap(16 * 1024 * 1024);
		ActivityHelper.setKeepScreenOn(this);
		
		wakeLock = YsshWorkIntentService.acquireWakeLock(this, getClass().getName());
		//Cookie的处理
		CookieSyncManager.createInstance(this);
		
        JniAndNetworkDefineBase.StaticInit(this);
        //图像选择的请求码
        ImagePicker.albumRequestCode = 1401;
        ImagePicker.cameraRequestCode = 1402;
        ImagePicker.cropRequestCode = 1403;
        
		// Created before the controller, which receives it in MainController.create.
		messageHandler = new CallbackHandler(this, this);
        
		
        AppResources.loadImages(this);
        NetDispatcher.init(this, 0);
        LoginExpiryHandler.init(this);
        
        serviceManager = MainController.create(this, messageHandler);
        
		instance = this;
		
	}

	/***
	 * 向服务发送启动消息
	 */
	public void startWork() {
		// 通知服务开始执行
		Intent intent = serviceManager.createBroadcastIntent(51002);
		serviceManager.sendIntent(intent);
				
		// After the start broadcast, the dispatcher is marked not running before it is released,
		// and the cache tables are closed; onDestroy calls release again later.
		NetDispatcher.getInstance().setRunning(false);
		NetDispatcher.release();
		
		CacheManager.getInstance().closeTables();

	}
	
	@Override
	public void onMessage(CallbackHandler sender, Message msg) {
		// The controller's boolean says whether it used the message; nothing else happens either
		// way.
		if(serviceManager.handleMessage(this, sender, msg)) {
			return;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches go to the recharge dialog only while both the controller and its dialog exist;
		// the event still reaches the default handling afterward.
		if (this.serviceManager != null && this.serviceManager.rechargeDialog != null) {
			this.serviceManager.rechargeDialog.forwardTouch(event);
		}
		return super.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		this.serviceManager.unregisterBroadcastReceiver();
		NetDispatcher.release();
		// The field is set to null after release, so a second pass through here does nothing.
		if(this.wakeLock != null) {
			YsshWorkIntentService.releaseWakeLock(this.wakeLock);
			this.wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (this.serviceManager != null) {
			// Pairs with 51003 in onResume: every pause sends the 51004 stop broadcast.
			this.serviceManager.sendPausedBroadcast();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (this.messageHandler != null) {
		    // 100 ms after each resume the ActivityStartListener runs and hides the soft keyboard.
		    messageHandler.postCallbackDelayed(this, this, 100L, new ActivityStartListener(this));
		} 
		if(this.serviceManager != null) {
			serviceManager.sendResumedBroadcast();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menuFrame) {
		// A single menu item with id 1001; onOptionsItemSelected turns a tap on it into message
		// 1601.
		menuFrame.add(0, 1001, 0, "退出");
		
		return true;
	}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
      if (item.getItemId() == 1001) {
        messageHandler.sendWhat(1601, 0L);
      }
      return super.onOptionsItemSelected(item);
    }

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		int orientation = getResources().getConfiguration().orientation;
		if(orientation != Configuration.ORIENTATION_LANDSCAPE);
		if(newConfig.hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO);
	}

	/***
	 * 菜单打开时显示的自定义视图，返回 null 时使用系统菜单
	 */
	public View getCustomView() {
		return null;
	}
	
	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		
		// A null view, which getCustomView returns here, falls back to the system menu; a non-null
		// view is shown in a dialog, and returning false stops the system menu from opening.
		View v = getCustomView();
	    if(v == null) {
	    	return super.onMenuOpened(featureId, menu);	
	    }
	    else {
	    	// The builder is made once; each later show creates a new dialog from the same
	    	// builder.
	    	if(this.optionsDialogBuilder == null) { 
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				this.optionsDialogBuilder = builder.setView(v);
			}
			
		   this.optionsDialogBuilder.show();
		   return false;
		}
	}
	    
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		return super.onContextItemSelected(item);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The controller gets the first claim on every result; only results it does not claim
		// reach the settingsRequestCode check and the default handling. For example, a return from
		// wireless settings with code 2890 leads to the GPS prompt, but code 1 from
		// LocationSettingsListener does not.
		if(!this.serviceManager.handleActivityResult(this, requestCode, resultCode, data)) {
			if(requestCode == this.settingsRequestCode) {
				checkGpsAndPrompt();
			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			
		}
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (keyCode == KeyEvent.KEYCODE_BACK)   
        {
            // Back skips the default handling: message 1605 carrying the activity is sent instead,
            // and false is returned.
            messageHandler.sendWhat(1605, this);
        }
        else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {        
		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {      	
		super.onRestoreInstanceState(savedInstanceState);
	}
	
	/**
	 * Reports no network only in narrow cases. Both mobile and Wi-Fi must be null, disconnecting,
	 * disconnected or unknown. Then either there is no active network, or the active one is
	 * unavailable, not connected and in one of those states while Wi-Fi is off or turning off, or
	 * its manager is missing. Every other path returns true, and an exception in the outer block
	 * returns false. For example, mobile DISCONNECTED with Wi-Fi CONNECTING returns true at once.
	 */
	public boolean isNetworkAvailable(Context context) {
		try	{
			ConnectivityManager connMgr = 
				(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connMgr != null) {
				// 分别获取移动网络和WIFI的连接状态
				NetworkInfo.State mobile = NetworkInfo.State.DISCONNECTED;
				NetworkInfo.State wifi = NetworkInfo.State.DISCONNECTED;
				
				try {
					// getNetworkInfo returns null for a network type the device lacks, which
					// throws here; the catch then treats that network as disconnected.
					mobile = connMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				} 
				catch (Exception e) {
					e.printStackTrace();
					mobile = NetworkInfo.State.DISCONNECTED;
				}
				
				try {
					wifi = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
				} 
				catch (Exception e) {
					e.printStackTrace();
					wifi = NetworkInfo.State.DISCONNECTED;
				}
				
				if ((mobile == null || mobile == NetworkInfo.State.DISCONNECTING
						|| mobile == NetworkInfo.State.DISCONNECTED
						|| mobile == NetworkInfo.State.UNKNOWN) 
					&& (wifi == null || wifi == NetworkInfo.State.DISCONNECTING
					|| wifi == NetworkInfo.State.DISCONNECTED
					|| wifi == NetworkInfo.State.UNKNOWN)) {
					//移动网络和WIFI均未连接，检查当前活动网络
					NetworkInfo info = connMgr.getActiveNetworkInfo();
					if(info == null) {
						//无网络连接
						return false;
					}
					else {
						if(!info.isAvailable() && !info.isConnected() && 
							(info.getState() == NetworkInfo.State.DISCONNECTING
							|| info.getState() == NetworkInfo.State.DISCONNECTED
							|| info.getState() == NetworkInfo.State.UNKNOWN)) 
						{
							// WIFI在关闭，或正在关闭
							WifiManager wifiManager =
								(WifiManager)context.getSystemService(Context.WIFI_SERVICE);
							// Without a WifiManager the Wi-Fi state can't be read, so the check
							// reports no network.
							if(wifiManager == null) {
								return false;
							}
							else {
								int wifiState = wifiManager.getWifiState();
								if(wifiState == WifiManager.WIFI_STATE_DISABLED 
									|| wifiState == WifiManager.WIFI_STATE_DISABLING) {
									
									return false;
								}
							}
						}
					}
							
				}
			}
			
			return true;
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
		
	}
	
	public void checkNetworkAndPrompt() {
		
		if(!isNetworkAvailable(this)) {
			
			try {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提醒");
				builder.setMessage("网络状态不可用，现在设置吗？");
				// Every way out of this dialog reaches the GPS check: No and cancel run it
				// directly, and Settings runs it through onActivityResult when the settings screen
				// returns with settingsRequestCode.
				builder.setPositiveButton("设置", new WirelessSettingsListener(this));
				builder.setNegativeButton("不设置", new RetrySettingsListener(this));
				builder.setOnCancelListener(new NetworkCancelListener(this));
				builder.create().show();
			}
			catch(Exception ex) {
				ex.printStackTrace();
			}
		}
		else {
			checkGpsAndPrompt();
		}
	}

	/**
	 * WirelessSettingsListener starts the settings screen with this request code.
	 */
	final int settingsRequestCode = 2890;
	
	/**
	 * Shows the prompt only when location is reported off. Settings opens location settings with
	 * request code 1, and No only closes the dialog, so neither button leads back into this check.
	 */
	final void checkGpsAndPrompt() {
		
		try {
			if(!LocationTracker.checkLocationEnabled(this, false)) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle("提醒");
				builder.setMessage("GPS 定位状态不可用，现在设置吗？");
				builder.setPositiveButton("设置", new LocationSettingsListener(this));
				builder.setNegativeButton("不设置", new DismissListener(this));
				builder.create().show();
			}
		}
		catch(Exception ex) {
			ex.printStackTrace();
		}
	}
}
