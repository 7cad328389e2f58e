/*
 * Holds one piece of edited content, which can combine text, bitmaps with image file paths, and an
 * audio file, tagged with an edit type. Attach merges another instance into this one according to
 * that instance's type. Clear empties everything and can also delete the files and recycle the
 * bitmaps. Image paths are kept only when the file exists, and bitmaps and paths live in separate
 * lists, so their sizes and indexes need not match.
 */
package com.lorverix.phone.data.define;

import android.graphics.Bitmap;

import bb.BaseModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import vallelin.FileUtil;

/**
 * 输入/编辑基本实体类
 */
public class ModelEditBase extends BaseModel{
	private static final long serialVersionUID = -9101252808980321838L;	
	
	// 编辑类型:
	/**
	 * 无定义编辑
	 */
	public static final int EditBodyTypeUnknown = 0;
	/**
	 * 图片编辑
	 */
	public static final int EditBodyTypeImg = 1;
	/**
	 * 文字编辑
	 */
	public static final int EditBodyTypeText = 2;
	/**
	 * 音频编辑
	 */
	public static final int EditBodyTypeAudio = 3;
	/**
	 * 全能编辑
	 */
	public static final int EditBodyTypeFullContent = 9;
	
	/**
	 * One of the EditBodyType constants. Attach reads it from the incoming body to decide what to
	 * merge.
	 */
	protected int editType = EditBodyTypeUnknown;
	/**
	 * 文字编辑:
	 */
	protected String editString = "";
	/**
	 * 图片编辑:
	 */
	protected List<Bitmap> editImage = new ArrayList<Bitmap>();
	/**
	 * Filled separately from editImage: addEditImagePath drops paths of missing files, while
	 * addEditImage drops only null bitmaps.
	 */
	protected List<String> editImagePath = new ArrayList<String>();
	
	/**
	 * 音频编辑:
	 */
	protected ModelAudioFile editAudio = new ModelAudioFile();
	
	
	/**
	 * Returns true when something was merged. Text is appended after a CRLF, so attaching "b" to
	 * "a" gives "a\r\nb", and attaching it to an empty string gives "\r\nb"; a null or empty
	 * string merges nothing. Audio replaces this instance's audio object. Images append every path
	 * whose file exists and every non-null bitmap. Any other type returns false.
	 */
	public boolean Attach(ModelEditBase body){
		boolean result = false;
		if(body!=null){
			if(body.getEditType()==ModelEditBase.EditBodyTypeText){
				String str = body.getEditString();
				if(str!=null && str.length()>0){
					setEditString(getEditString() + "\r\n"+str);
					result=true;
				}
			}else if(body.getEditType()==ModelEditBase.EditBodyTypeAudio){
				ModelAudioFile audio = body.getEditAudio();
				// The object is shared, not copied, so clearing either instance also resets the
				// audio fields seen by the other.
				setEditAudio(audio);
				result=true;
			}else if(body.getEditType()==ModelEditBase.EditBodyTypeImg){
				List<Bitmap> bitmaps = body.getEditImage();
				List<String> paths = body.getEditImagePath();
				Iterator<Bitmap> ib = bitmaps.iterator();
				Iterator<String> ip = paths.iterator();
				String p = null;
				while(ip.hasNext()){
					p = ip.next();
					if(p!=null && p.length()>0){
						addEditImagePath(p);
					}
				}
				while(ib.hasNext()){
					Bitmap b = ib.next();
					addEditImage(b);
				}
				result=true;
			}
		}
		return result;
	}
	
	/**
	 * Fresh lists and a fresh audio object are swapped in before any deletion, so the instance is
	 * already reset while files are removed. With deleteFiles false, only the references are
	 * dropped and no bitmap is recycled.
	 */
	public void Clear(boolean deleteFiles){
		List<Bitmap> images = getEditImage();
		List<String> imagepaths = getEditImagePath();
		editImage = new ArrayList<Bitmap>();
		editImagePath = new ArrayList<String>();
		// Resets the current audio object in place before replacing it, which also empties it for
		// any instance sharing it through Attach.
		editAudio.Clear(deleteFiles);
		editAudio = new ModelAudioFile();
		editString = "";
		editType = EditBodyTypeUnknown;
		Iterator<Bitmap> ib = images.iterator();
		Iterator<String> ip = imagepaths.iterator();
		if(deleteFiles){
			while(ip.hasNext()){
				String s = ip.next();
				if(s!=null && s.length()>0){
					FileUtil.deleteFile(s);
				}
			}
			while(ib.hasNext()){
				Bitmap b = ib.next();
				if(b!=null){
					// A failure to recycle one bitmap is printed and skipped, so the remaining
					// bitmaps are still processed.
					try{
						b.recycle();
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
		}
		// Clearing the old lists also empties them for any caller still holding the lists returned
		// by getEditImage or getEditImagePath.
		images.clear();
		imagepaths.clear();
	}
	
	/**
	 * 添加编辑图片并返回编辑图片当前总数(图片为空时返回0)
	 */
	public int addEditImage(Bitmap image){
		if(image!=null){
			editImage.add(image);
			return editImage.size();
		}
		return 0;
	}
	/**
	 * Returns the new path count, or 0 when the path is null or no file exists there.
	 */
	public int addEditImagePath(String path){
		if(path!=null && FileUtil.isFileExists(path)){
			editImagePath.add(path);
			return editImagePath.size();
		}
		return 0;
	}
	/**
	 * Returns the live list, not a copy, so changes to it change this instance.
	 */
	public List<Bitmap> getEditImage() {
		return editImage;
	}
	public List<String> getEditImagePath() {
		return editImagePath;
	}
	
	public Bitmap getEditImageFirst(){
		if(editImage.size()>0){
			return editImage.get(0);
		}
		return null;
	}
	/**
	 * Returns an empty string rather than null when there are no paths, unlike getEditImageFirst.
	 */
	public String getEditImagePathFirst(){
		if(editImagePath.size()>0){
			return editImagePath.get(0);
		}
		return "";
	}
	
	public int getEditType() {
		return editType;
	}
	public void setEditType(int editType) {
		this.editType = editType;
	}
	public String getEditString() {
		return editString;
	}
	public void setEditString(String editString) {
		this.editString = editString;
	}
	public ModelAudioFile getEditAudio() {
		return editAudio;
	}
	public void setEditAudio(ModelAudioFile editAudio) {
		this.editAudio = editAudio;
	}

	/**
	 * These delegate to the current audio object, so after setEditAudio they read and write the
	 * replacement object.
	 */
	public long getEditAudioRecordSecTime(){
		return editAudio.getAudioSec();
	}
	public void setEditAudioRecordSecTime(long sec){
		editAudio.setAudioSec(sec);
	}
	public String getEditAudioFilepath(){
		return editAudio.getAudioPath();
	}
	public void setEditAudioFilepath(String path){
		editAudio.setAudioPath(path);
	}

}
