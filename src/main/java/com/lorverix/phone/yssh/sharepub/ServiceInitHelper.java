package com.lorverix.phone.yssh.sharepub;

import android.content.Context;

import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;

/**
 * Prepares what a service needs when it starts in a process the main activity has not set up:
 * the server addresses and the push settings.
 */
public class ServiceInitHelper 
{
	public static void init(Context context)
	{
		JniAndNetworkDefineBase.StaticInit(context);
		BaiduPushConfig.load(context);
	}
}
