/*
 * A tap tells the voice reply panel to send the recording, and any exception it throws is ignored.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class SendVoiceClickListener implements View.OnClickListener {
	final   VoiceReplyPanel voiceReplyPanel;
	        SendVoiceClickListener(VoiceReplyPanel voiceReplyPanel) {
	        	  this.voiceReplyPanel = voiceReplyPanel;
	        }
        @Override
        public void onClick(View v) {
        	  try {
        	    	  voiceReplyPanel.sendVoice();
        	  }catch(Exception e){}
        }
}
