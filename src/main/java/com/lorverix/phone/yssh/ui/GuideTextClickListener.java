/*
 * Forwards a tap on the overlay's text image to GuideOverlay.notifyTextClick, which informs its
 * listener.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class GuideTextClickListener implements View.OnClickListener {
  final GuideOverlay owner;

  GuideTextClickListener(GuideOverlay owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    this.owner.notifyTextClick();
  }
}
