/*
 * Lists four title-button menu constants; the enum carries no fields or behaviour of its own.
 */
package com.lorverix.phone.yssh.ui;

public enum TitleButtonMenu {
  TitleButtonMenuNONE,
  TitleButtonMenu_UserCenter,
  TitleButtonMenu_Back,
  TitleButtonMenu_SELECT_CITY,
}
