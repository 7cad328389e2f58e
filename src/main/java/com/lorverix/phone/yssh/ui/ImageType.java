/*
 * Tags which GuideOverlay element a click or highlight refers to; ImageTypeForAboutClick marks the
 * root frame.
 */
package com.lorverix.phone.yssh.ui;

// Image (icon) type.
public enum ImageType {
  ImageTypeForFinger,
  ImageTypeForText,
  ImageTypeForExit,
  ImageTypeForAboutClick,
}
