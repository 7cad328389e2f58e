/*
 * A tap opens the panel's picker menu, and any exception from it is ignored.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class PickerMenuClickListener implements View.OnClickListener {
	final  VoiceReplyPanel panel;
	PickerMenuClickListener(VoiceReplyPanel panel){
		 this.panel = panel;
	}
     @Override
     public void onClick(View v) {
    	try {
    		 panel.openPickerMenu();
    	}catch(Exception e){}
     }
}
