/*
 * Forwards a tap on the GuideOverlay's root frame to notifyAboutClick, which reports it to the
 * overlay's listener.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

class GuideAboutClickListener implements View.OnClickListener {
  final GuideOverlay owner;

  GuideAboutClickListener(GuideOverlay owner) {
      this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    this.owner.notifyAboutClick();
  }
}
