/*
 * Receives push events from the MyBaiduPush SDK and turns them into local broadcasts plus an
 * activity launch. A raw push message is serialised to JSON and broadcast to both the service and
 * activity actions under innertype 99931. A delivered message or a clicked notification first
 * brings ActivityMain forward. It is then broadcast to the activity action only, under 99932 or
 * 99933. These innertype codes are the ones BaiduPushServiceForYssh.handle tests.
 */
package com.lorverix.phone.yssh;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;

import com.lorverix.phone.yssh.sharepub.BaiduPushConfig;

import jsonutil.JsonHelper;

import myopensdk.MyBaiduPush;
import myopensdk.PushMessage;

import com.lorverix.phone.yssh.service.YsshWorkBroadcastSendBase;

public class BaiduPushBroadcastReceiver extends MyBaiduPush.BaiduPushBroadcastReceiver{
	
	public BaiduPushBroadcastReceiver(){
		defaultMessageHandling = false;
		defaultNotificationHandling = false;
	}
	
	/**
	 * Starts the SDK with the application context and the API key from a fresh BaiduPushConfig,
	 * and returns the SDK's result.
	 */
	public static boolean startPush(Context context){
		BaiduPushConfig bpc = new BaiduPushConfig();
		return MyBaiduPush.start(context.getApplicationContext(),bpc.getApiKey());
	}
	
	@Override 
	protected boolean handlePushMessage(PushMessage pushMessageGet){
		boolean bRet = false;
		
		if(pushMessageGet != null){
			Context context = pushMessageGet.getContext();
			// The message is serialised once, so both broadcasts carry the same payload.
			String jsonM = JsonHelper.toJson(pushMessageGet);
			{				
				Intent intent = YsshWorkBroadcastSendBase.createIntent("com.lorverix.phone.yssh.SERVICE");
				intent.putExtra("innertype", 99931);
				intent.putExtra("json", jsonM);
				// The application context is an Application, which is a ContextWrapper subclass,
				// so the cast holds.
				YsshWorkBroadcastSendBase.send((ContextWrapper)context.getApplicationContext(),intent);
			}
			{
				Intent intent = YsshWorkBroadcastSendBase.createIntent("com.lorverix.phone.yssh.ACTIVITY");
				intent.putExtra("innertype", 99931);
				intent.putExtra("json", jsonM);
				YsshWorkBroadcastSendBase.send((ContextWrapper)context.getApplicationContext(),intent);
			}
		}
		
		// bRet is never set, so this returns false on every path.
		return bRet;
	}

	@Override
	protected String formatMessage(String message){
		return "";
	}

	@Override
	protected void showMessage(Context context, String message){
		
	}
	
	@Override
	public void onMessage(Context context, String message, String customContentString){
		super.onMessage(context, message, customContentString);
		{
			Intent intentActivity = new Intent();
			intentActivity.setClass(context.getApplicationContext(), ActivityMain.class);
			// This flag is required when an activity is started from a non-activity context.
			intentActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intentActivity);
		}				
		{
			// This is sent only to the activity action, so the service's receiver does not get it.
			Intent intent = YsshWorkBroadcastSendBase.createIntent("com.lorverix.phone.yssh.ACTIVITY");
			intent.putExtra("innertype", 99932);
			intent.putExtra("json", message);
			intent.putExtra("json_custom", customContentString);

			YsshWorkBroadcastSendBase.send((ContextWrapper)context.getApplicationContext(),intent);
		}
	}
	
	@Override
	public void onNotificationArrived(Context context, String title, String description, String customContentString){
		super.onNotificationArrived(context, title, description, customContentString);
	}
	
	@Override
	public void onNotificationClicked(Context context, String title, String description, String customContentString){
		super.onNotificationClicked(context, title, description, customContentString);
		{
			Intent intent = new Intent();
			intent.setClass(context.getApplicationContext(), ActivityMain.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.getApplicationContext().startActivity(intent);
		}
		
		{
			Intent intent = YsshWorkBroadcastSendBase.createIntent("com.lorverix.phone.yssh.ACTIVITY");
			intent.putExtra("innertype", 99933);
			// The title travels under the json key and the description under desc.
			intent.putExtra("json", title);
			intent.putExtra("desc", description);
			intent.putExtra("json_custom", customContentString);
			YsshWorkBroadcastSendBase.send((ContextWrapper)context.getApplicationContext(),intent);
		}
	}


}
