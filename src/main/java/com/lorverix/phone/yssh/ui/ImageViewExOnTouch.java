package com.lorverix.phone.yssh.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

/**
 * Image view that keeps a touch offset derived from the screen size.
 */
public  class ImageViewExOnTouch extends ImageView {
	private    Context   context             = null;
	/**
	 * Default offset until setTouchBounds succeeds.
	 */
	private    Point     touchOffset         = new Point(100,100);
	private    Bitmap    imageBitmap         = null;
	 public   ImageViewExOnTouch(Context context) {
		      super(context);
		      this.context = context;
	 }
	   public   ImageViewExOnTouch(Context context,AttributeSet attrs) {
		      super(context,attrs);
		      this.context = context;
	   }
	   public   ImageViewExOnTouch(Context context,AttributeSet attrs, int defStyle) {
		      super(context,attrs,defStyle);
		      this.context = context;
	   }
	   /**
	    * Subtracts the expansion margins from the screen size. For example, width 1080 with left
	    * 40 and right 40 gives 1000. If anything fails, the previous offset is kept.
	    */
	   public   void        setTouchBounds(Activity activity,Rect expandTouchRect) {
		   try {
			    DisplayMetrics dm = new DisplayMetrics(); 
                activity.getWindowManager().getDefaultDisplay().getMetrics(dm); 
                int        th    = dm.widthPixels  - (expandTouchRect.left+expandTouchRect.right);
                int        tv    = dm.heightPixels - (expandTouchRect.top+expandTouchRect.bottom);
                this.touchOffset = new Point(th,tv);
		   }catch(Exception e){e.printStackTrace();}
	   }
	   @Override
	   public void setImageBitmap(Bitmap bitmap) {
		   super.setImageBitmap(bitmap);
	   }
}
