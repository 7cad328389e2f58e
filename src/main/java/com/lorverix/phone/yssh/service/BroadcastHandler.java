/*
 * Callback that receives a broadcast along with its sender object and payload.
 */
package com.lorverix.phone.yssh.service;

import android.content.Context;
import android.content.Intent;

public  interface BroadcastHandler {
	void handle(Object sender, Object payload, Context context, Intent intent);
}
