package com.lorverix.phone.yssh;

/**
 * Generated dimension IDs. Regenerate them rather than editing by hand.
 */
public final class R$dimen {
      public static final int activity_horizontal_margin=0x7f040000;
        public static final int activity_vertical_margin=0x7f040001;
    }
