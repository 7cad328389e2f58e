package vallelin.viewex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

public class UserCustomView extends View 
{
  // default context
  private Context context = null;
  // user text define item
  private String text = "unknown";
  // user background resource
  private int background_res = 0;
  
  
  /**
   * constructor
   * <p>
   * @param context - data context
   * @param set - extra attributes
   * 
   * @param defStyle - default apply style
   */
  public UserCustomView(Context context, AttributeSet set, int defStyle)
  { 
    super(context, set, defStyle);

    // A failure here keeps the text "unknown" and a background id of 0.
    try 
    {
      // get default context
			this.context = context;
			
			// get text and background resource ids
			int text_id = set.getAttributeResourceValue(null, "text", 0);
			// Attributes are read with no namespace, so only unprefixed "text" and "background"
			// attributes match. A missing one gives 0.
			this.background_res = set.getAttributeResourceValue(null, "background", 0);
	
	    // get user-text string
	    if( text_id != 0 )
	    	this.text = this.context.getResources().getText(text_id).toString();
    } 
    catch (Exception err) 
    {
      err.printStackTrace();
    } // end try catch
  } // end constructor
  
  
  /**
   * constructor
   * <p>
   * @param context - data context
   * @param attrs - extra attributes
   */
  public UserCustomView(Context context, AttributeSet attrs) 
  {
    this(context, attrs, 0);
  }  
  
  
  /**
   * on draw event handling method
   */
	@Override
	protected void onDraw(Canvas canvas)
	{
	  try
	  {
	    // create color-pen
	    Paint pen = new Paint();
	    pen.setColor( Color.RED );
	    
	    // load user background, if one is declared
	    Bitmap bmp = null;
	    if( this.background_res != 0 )
	      try( InputStream in = this.getResources().openRawResource(this.background_res) ) { bmp = BitmapFactory.decodeStream(in); }
	    if( bmp != null )
	    	canvas.drawBitmap(bmp, 0, 0, pen);
	    	
	    int bmp_height = ( bmp != null ? bmp.getHeight() : this.getHeight() );
	    int bmp_width  = ( bmp != null ? bmp.getWidth() : this.getWidth() );	    
	    // The text is drawn with its baseline at the bitmap centre, e.g. (100, 50) for a 200 by
	    // 100 bitmap, or at the view's centre when there is no bitmap.
	    canvas.drawText(this.text, bmp_width/2, bmp_height/2, pen);
	  } 
	  catch (Exception err) 
    {
      err.printStackTrace();
	  } // end try catch
	}
	
	
  /**
   * on bound sizing event handler
   * <p>
   * @param width - size width message data
   * @param height - size height message data
   */
  @Override
  protected void onMeasure(int width, int height)
  {
    // container width, height
    int calc_width  = MeasureSpec.getSize( width );
    int calc_height = MeasureSpec.getSize( height );
    
    // include default padding range
    calc_width  = this.measureDimension(width, true);
    calc_height = this.measureDimension(height, false);
    
    // call set sizing information
    this.setMeasuredDimension(calc_width, calc_height); 
  } // end onMeasure
  
  
  /**
   * calc proper dimension 
   * <p>
   * @param measureSpec - using container dimension
   * @param width - measure calling event handler(true is width, flase is height)
   * 
   * @return calculated dimension
   */
	protected int measureDimension(int measureSpec, boolean width)
	{
		// return size
		int calc_size = 0;
		
		// calc padding size
		int mode = MeasureSpec.getMode(measureSpec);
		int size = MeasureSpec.getSize(measureSpec);
		// Padding is summed across the axis being measured, left and right for width, top and
		// bottom for height.
		int padding = (width ? (this.getPaddingLeft()+this.getPaddingRight()) : (this.getPaddingTop()+this.getPaddingBottom()));

		// image measure size				
		if( mode == MeasureSpec.EXACTLY )
			calc_size = size;
		else
		{						
			// Outside EXACTLY mode, padding is added to the spec size. AT_MOST then caps the
			// result, so size 300 with padding 20 gives 300, while UNSPECIFIED gives 320.
			calc_size = padding + size;
			if( mode == MeasureSpec.AT_MOST )
				calc_size = Math.min(calc_size, size);
		} // end if
		
		return( calc_size );
	} // end measureDimension
}
