/*
 * Hides the soft keyboard when Enter reaches the watched view and reports the key as consumed; for
 * any other key it returns false so the view handles it.
 */
package com.lorverix.phone.yssh.ui;

import android.view.KeyEvent;
import android.view.View;

import app.util.ActivityHelper;

class EnterKeyListener implements View.OnKeyListener
{
    final VoiceReplyPanel panel;
    EnterKeyListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event)
    {
    	boolean result = false;
		
        // Key down and key up both match, so hideKeyboard runs twice for one press.
        if (keyCode == KeyEvent.KEYCODE_ENTER)
        {
            ActivityHelper.hideKeyboard(v.getContext(), v);
            result = true;
        }
        
        return result;
    }
}
