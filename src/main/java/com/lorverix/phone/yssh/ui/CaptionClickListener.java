/*
 * Forwards a click to the owning BaseTitleActivity's onCaptionClick and discards any exception
 * thrown there.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class CaptionClickListener implements View.OnClickListener {
  final BaseTitleActivity owner;

  CaptionClickListener(BaseTitleActivity owner) {
      this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    try {
      owner.onCaptionClick();
    }
    catch (Exception ex) {
    }
  }
}
