/*
 * Holds one tb_cache row as plain public fields, with defaults for a new entry: zero numbers,
 * empty strings, and createTime and upTime set to the construction time in epoch milliseconds.
 * CacheStore fills the stored fields from a cursor and writes them back, but it never reads or
 * writes bitmap or the two linked entries.
 */
package app.cache2;

import android.graphics.Bitmap;

import app.question.BaseSerializable;

import java.util.Date;

/**
 *   对应数据库表字段的 数据结构
 */

public class CacheEntry extends BaseSerializable {
	public long id = 0;
	public long type = 0;
	public long createTime = currentTime();
	public long upTime = currentTime();
	public String title = "";
	public double money = 0.00;
	public double rateMoney = 0.00;
	public double rateCmp = 0.00;
	public long tbCount = 0;
	public long flag = 0;
	public long buyCount = 0;
	public long detailCount = 0;
	public long outId = 0;
	public String outTxtId = "";
	public String url = "";
	public String imageUrl = "";
	public long intValA = 0;
	public long intValB = 0;
	public long intValC = 0;
	public double fltValA = 0;
	public double fltValB = 0;
	public double fltValC = 0;
	public String txtValA = "";
	public String txtValB = "";
	public String txtValC = "";
	
	public Bitmap bitmap = null;
	public CacheEntry linkedEntry = null;
	public CacheEntry secondLinkedEntry = null;
	
	
	public long currentTime(){
		Date date = new Date();
		return date.getTime();
	}
	
}
