/*
 * Focus listener for the reply panel's edit field; it only casts the view, so a view that is not
 * an EditText throws ClassCastException.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;
import android.widget.EditText;

class FocusChangeListener implements View.OnFocusChangeListener
{
    final VoiceReplyPanel panel;
    FocusChangeListener(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		EditText edit = (EditText)v;
    }
}
