/*
 * Ties taps on a view to the VoiceReplyPanel given at construction; the tapped view itself is
 * never read.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

/**
 * Forwards every click to selectCenterArrow. Exceptions are swallowed.
 */
class CenterArrowClickListener implements View.OnClickListener
{
    final VoiceReplyPanel panel;
    CenterArrowClickListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public void onClick(View v)
	{
		// A failing selection only drops this tap.
		try
		{
            panel.selectCenterArrow();
        }
		catch (Exception e)
		{
        }
	}
}
