package com.lorverix.phone.yssh;

/**
 * Generated ID for the activity_main layout file.
 */
public final class R$layout {
      public static final int activity_main=0x7f030000;
    }
