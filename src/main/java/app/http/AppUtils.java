/*
 * Static Android helpers: derive a device identifier from hashed telephony and settings IDs, read
 * this app's version code, decode bitmaps from resources or files with optional downsampling, and
 * wrap a bitmap as a drawable. The resource decoder and the file decoder follow one pattern. When
 * a target size is given, a bounds-only decode reads the image dimensions, a whole-number sample
 * size is derived from them, and a second decode produces the smaller bitmap. Most helpers catch
 * exceptions and return an empty string, zero or null instead of throwing.
 */
package app.http;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

public class AppUtils {
	
	public static String uuidCache = "";

	/**
	 * Returns a UUID string built from three hash codes, or an empty string when any step throws.
	 */
	public static String getDeviceUuid(Context context)
	{
		String result = "";
		try
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// Concatenating with an empty string turns a null ID into the text "null", so hashCode
			// is never called on null.
			String idA = "" + tm.getDeviceId();
			String idB = ""
					+ tm.getSimSerialNumber();
			String idC = ""
					+ Settings.Secure.getString(context.getContentResolver(),
							Settings.Secure.ANDROID_ID);
			// idA's hash is shifted into the high 32 bits and idB's hash, widened to long, is ORed
			// into the result; idC's hash, widened, becomes the most significant half, so the same
			// three IDs always give the same UUID.
			long leastSigBits = (long) idA.hashCode() << 32;
			leastSigBits = leastSigBits | idB.hashCode();
			long mostSigBits = idC.hashCode();
			UUID uuid = new UUID(mostSigBits, leastSigBits);
			result = uuid.toString();
		}
		catch(Exception ex)	{ }
		
