/*
 * Static date helpers shared by data models. They turn server date strings, Date objects or
 * year/month/day triples into epoch milliseconds, and split milliseconds back into formatted
 * strings or calendar fields. All calendar work uses the device's default time zone. Missing or
 * bad input falls back to the current time rather than throwing.
 */
package com.lorverix.phone.data.webapi;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import vallelin.DataModelBase;

public class BaseR extends DataModelBase{

	/**
	 * Parses the pattern yyyy-MM-dd'T'HH:mm:ss in the default time zone. A null or empty string,
	 * or any parse failure, yields the current time instead of an error.
	 */
	public static long ConvertDate(String  dateString) {
		if (TextUtils.isEmpty(dateString))
			return ConvertDate(new Date());

		// string to long
		try {
			// A new formatter is built on each call because SimpleDateFormat is not thread-safe.
			SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
			Date date = sdFormat.parse(dateString);
			return ConvertDate(date);
		} catch (Exception ex) {
			return ConvertDate(new Date());
		}
		
	}

	public static long ConvertDate(Date dateValue) {
		if (dateValue == null)
			dateValue = new Date();
		return (long) dateValue.getTime();
	}

	/**
	 * The result keeps the current time of day, because only the date fields of a new Date are
	 * changed.
	 */
	public static long ConvertDate(int nYear, int nMon, int nDay) {
		Date date = new Date();
		// Day 1 first, so setYear/setMonth cannot roll a day 29-31 over into the next month
		date.setDate(1);
		// Date.setYear expects the year minus 1900
		date.setYear(nYear - 1900);
		// Date months are zero-based while nMon is one-based, so 3 becomes 2.
		date.setMonth(nMon - 1);
		date.setDate(nDay);
		return ConvertDate(date);
	}

	public static Date ConvertDate(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		return date;
	}

	public static String toDateString(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  

        int Y = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the plus one.
        int M = calendar.get(Calendar.MONTH) + 1;  
        int D = calendar.get(Calendar.DAY_OF_MONTH);  

        String timeString = "";
        
        // The fields are zero-padded, so month 3 and day 7 print as 03 and 07.
        String szTemp = String.format("%04d-%02d-%02d", Y, M, D);
        timeString += szTemp;
        
		return timeString;
	}
	
	public static String toDateTimeString(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  

        int Y = calendar.get(Calendar.YEAR);
        int M = calendar.get(Calendar.MONTH) + 1;  
        int D = calendar.get(Calendar.DAY_OF_MONTH);  
        
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);  
        int s = calendar.get(Calendar.SECOND);

        String timeString = "";
        String szTemp = String.format("%04d-%02d-%02d %02d:%02d:%02d", Y, M, D, h, m, s);
        timeString += szTemp;
        
		return timeString;
	}
	
	public static int ConvertDateYear(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  

        int Y = calendar.get(Calendar.YEAR);

		return Y;
	}
	
	public static int ConvertDateMon(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  

        int M = calendar.get(Calendar.MONTH) + 1;  

		return M;
	}
	
	public static int ConvertDateDay(long lDate) {
		Date date = new Date();
		date.setTime(lDate);
		
        Calendar calendar = Calendar.getInstance();  
        calendar.setTime(date);  

        int D = calendar.get(Calendar.DAY_OF_MONTH);  

		return D;
	}
	
}
