/*
 * Sets up broadcast receivers and sends broadcasts, and forwards each received broadcast to a
 * BroadcastHandler. The static helpers wrap Context calls and turn any exception into a false
 * result. An instance holds a payload and a handler. onReceive passes them, together with itself,
 * to the handler, so one handler can serve several receivers and tell them apart.
 */
package com.lorverix.phone.yssh.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;

public class YsshWorkBroadcastSendBase extends BroadcastReceiver {
	/**
	 * Both fields are set only by the two-argument constructor. The no-argument one leaves them
	 * null, so such a receiver ignores every broadcast.
	 */
	private Object payload = null;
	private BroadcastHandler handler = null;
	/**
	 * Registers for the single action given. The result is false if registration throws.
	 */
	public static boolean        registerReceiver(ContextWrapper context, BroadcastReceiver receiver, String strAction) {
		try {
			 IntentFilter filter = new IntentFilter();
			 filter.addAction(strAction);
			 context.registerReceiver(receiver, filter);
			 return true;
			} catch(Exception e) {return false;}
	}
    /**
     * Returns false instead of throwing, for example when the receiver is not registered.
     */
    public static boolean        unregisterReceiver(ContextWrapper context, BroadcastReceiver receiver) {
    	try {
    		    context.unregisterReceiver(receiver);
    		    return true;
    		} catch(Exception e ){return false;}
    }	
	public static Intent         createIntent(String strAction) {
		return new Intent(strAction);
	}
	/**
	 * Sends to every receiver registered for the intent's action; a failure is printed and
	 * reported as false.
	 */
	public static boolean        send(ContextWrapper context, Intent intent) {
		try {
			context.sendBroadcast(intent);
			return true;
		} catch(Exception e) {e.printStackTrace(); return false;}
	}
	public YsshWorkBroadcastSendBase(){}
	public  	  Object           getPayload() {
		return payload;
	}
	public  	  BroadcastHandler getHandler() {
		return handler;
	}
	public YsshWorkBroadcastSendBase(Object payload, BroadcastHandler  handler) {
		this.payload = payload;
		this.handler = handler;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			dispatch(context,intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public     void          dispatch(Context context,Intent intent) {
		BroadcastHandler handler = getHandler();
		// With no handler, the broadcast is dropped.
		if( handler != null ) {
			handler.handle(this,getPayload(),context,intent);
		}
	}
}
