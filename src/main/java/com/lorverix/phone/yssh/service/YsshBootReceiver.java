/*
 * Starts YsshWorkIntentService when a broadcast arrives. It also sets an elapsed-time alarm that
 * starts the service again every minute and wakes the device to do so.
 */
package com.lorverix.phone.yssh.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;

public class YsshBootReceiver extends BroadcastReceiver {
    /**
     * This stays null until the alarm is set, and is reset to null if setting it fails. That lets
     * a later broadcast try again.
     */
    private PendingIntent alarmIntent 			= null;
    /**
     * Limits the direct startService call to the first broadcast seen by this instance.
     */
    private boolean 	  firstRun				= true;
    
    @Override
    public void onReceive(Context appContext, Intent intent) {
    	Log.i("YsshBootReceiver", intent.getAction());
        if(firstRun) {
            appContext.startService(new Intent(appContext, YsshWorkIntentService.class));   
            firstRun = false;
        }        
        if(alarmIntent==null)
        {	try
        	{   Intent yTimerTask = new Intent(appContext,YsshWorkIntentService.class);   
        		// The request code is 0 and the flags are 0. So the intent matches an earlier one
        		// for the same service, and cancel below removes any alarm already scheduled with
        		// it.
        		alarmIntent = PendingIntent.getService(appContext, 0,  yTimerTask, 0);
        		AlarmManager yAlarmManager = (AlarmManager) appContext.getSystemService(Context.ALARM_SERVICE);
        		yAlarmManager.cancel(alarmIntent);
        		// The first alarm fires at once (elapsedRealtime now), then repeats every
        		// 1*60*1000 = 60000 ms.
        		yAlarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,  SystemClock.elapsedRealtime(), 1*60*1000, alarmIntent);
        	}catch(Exception e){alarmIntent=null;}
        }
    }
}
