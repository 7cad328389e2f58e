/*
 * A tap calls the voice reply panel's onStop, and any exception it throws is ignored.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

 class StopClickListener implements View.OnClickListener {
 	final   VoiceReplyPanel voiceReplyPanel;
 	        StopClickListener(VoiceReplyPanel voiceReplyPanel) {
 	        	  this.voiceReplyPanel = voiceReplyPanel;
 	        }
         @Override
         public void onClick(View v) {
         	  try {
         	    	  voiceReplyPanel.onStop();
         	  }catch(Exception e){}
         }
 }
