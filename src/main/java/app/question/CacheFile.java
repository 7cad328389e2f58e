/*
 * Describes one cached resource file on disk, with its kind, format and download bookkeeping, and
 * checks or removes the file at path. isDownloaded refreshes size from the file on disk,
 * getTypeCode turns the format into the database type string, and setImageFormat sets both
 * resource type and format from a Bitmap compress format.
 */
package app.question;

import android.graphics.Bitmap;

import api.NetRequest;

import java.io.File;

public class CacheFile {
	public NetRequest source = null;
	public FeedbackDraft item = null;
	public ResourceType resourceType = ResourceType.RT_UNKNONW;
	public FileFormat format = FileFormat.RF_UNKNOWN;
	public String path = ""; 
	public int size = 0;
	public String fileName = "";
	public int status = 0;
	public long lastModified = 0;
	public int retryCount = 0;
	public boolean completed = false;
	public int priority = 0;

	
	protected CacheFile() {
	}
	
	/**
	 * True only when the file exists with a non-zero length; any exception gives false.
	 */
	public boolean isDownloaded() {
		try {
			File f = new File(path);
			
			if (f.exists()) {
				// size is refreshed here as a side effect of the check.
				size = (int)f.length();
				return size > 0;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	public boolean deleteFile() {
		try {
			File f = new File(path);
			
			if (f.exists()) {
				return f.delete();
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Get the data type in db
	 * 数据库中type字段
	 */
	public String getTypeCode() {
		// Example: RF_IMAGE_PNG gives "3", while any format not listed, including RF_UNKNOWN,
		// gives "0".
		return format == FileFormat.RF_IMAGE_JPG ? "1" :
			format == FileFormat.RF_IMAGE_GIF ? "2" :
				format == FileFormat.RF_IMAGE_PNG ? "3" :
				format == FileFormat.RF_IMAGE_ICO ? "4" :
				format == FileFormat.RF_AUDIO_AMRNB ? "1" : "0";
	}
	
	/**
	 * 通过类型确定资源类型
	 */
	public boolean setImageFormat(Bitmap.CompressFormat format) {
		// resourceType becomes RT_IMAGE even when false is returned for a format other than JPEG
		// or PNG, and format is then left unchanged.
		resourceType = ResourceType.RT_IMAGE;
		
		if (format == Bitmap.CompressFormat.JPEG) {
			this.format = FileFormat.RF_IMAGE_JPG;
			return true;
		} else if (format == Bitmap.CompressFormat.PNG) {
			this.format = FileFormat.RF_IMAGE_PNG;
			return true;
		}
		
		return false;
	}
}
