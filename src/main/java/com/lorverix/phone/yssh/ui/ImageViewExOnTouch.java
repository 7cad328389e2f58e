/*
 * Image view that the user can drag with one finger and pinch-zoom with two. It does this by
 * editing a Matrix applied to the image. touchOffset.y sets the height of the band at the bottom
 * of the screen that accepts touches, and setTouchBounds works it out from the screen size minus
 * margins. The matrix state lastTouch and lastSpacing carry over from one touch event to the next.
 */
package com.lorverix.phone.yssh.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.ImageView;

public  class ImageViewExOnTouch extends ImageView {
	private    Context   context             = null;
	/**
	 * Only the y value is read, in onTouchEvent, as the height of the touchable band.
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
	    * For example, a 1920 px tall display with top 150 and bottom 0 gives tv = 1770. Touches
	    * with rawY below 1920 - 1770 = 150 are then refused.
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
		   // A new picture starts unzoomed, fitted to the view.
		   setScaleType(ScaleType.FIT_CENTER);
		   super.setImageBitmap(bitmap);
	   }
	   /**
	    * One finger drags the image, two fingers pinch it larger or smaller about their midpoint.
	    * A gesture that starts on the screen above the touch area (the title bar) is left alone;
	    * touches come from the view itself or forwarded by ActivityMain.
	    */
	   @Override
	   public boolean onTouchEvent(MotionEvent event) {
		   int action = event.getActionMasked();
		   if (action == MotionEvent.ACTION_DOWN) {
			   // Returning false on DOWN means this view does not receive the rest of that
			   // gesture.
			   if (event.getRawY() < getResources().getDisplayMetrics().heightPixels - touchOffset.y) return false;
			   setScaleType(ScaleType.MATRIX);
			   // Starting from the current image matrix keeps the fitted position, so the image
			   // does not jump when the scale type changes to MATRIX.
			   touchMatrix.set(getImageMatrix());
			   lastSpacing = 0;
		   } else if (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP) {
			   // A lifted pointer sets the spacing to 0, which stops scaling until another finger
			   // goes down. A new pointer records the distance that the next scale step is
			   // measured from.
			   lastSpacing = (action == MotionEvent.ACTION_POINTER_DOWN) ? spacing(event) : 0;
		   } else if (action == MotionEvent.ACTION_MOVE) {
			   if (event.getPointerCount() >= 2 && lastSpacing > 0) {
				   float s = spacing(event);
				   // The scale factor is the ratio of the new spacing to the old one, centred on
				   // the midpoint of the fingers. For example, a spacing that grows from 100 to
				   // 150 scales by 1.5.
				   touchMatrix.postScale(s / lastSpacing, s / lastSpacing, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
				   lastSpacing = s;
			   } else if (event.getPointerCount() == 1) {
				   // One finger moves the image by the distance it has travelled since the last
				   // event.
				   touchMatrix.postTranslate(event.getX() - lastTouch.x, event.getY() - lastTouch.y);
			   }
			   setImageMatrix(touchMatrix);
		   }
		   // The drag continues from the finger that stays down.
		   int index = (action == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == 0) ? 1 : 0;
		   // lastTouch is updated on every event, including DOWN. The first MOVE therefore
		   // measures from the point where the finger went down.
		   lastTouch.set(event.getX(index), event.getY(index));
		   return true;
	   }
	   private float spacing(MotionEvent event) {
		   // The straight-line distance between pointers 0 and 1. It is only called when at least
		   // two pointers are down.
		   return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	   }
	   private    Matrix    touchMatrix         = new Matrix();
	   private    PointF    lastTouch           = new PointF();
	   private    float     lastSpacing         = 0;
}
