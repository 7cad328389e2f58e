package com.zbar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Finder overlay over the camera preview: a centred square scan frame, the rest dimmed. Its parent
 * must be a FrameLayout (ZBarActivity adds the input row there).
 */
public class ZBarFinderView extends View
{
	private final Paint paint=new Paint();
	private final Rect frame=new Rect();

	public ZBarFinderView(Context context)
	{
		super(context);
	}

	public ZBarFinderView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
	}

	/**
	 * The scan frame in view coordinates: a square of two thirds of the shorter side, centred.
	 */
	private Rect getFrameRect()
	{
		int w=getWidth();
		int h=getHeight();
		int side=Math.min(w,h)*2/3;
		int left=(w-side)/2;
		int top=(h-side)/2;
		frame.set(left,top,left+side,top+side);
		return frame;
	}

	/**
	 * The scan frame mapped onto an image of imageWidth x imageHeight. Before the view is laid out
	 * the whole image is returned.
	 */
	public Rect getScanImageRect(int imageWidth,int imageHeight)
	{
		int w=getWidth();
		int h=getHeight();
		if(w<=0||h<=0)
		{
			return new Rect(0,0,imageWidth,imageHeight);
		}
		Rect f=getFrameRect();
		return new Rect(f.left*imageWidth/w,f.top*imageHeight/h,f.right*imageWidth/w,f.bottom*imageHeight/h);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		int w=getWidth();
		int h=getHeight();
		Rect f=getFrameRect();
		//dimmed surround
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0x60000000);
		canvas.drawRect(0,0,w,f.top,paint);
		canvas.drawRect(0,f.top,f.left,f.bottom,paint);
		canvas.drawRect(f.right,f.top,w,f.bottom,paint);
		canvas.drawRect(0,f.bottom,w,h,paint);
		//scan frame
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.GREEN);
		canvas.drawRect(f,paint);
	}
}
