package com.lorverix.phone.yssh;

/**
 * Generated IDs for the base and app themes.
 */
public final class R$style {
      public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
    }
