/*
 * Lets the user choose a gallery or camera image, then turns the activity result into a Bitmap
 * that can optionally be cropped and downsampled. The instance built by create shows the source
 * dialog and launches the chosen intent. The host activity then passes its onActivityResult
 * arguments to the static isPickResult and decodeResult, and may call startCrop followed by
 * loadCroppedBitmap. Two fixed temp files in the external Downloads folder carry data between
 * steps: the select file takes camera output and caches the picked image, and the crop file takes
 * crop output, the scaled fallback and the final centered result. All encoding uses the shared
 * static quality and compressFormat.
 */
package vallelin.sys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class ImagePicker {
	/**
	 * Request codes are mutable statics, and isPickResult and decodeResult compare against
	 * whatever values they hold when the result arrives, so changing one between launch and result
	 * makes that result go unrecognized.
	 */
	public static int albumRequestCode = 1893;
	public static int cameraRequestCode = 1894;
	public static int cropRequestCode = 1895;
	/**
	 * Quality and format apply to every bitmap this class writes and to the outputFormat extra
	 * sent with crop requests; Bitmap.compress ignores quality for PNG.
	 */
	public static int quality = 90;
	public static Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;

    /**
     * Replaced on every create call; getInstance returns null until the first one.
     */
    private static ImagePicker instance = null;

    protected Activity activity = null;
    protected CropOptions cropOptions = null;
    /**
     * Opaque caller value; the picker only stores and returns it.
     */
    private Object tag = null;
	/**
	 * Deletes both temp files up front so a file left from an earlier session is not taken for a
	 * new result, since saveBitmapToCache and loadCroppedBitmap branch on whether those files
	 * exist.
	 */
	private ImagePicker(Activity activity){
		this.cropOptions = new CropOptions();
		
		this.activity = activity;
		ImagePicker.getTempCropPath(this.activity, true);
		ImagePicker.getTempSelectPath(this.activity, true);
	}
	
	public static void create(Activity activity){
		instance = new ImagePicker(activity);
	}
	
    public static ImagePicker getInstance(){
    	return ImagePicker.instance;
    }
    
	/**
	 * Runs when a dialog item is tapped. Index 0 opens a content chooser that answers with
	 * albumRequestCode, index 1 opens the camera with cameraRequestCode, and any other index does
	 * nothing. The select temp file is deleted first and its URI is passed as the output target
	 * when cropping is off, so a camera photo lands in a fresh file that saveBitmapToCache later
	 * decodes.
	 */
	protected  void onSourceChosen(DialogInterface dialog, int which)
	{
		try{
			String path = ImagePicker.getTempSelectPath(this.activity, true);
			Uri uri = Uri.fromFile(new File(path));
			if (which == 0){
				// 从相册获取图片
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
				// With cropping on, the extras ask for a square 1:1 crop at the CropOptions size
				// with return-data true, so the result is expected as a Bitmap in the data extra
				// rather than in the file.
				if (this.cropOptions.cropEnabled){
					intent.putExtra("scale", true);
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", this.cropOptions.outputWidth);
					intent.putExtra("outputY", this.cropOptions.outputHeight);
					intent.putExtra("outputFormat", compressFormat.toString());
					intent.putExtra("return-data", true);
				}else {
					intent.putExtra("return-data", true);
					intent.putExtra("output", uri);
				}
				this.activity.startActivityForResult(Intent.createChooser(intent, ""), ImagePicker.albumRequestCode);
			}else if(which == 1){
				// 手机拍照
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				if (this.cropOptions.cropEnabled){
					intent.putExtra("scale", true);
					intent.putExtra("crop", "true");
					intent.putExtra("aspectX", 1);
					intent.putExtra("aspectY", 1);
					intent.putExtra("outputX", this.cropOptions.outputWidth);
					intent.putExtra("outputY", this.cropOptions.outputHeight);
					intent.putExtra("outputFormat", compressFormat.toString());
					intent.putExtra("return-data", true);
				}else {
					// The camera writes the full photo to the output URI instead of returning a
					// thumbnail in the data extra.
					intent.putExtra("return-data", false);
					intent.putExtra("output", uri);
				}
				this.activity.startActivityForResult(intent, ImagePicker.cameraRequestCode);
			}

		}catch (Exception e){
			// Failures such as no activity handling the intent are only logged, and the caller
			// gets no signal.
			e.printStackTrace();
		}
	}
	
	/**
	 * The two labels are ordered so that index 0 reaches the album branch and index 1 the camera
	 * branch of onSourceChosen.
	 */
	public boolean showSourceDialog(){
		return this.showChoiceDialog("\u9009\u62e9\u56fe\u7247\u6765\u6e90", new CharSequence[]{"\u76f8\u518c", "\u76f8\u673a"});
	}
	
	public boolean showChoiceDialog(String title, CharSequence[] choice){
		boolean ret = false;
		try{
			// A null array or fewer than two choices shows nothing and returns false; choices past
			// index 1 are listed but do nothing when tapped.
			if (choice != null && choice.length >= 2){
				PickerClickListener chosen = new PickerClickListener(this);
				AlertDialog dlg;
				AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
				dlg = builder.setTitle(title).setItems(choice, chosen).create();
				dlg.show();
				ret = true;
			}
		}catch (Exception e){
			// Any failure while building or showing the dialog is reported as a long toast with
			// the exception message.
			Toast.makeText(this.activity, e.getMessage(), Toast.LENGTH_LONG).show();
			e.printStackTrace();
		}
		return ret;
	}
	
	public Object getTag()
	{
		return this.tag;
	}
	
	public void setTag(Object tag)
	{
		this.tag = tag;
	}
	
	/**
	 * Only the request code is checked, so a cancelled pick with a matching code still yields
	 * true; decodeResult additionally requires RESULT_OK.
	 */
	public static boolean isPickResult(Activity activity, int requestCode, int resultCode, Intent data)	
	{
		return requestCode == ImagePicker.albumRequestCode || requestCode == ImagePicker.cameraRequestCode;
	}
	
	/**
	 * Copies the stream into memory in 512-byte chunks until read returns 0 or -1, and returns
	 * null if any read throws.
	 */
	public static byte[] readStream(InputStream inStream) {
		byte[] buffer = null;
		try{
		  ByteArrayOutputStream bos = new ByteArrayOutputStream();
	      byte[] b = new byte[512];
	      int length;
	      while ((length = inStream.read(b)) > 0) {
	          bos.write(b, 0, length);
	      }
	      bos.close();
	      return bos.toByteArray();
		}catch (Exception e){}
		return buffer;
	}
	
	/**
	 * Tries the content at data.getData() first, then a Bitmap in the data extra read two ways. It
	 * then passes the outcome through saveBitmapToCache, which caches it in the select file or,
	 * when that file already exists as after a camera capture, decodes the file instead. Returns
	 * null for other request codes or when the result is not RESULT_OK.
	 */
	public static Bitmap decodeResult(Activity activity, int requestCode, int resultCode, Intent data, int maxWidth, int maxHeight){
		Bitmap ret = null;
		if ((requestCode == ImagePicker.albumRequestCode || requestCode == ImagePicker.cameraRequestCode) && resultCode == Activity.RESULT_OK) {
			try{
				// 获取返回结果  
				ret = null; 
				if (ret == null) {
                    try {
                        Uri selectedImage = data.getData();
                        if (selectedImage != null) {//判断data.getData是否为空
                            ContentResolver cr = activity.getContentResolver();
                            // The whole image is read into a byte array once so both decode passes
                            // below can use it.
                            byte[] bs = ImagePicker.readStream(cr.openInputStream(selectedImage));
                            BitmapFactory.Options option = null;
                            // Downsampling happens only when a positive limit is given; a limit of
                            // 0 leaves that axis unconstrained.
                            if (maxWidth > 0 || maxHeight > 0){
                            	option = new BitmapFactory.Options();
                            	// A bounds-only decode fills outWidth and outHeight without
                            	// allocating pixels, and the sample size is computed from those
                            	// values.
                            	option.inJustDecodeBounds = true;
                            	ret = BitmapFactory.decodeByteArray(bs, 0, bs.length, option);
            					if (ret != null){ret.recycle();ret = null;}
            					option.inJustDecodeBounds = false;
            					int outWidth = 0, outHeight = 0;
            					if (option.outWidth > 0 && option.outHeight > 0){
            						// Each ratio is rounded up and the larger one wins, so the
            						// result fits both limits: a 2000x1500 image with limits
            						// 500x500 gives ratios 4 and 3, inSampleSize 4, and a 500x375
            						// bitmap.
            						outWidth = maxWidth > 0 ? (int)Math.ceil(option.outWidth / (double)maxWidth) : 0;
            						outHeight = maxHeight > 0 ? (int)Math.ceil(option.outHeight / (double)maxHeight) : 0;
            					}
            					// A sample size is set only when a ratio exceeds 1, so images
            					// already within the limits decode at full size.
            					if (outWidth > 1 || outHeight > 1){
            						option.inSampleSize = Math.max(outWidth, outHeight);
            					}
                            }
                            if (option != null){
                                ret = BitmapFactory.decodeByteArray(bs, 0, bs.length, option);
                            }else {
                                ret = BitmapFactory.decodeByteArray(bs, 0, bs.length);
                            }
                        }
                    }catch (Exception e){
                        Log.i("SelectSystemImage",e.toString());
                    }
                }

                if (ret == null) {
                    try {
                        // Reached when there was no content URI or it could not be decoded; a
                        // crop-enabled pick returns its bitmap here.
                        Bitmap bitmap = data.getParcelableExtra("data");
                        if (bitmap != null) {
                            ret = bitmap;
                        }
                    }catch (Exception e){

                    }
                }
			
				if (ret == null){
					// The same extra is read through the Bundle. If data is null this throws and
					// is caught below, leaving ret null for saveBitmapToCache.
					Bitmap bitmap = data.getExtras().getParcelable("data");
					if (bitmap != null) {
						ret = bitmap;
					}
				}
			}catch (Exception e){
				e.printStackTrace();
			}
			// 保存到缓存  
			ret = ImagePicker.saveBitmapToCache(activity, ret, maxWidth, maxHeight);
			
		}
		return ret;
	}

	/**
	 * Returns the fixed select temp file path; with bDelFile true the file is removed first so the
	 * next writer starts fresh.
	 */
	protected static String getTempSelectPath(Context context, boolean bDelFile){
    	String file = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/temp_sel_convert.sel";
    	if (bDelFile){
        	try{
        		File f = new File(file);
        		if (f.exists()){
        			f.delete();
        		}
        	}catch (Exception e){
        		e.printStackTrace();
        	}
    	}
    	return file;
    }
	/**
	 * The select file's existence picks the branch. If it is absent, ret is written there and
	 * returned as is. If it is present, the file is decoded with the same rounded-up ratio
	 * downsampling as decodeResult, and that result replaces ret, which is then recycled. A null
	 * ret with no file gives null.
	 */
	protected static Bitmap saveBitmapToCache(Context context, Bitmap ret, int maxWidth, int maxHeight) {  
    	try{
    		String file = ImagePicker.getTempSelectPath(context, false);
    		File f = new File(file);
    		if (!f.exists()){
                if (ret != null) {
        			FileOutputStream fileOutputStream = new FileOutputStream(file);
        			if (fileOutputStream!=null){
        				ret.compress(ImagePicker.compressFormat, ImagePicker.quality, fileOutputStream);
        				fileOutputStream.flush();
        				fileOutputStream.close();  
                    } 
                }
    		}else{
    			// Example: a 4000x3000 photo with maxWidth 1000 and maxHeight 0 gives ratios 4 and
    			// 0, so inSampleSize is 4 and the bitmap is 1000x750.
    			BitmapFactory.Options option = null;
                if (maxWidth > 0 || maxHeight > 0){
                	option = new BitmapFactory.Options();
                	option.inJustDecodeBounds = true;
                	Bitmap tmp = BitmapFactory.decodeFile(file, option);
					if (tmp != null){tmp.recycle();}
					option.inJustDecodeBounds = false;
					int outWidth = 0, outHeight = 0;
					if (option.outWidth > 0 && option.outHeight > 0){
						outWidth = maxWidth > 0 ? (int)Math.ceil(option.outWidth / (double)maxWidth) : 0;
						outHeight = maxHeight > 0 ? (int)Math.ceil(option.outHeight / (double)maxHeight) : 0;
					}
					if (outWidth > 1 || outHeight > 1){
						option.inSampleSize = Math.max(outWidth, outHeight);
					}
                }
                Bitmap tmp;
                if (option != null){
                    tmp = BitmapFactory.decodeFile(file, option);
                }else {
                    tmp = BitmapFactory.decodeFile(file);
                }
                // the decoded bitmap is returned even if releasing the old one fails
                Bitmap old = ret;
                ret = tmp;
                old.recycle();
    		}
    	 } catch (Exception e) {  
    		 e.printStackTrace();
    	 }  
        return ret;  
    } 
	
    /**
     * Path of the crop temp file shared by startCrop, scaleImageToTemp, getCropPath and
     * loadCroppedBitmap; bDelFile true removes any previous file.
     */
    protected static String getTempCropPath(Context context, boolean bDelFile){
    	String file = Environment.getExternalStorageDirectory()+"/"+Environment.DIRECTORY_DOWNLOADS+"/temp_crop_convert.crp";
    	if (bDelFile){
        	try{
        		File f = new File(file);
        		if (f.exists()){
        			f.delete();
        		}
        	}catch (Exception e){
        		e.printStackTrace();
        	}
    	}
    	return file;
    }
	/**
	 * Asks the system crop activity to crop file, or the select temp file when file is null or
	 * empty, to a square of width by height. It writes to the freshly deleted crop file and also
	 * requests the bitmap back in the data extra. If launching fails, the image is downsampled
	 * into the crop file instead and false is returned, so loadCroppedBitmap can still read a
	 * result from there.
	 */
	public static boolean startCrop(Activity activity, String file, boolean bCrop, int width, int height, int requestCode){
		boolean ret = true;
		String path = ImagePicker.getTempCropPath(activity, true);
		Uri uriCrop = Uri.fromFile(new File(path));
		if (file == null || file.length() <= 0){
			file =  ImagePicker.getTempSelectPath(activity, false);
		}
		Uri uri = Uri.fromFile(new File(file));
		
		try{
			Intent intent = new Intent();
			// With an explicit component, startActivityForResult throws when that package is
			// absent, which triggers the fallback below.
			intent.setAction("com.android.camera.action.CROP");
			intent.setClassName("com.android.camera", "com.android.camera.CropImage");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("image-path", file);
			intent.putExtra("outputX", width);
			intent.putExtra("outputY", height);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("crop", "true");
			intent.putExtra("noFaceDetection", true);
			intent.putExtra("return-data", true);
			intent.putExtra("output", uriCrop);
			activity.startActivityForResult(intent, requestCode);
		}catch (Exception e){
			ret = false;
			e.printStackTrace();
			// The fallback only downsamples to fit width by height; it does not cut the image to a
			// square.
			ImagePicker.scaleImageToTemp(activity, file, width, height);
		}
		return ret;
	}
	public static String getCropPath(Activity activity){
		return ImagePicker.getTempCropPath(activity, false);
	}
	/**
	 * Takes the cropped bitmap from the data extra and saves it to the crop file, or, with null
	 * data or no such extra, decodes whatever the crop file holds. When width or height is
	 * positive, the bitmap is then drawn centered on a new canvas of that size and the crop file
	 * is rewritten with it. Returns null when neither source yields a bitmap.
	 */
	public static Bitmap loadCroppedBitmap(Activity activity, Intent data, int width, int height){
		Bitmap ret = null;
		
		if (data != null) {
			// 获取返回结果  

			ret = null;
			if (ret == null) {
				try{
					Bitmap bitmap = data.getParcelableExtra("data");
					if (bitmap != null) {
						ret = bitmap;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		
			if (ret == null){
				try{
				Bitmap bitmap = data.getExtras().getParcelable("data");
					if (bitmap != null) {
						ret = bitmap;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
					
			if (ret != null){
				// 保存到临时文件  
				try{  
					// Passing true deletes the old crop file before the new one is written.
					String path = ImagePicker.getTempCropPath(activity, true);
					FileOutputStream fileOutputStream = new FileOutputStream(path);  
					if (fileOutputStream!=null){
						ret.compress(ImagePicker.compressFormat, ImagePicker.quality, fileOutputStream);
						fileOutputStream.flush();  
						fileOutputStream.close();  
					}  
				 } catch (Exception e) {  
					 e.printStackTrace();
				 }  
			}
		}
			
		if (ret == null){
			try{					
				String file =  ImagePicker.getTempCropPath(activity, false);
				// This file is the crop activity's output target or scaleImageToTemp's result, and
				// it is deleted before each attempt so it reflects only the latest one.
				ret = BitmapFactory.decodeFile(file);
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		
		if (ret != null && (width > 0 || height > 0)){
			// On success the source is recycled inside centerOnCanvas, so ret must take the new
			// bitmap. With only one positive dimension, createBitmap rejects the zero side, null
			// comes back and the uncentered bitmap is kept.
			Bitmap tmp = ImagePicker.centerOnCanvas(ret, width, height, true, true);
			if (tmp != null){
				ret = tmp;
			}
			// 保存到临时文件  
			try{  
				String path = ImagePicker.getTempCropPath(activity, true);
				
				File file = new File(path);
				if (file.exists()){
					file.delete();
				}
				
				FileOutputStream fileOutputStream = new FileOutputStream(path);  
				if (fileOutputStream!=null){  
					ret.compress(ImagePicker.compressFormat, ImagePicker.quality, fileOutputStream);  
					fileOutputStream.flush();  
					fileOutputStream.close();  
				}                 
			 } catch (Exception e) {  
				 e.printStackTrace();
			 } 
		}
		
		return ret;
	}
	// 最大的宽、高，> 0则有效
	protected static boolean scaleImageToTemp(Activity activity, String file, int maxWidth, int maxHeight){
		// Returns false only when an exception is thrown; if the source cannot be decoded, nothing
		// is written and true is still returned.
		boolean ret = true;
		try{
			// The crop file is cleared first so a failed decode leaves no old result for
			// loadCroppedBitmap to read.
			String out =  ImagePicker.getTempCropPath(activity, true);
			
			if (file == null || file.length() <= 0){
				file =  ImagePicker.getTempSelectPath(activity, false);
			}
			BitmapFactory.Options option = null;
			if (maxWidth > 0 || maxHeight > 0){
				option = new BitmapFactory.Options();
				option.inJustDecodeBounds = true;
				Bitmap tmp = BitmapFactory.decodeFile(file, option);
				if (tmp != null){tmp.recycle();}
				option.inJustDecodeBounds = false;
				int outWidth = 0, outHeight = 0;
				if (option.outWidth > 0 && option.outHeight > 0){
					outWidth = maxWidth > 0 ? (int)Math.ceil(option.outWidth / (double)maxWidth) : 0;
					outHeight = maxHeight > 0 ? (int)Math.ceil(option.outHeight / (double)maxHeight) : 0;
				}
				if (outWidth > 1 || outHeight > 1){
					option.inSampleSize = Math.max(outWidth, outHeight);
				}
			}
			Bitmap bitmap;
			if (option != null){
				bitmap = BitmapFactory.decodeFile(file, option);
			}else {
				bitmap = BitmapFactory.decodeFile(file);
			}
			if (bitmap != null){        		
				FileOutputStream fileOutputStream = new FileOutputStream(out);
				if (fileOutputStream!=null){  
					bitmap.compress(ImagePicker.compressFormat, ImagePicker.quality, fileOutputStream);  
					fileOutputStream.flush();  
					fileOutputStream.close();  
				}
				// The bitmap is needed only for encoding, so it is recycled right after the write.
				bitmap.recycle();
			}
			
		}catch (Exception e){
			ret = false;
			e.printStackTrace();
		}
		return ret;
	}
	/**
	 * Draws src onto a new ARGB_8888 bitmap of exactly widthNew by heightNew. With needCenter,
	 * each axis is offset by half the spare room only where the canvas is larger; where src is
	 * larger it starts at 0 and whatever extends past the right or bottom edge is cut off.
	 * Example: a 300x200 src on a 500x500 canvas lands at x 100, y 150, and the rest stays
	 * transparent. bReleaseSrc recycles src after drawing, so the caller must stop using it; null
	 * is returned if anything throws.
	 */
	protected static Bitmap centerOnCanvas(Bitmap src, int widthNew, int heightNew, boolean needCenter, boolean bReleaseSrc){
		Bitmap bitmap = null;
		try{
			// 生成画布  
			bitmap = Bitmap.createBitmap(widthNew, heightNew,    Bitmap.Config.ARGB_8888);    
			Canvas canvas = new Canvas(bitmap);  
			Paint paint = new Paint();  
			
			// 居中绘制  
			int x = 0, y = 0;
     	    if (needCenter){
			    if (bitmap.getWidth() > src.getWidth()){
				    x = (bitmap.getWidth() - src.getWidth()) / 2;
			    }
			    if (bitmap.getHeight() > src.getHeight()){
				    y = (bitmap.getHeight() - src.getHeight()) / 2;
			    }
     	    }
		
			canvas.drawBitmap(src, x, y, paint);
			canvas.save(Canvas.ALL_SAVE_FLAG);  
			canvas.restore(); 
			
			if (bReleaseSrc){
				src.recycle();
			}
		}catch (Exception e){
			e.printStackTrace();
			bitmap = null;
		}
		return bitmap;
	}
}
