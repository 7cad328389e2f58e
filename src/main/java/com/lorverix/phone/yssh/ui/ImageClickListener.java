/*
 * Tapping an image view asks the reply panel to remove that image; other view types are ignored,
 * and any exception is swallowed.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.ImageView;

class ImageClickListener implements View.OnClickListener
{
    final VoiceReplyPanel panel;
    ImageClickListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public void onClick(View v)
	{
		try
		{
	        if (v instanceof ImageView)
	        {
	            panel.removeImage((ImageView)v);
	        }
		}
		catch (Exception e)
		{
	    }
	}
}
