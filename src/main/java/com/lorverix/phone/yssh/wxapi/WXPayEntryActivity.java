/*
 * Configures the MyWeixinPay payment callback activity: it keeps the default content view, routes
 * its entry intent to ActivityMain and turns off app restart.
 */
package com.lorverix.phone.yssh.wxapi;

import android.content.Intent;
import android.view.View;

import com.lorverix.phone.yssh.ActivityMain;

import myopensdk.MyWeixinPay;

public class WXPayEntryActivity extends MyWeixinPay.WXPayEntryActivityCallback  
{
	@Override
	protected View getContentView() 
	{
		return super.getContentView();
	}
    @Override
    protected Intent getEntryIntent() 
    {
    	return new Intent(this,ActivityMain.class);
    }
    @Override
    protected boolean shouldRestartApp() 
    {
    	return false;
    }
}
