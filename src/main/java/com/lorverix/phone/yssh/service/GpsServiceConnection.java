/*
 * Receives the bind callbacks for the service it is given. Both callbacks do nothing, and the
 * binder is not kept.
 */
package com.lorverix.phone.yssh.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class GpsServiceConnection implements ServiceConnection {
	final  
	   YsshWorkIntentService service;
	GpsServiceConnection(YsshWorkIntentService service){
		this.service = service;
	}
	@Override
	public void onServiceConnected(ComponentName className, IBinder binder) {}
	@Override
	public void onServiceDisconnected(ComponentName className){}
}
