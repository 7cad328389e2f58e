/*
 * Logs the action of each broadcast this receiver gets, then starts the push service through
 * BaiduPushServiceForYssh with the receiving context.
 */
package com.lorverix.phone.yssh.sharepub;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorverix.phone.yssh.BaiduPushServiceForYssh;

public class PubApplicationBroadcastReceiverEx extends BroadcastReceiver 
{
	private PendingIntent pendingIntent=null;
	private boolean firstReceive=true;
	
	@Override
	public void onReceive(Context ctx,Intent intent) 
	{
		Log.i("ApplicationBroadcastReceiver",intent.getAction());
		if(firstReceive)firstReceive=false;
		// This runs on every broadcast, not only the first one.
		BaiduPushServiceForYssh.startPushService(ctx);
	}
}
