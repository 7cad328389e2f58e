/*
 * Six constants for the right-right title button, TitleButtonRightRightNONE first; the enum holds
 * no data or behaviour.
 */
package com.lorverix.phone.yssh.ui;

public enum TitleButtonRightRight { // show right-right button.
  TitleButtonRightRightNONE,
  TitleButtonRightRight_Register,
  TitleButtonRightRight_Login,
  TitleButtonRightRight_Menu,
  TitleButtonRightRight_Cancel,
  TitleButtonRightRight_CityShow,
}
