package com.lorverix.phone.yssh;

/**
 * Generated ID for the activity_main menu resource.
 */
public final class R$menu {
      public static final int activity_main=0x7f070000;
    }
