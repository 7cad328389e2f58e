/*
 * Recomputes the reply panel's button visibility on every text change; the before and after hooks
 * do nothing.
 */
package com.lorverix.phone.yssh.ui;

import android.text.Editable;
import android.text.TextWatcher;

class InputTextWatcher implements TextWatcher
{
    final VoiceReplyPanel panel;
    InputTextWatcher(VoiceReplyPanel panel)
    {
        this.panel = panel;
    }
	
	/**
	 * This runs for deletions as well, where count is 0.
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		panel.updateButtonVisibility();
	}  
	
	@Override  
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}  
                     
	@Override  
	public void afterTextChanged(Editable s)
	{
		
	}
}
