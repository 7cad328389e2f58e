package com.lorverix.phone.yssh;

/**
 * Generated ID for the action_settings menu item.
 */
public final class R$id {
      public static final int action_settings=0x7f080000;
    }
