/*
 * Forwards a tap on the overlay's exit image to GuideOverlay.notifyExitClick, which informs its
 * listener.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class GuideExitClickListener implements View.OnClickListener {
  final GuideOverlay owner;

  GuideExitClickListener(GuideOverlay owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    this.owner.notifyExitClick();
  }
}
