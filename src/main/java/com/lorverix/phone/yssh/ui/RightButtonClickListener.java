/*
 * Forwards a click to the owning BaseTitleActivity's onRightClick and discards any exception
 * thrown there.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class RightButtonClickListener implements View.OnClickListener {
  final BaseTitleActivity owner;

  RightButtonClickListener(BaseTitleActivity owner) {
      this.owner = owner;
  }
  
  @Override
  public void onClick(View v) {
    try {
      owner.onRightClick();
    }
    catch (Exception ex) {
    }
  }
}
