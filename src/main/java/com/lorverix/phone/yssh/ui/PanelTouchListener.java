/*
 * Pressing on the panel starts recording, and lifting the finger calls toggleRecording. Returning
 * false leaves the event for the view's own handling.
 */
package com.lorverix.phone.yssh.ui;

import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener implements View.OnTouchListener {
	       final 
	                  VoiceReplyPanel voiceReplyPanel;
	           PanelTouchListener(VoiceReplyPanel voiceReplyPanel) {
	        	    this.voiceReplyPanel = voiceReplyPanel;
	           }
	   @Override
	   public boolean onTouch(View v, MotionEvent event) {
		   if( event.getAction()== MotionEvent.ACTION_DOWN) {
			   voiceReplyPanel.startRecording();
		   } else if( event.getAction() == MotionEvent.ACTION_UP) {
			   voiceReplyPanel.toggleRecording();
		   }
		   return false;
	   }
}
