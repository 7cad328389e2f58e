/*
 * Binds clicks to the right-arrow selection of the VoiceReplyPanel passed in; the clicked view is
 * not consulted.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

/**
 * Forwards every click to selectRightArrow. Exceptions are swallowed.
 */
class RightArrowClickListener implements View.OnClickListener
{
    final VoiceReplyPanel panel;
    RightArrowClickListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public void onClick(View v)
	{
    	// Nothing escapes to the caller on failure.
    	try
    	{
            panel.selectRightArrow();
        }
    	catch (Exception e)
    	{
        }
    }
}