		return result;
	}
	
	/**
	 * Returns the versionCode of this app's own package, or 0 when the package lookup fails.
	 */
	public static int getVersionCode(Context context) {

	    PackageInfo pInfo = getPackageInfo(context);
	    
	    if(pInfo != null){
	        return pInfo.versionCode;
	    } else {
	        return 0;
	    }
	}	
	
	 /**
	  * Looks up this app's own package with no extra flags; any exception leaves the result null.
	  */
	 public static PackageInfo getPackageInfo(Context context) {
		 PackageInfo result = null;
	  try {
	   result = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	  }
	  catch(Exception ex) { }    

	  return result;
	 }

	    /**
	     * Passes 0 for both sizes, so no sample size is computed and only density scaling applies.
	     */
	    public static Bitmap loadBitmap(Context context,int resId)
	    {
	    	return decodeResourceScaled(context,resId,0,0,true);
	    }
	    public static Bitmap loadScaledBitmap(Context context,int resId,int reqWidth,int reqHeight)
	    {
	    	return decodeResourceScaled(context,resId,reqWidth,reqHeight,true);
	    }
	    
	    /**
	     * Downsamples when reqWidth or reqHeight is positive, and a zero or negative value ignores
	     * that side; handleHighRes sets inScaled so the decoder scales for screen density.
	     */
	    public static Bitmap decodeResourceScaled(Context context,int resId,int reqWidth,int reqHeight,boolean handleHighRes)
	    {
	    	Bitmap bmp=null;
	    	BitmapFactory.Options options=null;
	    	if(reqWidth > 0 || reqHeight > 0){
	    	// First decode with inJustDecodeBounds=true to check dimensions
	    	    options = new BitmapFactory.Options();
	    	    options.inScaled = handleHighRes;//if too high res, then rescale automatically
	    	    options.inJustDecodeBounds = true;
	    	    // With inJustDecodeBounds set, this pass fills outWidth and outHeight; any bitmap
	    	    // it does return is recycled at once, because only the bounds are wanted.
	    	    bmp=BitmapFactory.decodeResource(context.getResources(),resId, options);
	    	    if(bmp != null){
	    	    	bmp.recycle();
	    	    }
	    	    options.inJustDecodeBounds = false;
	    		
	    	// Calculate inSampleSize
	    	    double widthFactor=0;
	    	    double heightFactor=0;
	    	    // A failed bounds pass leaves both factors at 0, so no sample size is set.
	    	    // Example: a 1000x600 image with reqWidth 300 and reqHeight 300 gives ceil(3.33)=4
	    	    // and ceil(2)=2.
	    	    if(options.outWidth > 0 && options.outHeight > 0){
	    		    if(reqWidth > 0) widthFactor=Math.ceil((double)options.outWidth/(double)reqWidth);
	    		    if(reqHeight > 0) heightFactor=Math.ceil((double)options.outHeight/(double)reqHeight);
	    	    }

	    	    
	    	    // Only a factor above 1 sets inSampleSize, and the larger factor wins so both
	    	    // sides fit the request: 4 in the example, for about 250x150.
	    	    if(widthFactor > 1 || heightFactor > 1){
	    	    	double sampleSize=Math.max(widthFactor, heightFactor);
	    	    	options.inSampleSize = (int)sampleSize;
	    	    }
	    	}
	    	
	    	// Density scaling still goes through an Options object when no size is requested,
	    	// which is the path loadBitmap takes.
	    	if(handleHighRes){
	    		if(options==null){options = new BitmapFactory.Options();}
	    		options.inScaled = handleHighRes;//if too high res, then rescale automatically
	    	}

    		if(options!=null){
    			bmp=BitmapFactory.decodeResource(context.getResources(),resId, options);
    		}
    		else{
    			// Reached only when no size was requested and handleHighRes is false.
    			bmp=BitmapFactory.decodeResource(context.getResources(),resId);
    		}
	    	    	
	    	return bmp;
	    }

	    public static Bitmap loadFileBitmap(String fileName)
	    {
	    	return decodeFileScaled(fileName,0,0,false);
	    }
	    public static Bitmap loadScaledFileBitmap(String fileName,int reqWidth,int reqHeight)
	    {
	    	return decodeFileScaled(fileName,reqWidth,reqHeight,false);
	    }
	    
	    /**
	     * Follows the same steps as decodeResourceScaled, but for a file path. Both file helpers
	     * pass handleHighRes false, so with no requested size the plain decodeFile overload runs.
	     */
	    public static Bitmap decodeFileScaled(String fileName,int reqWidth,int reqHeight,boolean handleHighRes)
	    {
	    	Bitmap bmp=null;
	    	BitmapFactory.Options options=null;
	    	if(reqWidth > 0 || reqHeight > 0){
	    	// First decode with inJustDecodeBounds=true to check dimensions
	    	    options = new BitmapFactory.Options();
	    	    options.inScaled = handleHighRes;//if too high res, then rescale automatically
	    	    options.inJustDecodeBounds = true;
	    	    bmp=BitmapFactory.decodeFile(fileName, options);
	    	    options.inJustDecodeBounds = false;
	    		
	    	// Calculate inSampleSize
	    	    double widthFactor=0;
	    	    double heightFactor=0;
	    	    if(options.outWidth > 0 && options.outHeight > 0){
	    		    if(reqWidth > 0) widthFactor=Math.ceil((double)options.outWidth/(double)reqWidth);
	    		    if(reqHeight > 0) heightFactor=Math.ceil((double)options.outHeight/(double)reqHeight);
	    	    }

	    	    if(bmp != null){
	    	    	bmp.recycle();
	    	    }
	    	    
	    	    if(widthFactor > 1 || heightFactor > 1){
	    	    	double sampleSize=Math.max(widthFactor, heightFactor);
	    	    	options.inSampleSize = (int)sampleSize;
	    	    }
	    	}
	    	
	    	if(handleHighRes){
	    		if(options==null){options = new BitmapFactory.Options();}
	    		options.inScaled = handleHighRes;//if too high res, then rescale automatically
	    	}

    		if(options!=null){
    			bmp=BitmapFactory.decodeFile(fileName, options);
    		}
    		else{
    			bmp=BitmapFactory.decodeFile(fileName);
    		}
	    	    	
	    	return bmp;
	    }
	
	    /**
	     * Decodes at full size (scaled to the screen density when rescaleIfHighRes) and writes the
	     * bitmap's width and height into size, when both are non-null.
	     */
	    public static Bitmap loadBitmapWithSize(Context context, int resId, boolean rescaleIfHighRes, Point size)
	    {
	    	Bitmap b=null;
			try
			{
			     final BitmapFactory.Options options = new BitmapFactory.Options();
			     options.inScaled = rescaleIfHighRes;
			   	b=BitmapFactory.decodeResource(context.getResources(),resId,options);	
			   	// When decoding yields null, or size is null, size keeps its previous values.
			   	if(b != null && size != null){
			   		size.x=b.getWidth();
			   		size.y=b.getHeight();
			   	}

			}
			catch(Exception ex)
			{
	        	b = null;
			}
			return b;
	    }

	    /**
	     * Returns null instead of throwing when the BitmapDrawable constructor fails.
	     */
	    public static Drawable toDrawable(Bitmap bmp)
	    {
	    	Drawable d = null;
			try
			{
			    d=new BitmapDrawable(bmp);	    	
			}
			catch(Exception ex)
			{
				d=null;
			}
	    	return d;
	    }	    
}
