/*
 * Forwards a tap on the overlay's finger image to GuideOverlay.notifyFingerClick, which passes it
 * on to the listener.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class GuideFingerClickListener implements View.OnClickListener {
  final GuideOverlay owner;

  GuideFingerClickListener(GuideOverlay owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    this.owner.notifyFingerClick();
  }
}
