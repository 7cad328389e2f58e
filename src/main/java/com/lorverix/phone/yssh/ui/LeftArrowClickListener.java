/*
 * Lets a view's clicks reach the left-arrow selection of one fixed VoiceReplyPanel, ignoring which
 * view was clicked.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

/**
 * Forwards every click to selectLeftArrow. Exceptions are swallowed.
 */
class LeftArrowClickListener implements View.OnClickListener
{
    final VoiceReplyPanel panel;
    LeftArrowClickListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public void onClick(View v)
	{
    	// An exception ends only this click.
    	try
    	{
	        panel.selectLeftArrow();
    	}
    	catch (Exception e)
    	{
    		
    	}
	}
}
