package com.lorverix.phone.yssh.jni;

import java.io.Serializable;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Objects the service and the activity hand each other as intent extras.
 */
public class YsshBroadcastMsg {

	/**
	 * The service's last GPS fix with its geocoded address. Save/Read/Remove keep one copy in the
	 * preferences file "ysshgps"; a copy read back is not fresh, so Read leaves isdataed false.
	 */
	public static class ServicesGpsInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		private static final String SHARED_NAME = "ysshgps";

		public boolean isdataed = false;
		public int count = 0;
		public double longitude = 0;
		public double latitude = 0;
		public String strAddress = "";
		public String strAddresskey = "";
		public String strProvince = "";
		public String strCity = "";
		public String strArea_district = "";
		public String strStreet = "";
		public String strStreetNumber = "";

		public boolean Save(Context context) {
			SharedPreferences.Editor e = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
			e.putBoolean("saved", true);
			e.putInt("count", count);
			e.putString("longitude", String.valueOf(longitude));
			e.putString("latitude", String.valueOf(latitude));
			e.putString("address", strAddress);
			e.putString("addresskey", strAddresskey);
			e.putString("province", strProvince);
			e.putString("city", strCity);
			e.putString("district", strArea_district);
			e.putString("street", strStreet);
			e.putString("streetnumber", strStreetNumber);
			return e.commit();
		}

		/**
		 * False, with the fields untouched, when nothing is stored.
		 */
		public boolean Read(Context context) {
			SharedPreferences p = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
			if (!p.getBoolean("saved", false)) {
				return false;
			}
			count = p.getInt("count", 0);
			longitude = Double.parseDouble(p.getString("longitude", "0"));
			latitude = Double.parseDouble(p.getString("latitude", "0"));
			strAddress = p.getString("address", "");
			strAddresskey = p.getString("addresskey", "");
			strProvince = p.getString("province", "");
			strCity = p.getString("city", "");
			strArea_district = p.getString("district", "");
			strStreet = p.getString("street", "");
			strStreetNumber = p.getString("streetnumber", "");
			return true;
		}

		public static void Remove(Context context) {
			context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		}
	}

	/**
	 * The logged-in account as the activity sends it to the service (extra "userwebsessionid").
	 */
	public static class ActivityUserSession implements Serializable {
		private static final long serialVersionUID = 1L;

		public long userId = 0;
		public String userName = "";
		public boolean userRegIsMail = false;
		public String webSessionKey = "";
	}
}
