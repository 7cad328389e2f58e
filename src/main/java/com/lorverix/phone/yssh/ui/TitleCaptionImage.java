package com.lorverix.phone.yssh.ui;

/**
 * TitleCaptionImageNONE is first; the other constants follow in order.
 */
public enum TitleCaptionImage { // show image in caption area.
  TitleCaptionImageNONE,
  TitleCaptionImage_Text,
  TitleCaptionImage_Ask,
  TitleCaptionImage_ManAnswer,
  TitleCaptionImage_ManAnswered,
  TitleCaptionImage_ManAsk,
}
