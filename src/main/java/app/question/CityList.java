/*
 * Keeps the app's city catalogue as a single instance: it requests the city list from the server,
 * parses the JSON reply into City objects, groups them by province id and builds an alphabetical
 * index for display. The index begins with a location row, followed by a header row and then its
 * cities for each letter A to Z that has any. A GPS city name is matched against the loaded cities
 * to find its id. init must run before getInstance, and a successful reply drives loadCities,
 * which runs matchGpsCity and then buildIndex.
 */
package app.question;

import android.app.Activity;
import android.view.View;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.util.LoadTask;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg.ServicesGpsInfo;
import com.lorverix.phone.yssh.ui.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityList extends BaseSerializable
		implements ResponseListener {
	
	/**
	 * Stays null until init runs, so getInstance returns null before that.
	 */
	protected static CityList instance = null;
	
	private CityList(Activity activity) {
		this.activity = activity;
	}
	
	public static void init(Activity activity) {
		instance = new CityList(activity);
	}
	
	public static CityList getInstance() {
		return instance;
	}
	
	protected Activity activity = null;
	private boolean loaded = false;
	protected HashMap groupsByKey = new HashMap();
	protected Vector cities = new Vector();
	protected Vector sortedCities = new Vector();
	
	private long gpsCityId = 0;
	private String gpsCity = "";
	private String gpsDistrict = "";
	
	public void requestCityList() {
		ApiRequests.createGetBaseCitysRequest(this);
	}
	
	@Override
	public void onResponse(boolean fromCache, LoadTask task,
			boolean success, String responseData, NetRequest request, Object custom, View sender) {
		
		String strUrl = request.getUrl();
    	// Only replies for the get_base_citys URL are handled; a failed one sends a new request at
    	// once, so this repeats until a reply succeeds.
    	if (strUrl.equalsIgnoreCase(NetUrls.buildUrl("get_base_citys"))) {
    		if (success) {
    			CityList.getInstance().loadCities(responseData);
    		} else {
    			requestCityList();
    		}
    	}
	}
	
	public boolean loadCities(String data) {
		
		boolean result = false;
		
		try {
			
			JSONObject json = new JSONObject(data);
			
			// Reading "result" before clearCities means a reply without it throws and leaves the
			// previous list and loaded flag as they were.
			JSONArray datas = json.getJSONArray("result");
			int cgs = datas.length();
			
			// From here on, an error in a group's begin_key or city_list goes to the outer catch
			// after the clear, leaving empty lists and loaded false.
			clearCities();
			
			// Keyed by begin_key; a repeated key replaces the earlier vector, so that group's
			// cities are dropped.
			HashMap initial_groups = new HashMap();
			
			for (int i = 0; i < cgs; i++) {
				JSONObject group = datas.getJSONObject(i);
				String key = BaseDialog.trimOrEmpty(group.getString("begin_key"));
				JSONArray items = group.getJSONArray("city_list");
				int cs = items.length();
				Vector citylist = new Vector();
				for (int j = 0; j < cs; j++) {
					// A city with a missing or mistyped field is skipped on its own while the rest
					// of its group still loads.
					try {JSONObject o = items.getJSONObject(j);
					
					long cId = o.getLong("city_id");
					String cName = BaseDialog.trimOrEmpty(o.getString("city_name"));
					long pId = o.getLong("province_id");
					String pName = BaseDialog.trimOrEmpty(o.getString("province_name"));
					
					City c = new City();
					c.setId(cId);
					c.setInitial(key);
					c.setName(cName);
					c.setGroup(null);
					c.setNameHash(cName.hashCode());
					c.setProvinceId(pId);
					c.setProvinceName(pName);
					c.setProvinceNameHash(pName.hashCode());
					
					citylist.add(c);
					
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
				}
				initial_groups.put(key, citylist);
			}
			
			// group the parsed cities by province
			Set keys = initial_groups.entrySet();
            // HashMap order, so cities are not in begin_key order here; buildIndex regroups them
            // by letter.
            for (Iterator i = keys.iterator(); i.hasNext();) {
                Map.Entry e = (Map.Entry)i.next();
                String key = (String)e.getKey();
                Vector grouplist = (Vector)e.getValue();
                for (int j = 0; j < grouplist.size(); j++) {
	                
						City c = (City)grouplist.elementAt(j);
						
						cities.add(c);
						
						// The province id is autoboxed to Long both here and in put, so later
						// cities of the same province find this group.
						CityGroup group = (CityGroup)groupsByKey.get(c.getProvinceId());
						if (group == null) {
							group = new CityGroup();
							group.setKey(c.getProvinceId());
							groupsByKey.put(c.getProvinceId(), group);
						}
						c.setGroup(group);
						group.addCity(c);
                }
            }
            initial_groups.clear();
			
			// Set before matchGpsCity, which does nothing unless isLoaded is true.
			loaded = true;
			
			matchGpsCity();
			buildIndex();
			result = true;
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		return result;
	}
	
	public boolean isLoaded() {
		return loaded;
	}
	
	public Vector getCityIndex() {
		return sortedCities;
	}
	
	/**
	 * Wraps every index row, including the location and header rows, one map each.
	 */
	public ArrayList getCityMaps() {
		
		ArrayList source = new ArrayList();
		Vector cities = getCityIndex();
		for (int i = 0; i < cities.size(); i++) {
			Map map = CityList.cityToMap((City)cities.elementAt(i));
			source.add(map);
		}
		return source;
	}
	
	public long getGpsCityId() {
		return gpsCityId;
	}
	
	public String getGpsCityName() {
		String result = gpsCity;
		// A non-empty district wins over the city name.
		if (gpsDistrict.length() > 0)
			result = gpsDistrict;
		return result;
	}
	
	public String getCityName(long cityId) {
		
		String cityName = getGpsCityName();
		
		// An id of 0 or below falls back to the GPS name; an unknown id gives "".
		if (cityId > 0) {
			cityName = getCityNameById(cityId);
		}
		
		return cityName;
	}
	
	public void clearCities() {
		loaded = false;
		groupsByKey = new HashMap();
		cities = new Vector();
		sortedCities = new Vector();
	}
	
	public void updateGpsInfo(ServicesGpsInfo gpsInfo) {
		
		// Reset first, so null info leaves the id 0 while the old city and district strings stay.
		gpsCityId = 0;
		
		if (gpsInfo != null) {
			gpsCity = BaseDialog.trimOrEmpty(gpsInfo.strCity);
			gpsDistrict = BaseDialog.trimOrEmpty(gpsInfo.strArea_district);
			matchGpsCity();
		}
	}
	
	private void matchGpsCity() {
		
		try {
		
			if (isLoaded() && gpsCity.length() > 0)
			{
				Iterator i = cities.iterator();
				while(i.hasNext()) {
					
					City c = (City)i.next();
					
					// Takes the first case-insensitive match on the city name, not the district;
					// with no match gpsCityId keeps its previous value.
					if (c.name.equalsIgnoreCase(gpsCity)) {
						gpsCityId = c.id;
						break;
					}
				}
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public String getCityNameById(long id) {
		
		if (isLoaded()) {
			Iterator i = cities.iterator();
			while(i.hasNext()) {
				City c = (City)i.next();
				if (c.id == id)
					return c.name;
			}
		}
		
		return "";
	}
	
	public final City getCityById(long id) {
		
		if (isLoaded()) {
			Iterator i = cities.iterator();
			while(i.hasNext()) {
				City c = (City)i.next();
				if (c.id == id)
					return c;
			}
		}
		
		return null;
	}
	
	private void buildIndex() {
	    
	    try {
	    	sortedCities = new Vector();
	    	
	    	// first entry: automatic location
	    	City gps_info = new City();
	    	// This id and province id set the location row apart from header rows, whose ids are
	    	// 0.
	    	gps_info.setId(Long.MAX_VALUE);
	    	gps_info.setInitial("");
	    	gps_info.setName("\u81ea\u52a8\u5b9a\u4f4d");
	    	gps_info.setGroup(null);
	    	gps_info.setNameHash(0);
	    	gps_info.setProvinceId(Long.MAX_VALUE);
	    	gps_info.setProvinceName("");
	    	gps_info.setProvinceNameHash(0);
	    	sortedCities.add(gps_info);
	    	
	    	// Counts rows already in sortedCities, starting at 1 after the location row, so each
	    	// header's nameHash is its own index: with two A cities, header A gets 1, its cities
	    	// sit at 2 and 3, and header B gets 4.
	    	long num = 1;
	    	
	    	// letters A-Z: a header entry followed by the cities with that initial
	    	for (int i = 65; i <= 90; i++) {
	    		
	    		char initial = 65;
	    		initial = (char)i;
	    		String key = String.valueOf(initial);
	    		
	    		// Stays true until the first city with this letter, so a header is added only for
	    		// letters that have cities.
	    		boolean find = true;
	    		
	    		Iterator list = cities.iterator();
	    		while(list.hasNext()) {
	    			
	    			City c0 = (City)list.next();
	    			
	    			// Case-insensitive, so "a" counts as "A"; cities whose initial is not a single
	    			// letter A to Z never appear in the index.
	    			if (c0.getInitial().equalsIgnoreCase(key)) {
		        		if (find) {
			        		find = false;
			        		
			    	    	City group_info = new City();
			    	    	group_info.setId(0);
			    	    	group_info.setInitial(key);
			    	    	group_info.setName(key);
			    	    	group_info.setGroup(null);
			    	    	group_info.setNameHash(num);
			    	    	group_info.setProvinceId(0);
			    	    	group_info.setProvinceName("");
			    	    	group_info.setProvinceNameHash(0);
			    	    	sortedCities.add(group_info);
					    	num++;
		        		}
		    	    	sortedCities.add(c0);
				    	num++;
		        	}
	    		}
	    	}
	    } catch (Exception ex) {
	        ex.printStackTrace();
	    }
	}
	
	/**
	 * A null city gives a null map; the city is stored under "list_datas", the key mapToCity reads
	 * back.
	 */
	public static Map cityToMap(City c) {
		Map m = null;
		try {
			if (c != null) {
				m = new HashMap();
				m.put("list_datas", c);
			}
		}catch (Exception ex) {ex.printStackTrace();}
		return m;
	}
	
	public static City mapToCity(Map map) {
		City c = null;
		try {
			// A value of another type under "list_datas" throws ClassCastException, which is
			// caught, so null is returned.
			if (map != null)
				c = (City)map.get("list_datas");
		}catch (Exception ex) {ex.printStackTrace();}
		return c;
	}
	
}
