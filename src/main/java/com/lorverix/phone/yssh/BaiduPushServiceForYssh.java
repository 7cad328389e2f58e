/*
 * Background service that keeps push running. onCreate registers this object as the handler for
 * service-action broadcasts, runs ServiceInitHelper.init and forces a push start. onHandleIntent
 * then loops once a minute until onDestroy clears running and unregisters the handler.
 */
package com.lorverix.phone.yssh;

import android.content.Context;
import android.content.Intent;

import com.lorverix.phone.yssh.sharepub.ServiceInitHelper;

import jsonutil.JsonHelper;

import myopensdk.PushMessage;

import com.lorverix.phone.yssh.service.BroadcastHandler;
import com.lorverix.phone.yssh.service.YsshWorkBroadcastSendBase;
import vallelin.bootandservice.AndroidWorkIntentService;

public class BaiduPushServiceForYssh extends AndroidWorkIntentService  implements BroadcastHandler{

	/**
	 * Cleared in onDestroy and read by the loop in onHandleIntent; volatile makes the change
	 * visible across threads.
	 */
	private volatile boolean running = true;
	private YsshWorkBroadcastSendBase mAndroidWorkBroadcastSendBase = null;

	/**
	 * Returns true once startService returns without throwing; any exception is printed and gives
	 * false.
	 */
	static public boolean startPushService(Context context){
		boolean ret = false;
		try{
			Intent intent = new Intent(context.getApplicationContext(),BaiduPushServiceForYssh.class);
			context.startService(intent);
		
			ret = true;
		}catch (Exception exception) {
			exception.printStackTrace();
		}
		return ret;	 
	}
	
	/**
	 * Only force starts the push SDK; with false nothing happens. Exceptions are printed, not
	 * rethrown.
	 */
	private void refreshPush(boolean force){
		try{
			if(force)
				BaiduPushBroadcastReceiver.startPush(getApplicationContext());
		}catch (Exception exception) {
			exception.printStackTrace();
		}
	}
	
	public BaiduPushServiceForYssh(){
		showStatus = false;
	}
	
	@Override
	protected void onHandleIntent(Intent intent) {
		while (running) {
			try{
				// This sleeps 60,000 ms, and running is checked only between sleeps, so shutdown
				// can lag by up to a minute. An interrupted sleep is caught and the loop
				// continues.
				Thread.sleep(1 * 60 * 1000);

				refreshPush(false);
			}catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	
	@Override
	public void onCreate() {
		super.onCreate();
		running = true;

		mAndroidWorkBroadcastSendBase = new YsshWorkBroadcastSendBase(this, this);
		YsshWorkBroadcastSendBase.registerReceiver(this, mAndroidWorkBroadcastSendBase, "com.lorverix.phone.yssh.SERVICE");

		ServiceInitHelper.init(this);
		
		refreshPush(true);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		running = false;
		YsshWorkBroadcastSendBase.unregisterReceiver(this, mAndroidWorkBroadcastSendBase);
	}
		
	@Override
	public void handle(Object sender, Object data,
			Context context, Intent intent) {
		try {
			// A missing extra reads as 0, which matches no branch.
			int innertype = intent.getIntExtra("innertype", 0);
			String json = intent.getStringExtra("json");			
			if(innertype == 99933){
				intent.getStringExtra("json_custom");

			}else if(innertype == 99932){
				intent.getStringExtra("json_custom");

			}else if(innertype == 99931){  
				// Rebuilds the PushMessage from the JSON made by the receiver's handlePushMessage.
				PushMessage message = (PushMessage) JsonHelper.fromJson(json, PushMessage.class);
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
}
