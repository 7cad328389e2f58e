/*
 * Callbacks from GuideOverlay: onGuideClick for taps on an image or the root frame, and
 * onGuideShown after each show attempt.
 */
package com.lorverix.phone.yssh.ui;

import android.view.View;

public interface GuideListener {
  void onGuideClick(View view, ImageType type, GuideOverlay guide, Object payload, int index);
  void onGuideShown(boolean success, GuideOverlay guide, Object payload, int index);
}
