/*
 * A tap calls resetRecording on the voice reply panel. Any exception it throws is ignored.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

  class ResetRecordingClickListener implements View.OnClickListener {
  	final   VoiceReplyPanel voiceReplyPanel;
  	        ResetRecordingClickListener(VoiceReplyPanel voiceReplyPanel) {
  	        	  this.voiceReplyPanel = voiceReplyPanel;
  	        }
          @Override
          public void onClick(View v) {
          	  try {
          	    	  voiceReplyPanel.resetRecording();
          	  }catch(Exception e){}
          }
  }
