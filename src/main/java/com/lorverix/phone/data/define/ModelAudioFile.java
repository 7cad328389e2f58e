/*
 * Describes one recorded audio file by path, duration in seconds, byte size and format, all zero
 * or empty by default. Clear resets every field back to those defaults and can first delete the
 * file at the stored path.
 */
package com.lorverix.phone.data.define;

import bb.BaseModel;

import vallelin.FileUtil;

/**
 * 录音/本地化缓存实体类
 */
public class ModelAudioFile extends BaseModel{
	private static final long serialVersionUID = -3914277155897914927L;
	
	protected String audioPath = "";
	protected long audioSec = 0;
	protected int audioBytes = 0;
	protected int audioFmt = 0;
	
	public ModelAudioFile(){}
	
	public String getAudioPath() {
		return audioPath;
	}
	public void setAudioPath(String audioPath) {
		this.audioPath = audioPath;
	}
	public int getAudioBytes() {
		return audioBytes;
	}
	public void setAudioBytes(int audioBytes) {
		this.audioBytes = audioBytes;
	}
	public long getAudioSec() {
		return audioSec;
	}
	public void setAudioSec(long audioSec) {
		this.audioSec = audioSec;
	}
	public int getAudioFmt() {
		return audioFmt;
	}
	public void setAudioFmt(int audioFmt) {
		this.audioFmt = audioFmt;
	}
	
	/**
	 * The file is deleted before audioPath is reset, because resetting first would lose the path
	 * to delete.
	 */
	public void Clear(boolean deleteFile){
		if(deleteFile)FileUtil.deleteFile(getAudioPath());
		audioBytes = 0;
		audioFmt = 0;
		audioPath = "";
		audioSec = 0;
	}

	
}
