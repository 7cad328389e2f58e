/*
 * Follows the device location through the system LocationManager, reports fixes to one
 * LocationListener and reverse-geocodes them into address strings. start creates a Handler on the
 * calling thread and registers a GpsListener with every provider. updateLocation stores a fix and
 * posts a LocationPostTask so that processLocation and onLocationUpdate run on that handler; a
 * true from the listener starts a PollingThread that runs doReverseGeocode and then posts an
 * AddressResolvedTask back. The location, coordinate and address fields are shared by these
 * threads without locking.
 */
package vallelin.sys;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.util.Log;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Tracks the device location, reverse-geocodes it and reports to a LocationListener.
 */
@SuppressWarnings("deprecation")
public class LocationTracker {
	protected Context	context = null;
	protected LocationListener	listener = null;
	private GpsListener gpsListener = null;
	
	protected Location	location = null;
	protected double	longitude = 0;
	protected double	latitude = 0;
	protected String	address = "";
	protected String	countryName = "";
	protected String	locality = "";
	protected String	subLocality = "";
	protected String	thoroughfare = "";
	protected String	featureName = "";
	protected String	postalCode = "";
	/**
	 * Counts the non-null fixes passed to updateLocation since the last stop.
	 */
	protected long		fixCount = 0;
	/**
	 * Set true once an address is resolved or the listener declines geocoding; nothing here resets
	 * it.
	 */
	protected boolean	geocoded = false;
	
	/**
	 * Built in start on the calling thread, which must have a Looper, or the constructor throws
	 * and start returns false. It is null before start and after stop, and while null no task of
	 * either kind is posted.
	 */
	protected Handler	handler = null;
	
	private PollingThread	pollingThread = null;
	
	/**
	 * 是否系统设置中打开了GPS开关,这里一定要带一个参数context
	 * @return
	 */
	public static boolean	checkLocationEnabled(Activity activity,boolean isNeedRedirectToTheSystemSetPage){
		// True as soon as any provider but the always-on passive one is enabled. A provider whose
		// check throws is skipped and does not fail the whole test.
		boolean	bIsLocationEnable=false;
		try {
			LocationManager lm =	(LocationManager)activity.getSystemService(Context.LOCATION_SERVICE);
			String[]	arrProviders = prepareLocationProviders(lm);
			if(arrProviders!=null){
			    for (String providerName:arrProviders) {
					try {
							if (!LocationManager.PASSIVE_PROVIDER.equals(providerName) && lm.isProviderEnabled(providerName)) {
							bIsLocationEnable = true;  
							break;
						    	}
				   	}catch (Exception exp) {
						exp.printStackTrace();		   
				       			}
			   	}
			}
			if(isNeedRedirectToTheSystemSetPage){//需要重定向到系统
				if(!bIsLocationEnable){
					openLocationSettings(activity);
				}
			}
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		return bIsLocationEnable;
	}
	/**
	 * 打开系统的定位设置页面
	 * @param context
	 * @return
	 */
	public static boolean openLocationSettings(Activity context)
	{
		try
		{
			Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			// Request code 1 routes the settings result to the activity's onActivityResult. Any
			// failure is swallowed, and the method returns false in every case.
			context.startActivityForResult(intent, 1);
		}
		catch(Exception e)
		{
			
		}
		return false;
	}
	
	/**
	 * Fills a new CellInfo from the cell, Wi-Fi and interface details. The cell part and the
	 * network part each have their own try, so a cell failure still lets the network part run.
	 */
	public static CellInfo	collectNetworkInfo(Context context){
		CellInfo	cellInfo = new CellInfo();
		try {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			CellLocation	cl = tm.getCellLocation();
			if(cl instanceof CdmaCellLocation){
				CdmaCellLocation	cdmaLocation = (CdmaCellLocation)cl;
				String temp = tm.getNetworkOperator();
				int cellId = cdmaLocation.getBaseStationId();
				int areaCode = cdmaLocation.getNetworkId();
				// The operator string is the MCC followed by the MNC. For example "46001" gives
				// mcc 460 and mnc 1. A string shorter than four characters throws and ends the
				// cell part.
				int mcc = Integer.valueOf(temp.substring(0, 3));
				int mnc = Integer.valueOf(temp.substring(3));
				cellInfo.cellId = cellId;
				cellInfo.areaCode = areaCode;
				cellInfo.mcc = mcc;
				cellInfo.mnc = mnc;
			}else if(cl instanceof GsmCellLocation){
				GsmCellLocation gsmLocation = (GsmCellLocation)cl;
				String temp = tm.getNetworkOperator();
				int cellId = gsmLocation.getCid();
				int areaCode = gsmLocation.getLac();
				int mcc = Integer.valueOf(temp.substring(0, 3));
				int mnc = Integer.valueOf(temp.substring(3));
				cellInfo.cellId = cellId;
				cellInfo.areaCode = areaCode;
				cellInfo.mcc = mcc;
				cellInfo.mnc = mnc;
			}
			else{
				// Any other cell type, or a null cell location, leaves the cell fields as they
				// were.
				Log.i("APN GPS ERROR", "Unknown gsm network type.");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			if (wm != null) {
				WifiInfo wifiInfo = wm.getConnectionInfo();
				if(wifiInfo!=null){
					String macAddress = wifiInfo.getMacAddress();
					cellInfo.macAddress = macAddress;
				}
			}

			// Skips loopback and link-local addresses. Only the first IPv4 address and the first
			// other address are kept, because each field is set only while it is empty.
			for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface networkInterface = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = networkInterface.getInetAddresses(); enumIpAddr
					.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress() && !inetAddress.isLinkLocalAddress()) {
						String address = inetAddress.getHostAddress();
						if (address != null && address.length() > 0) {
							boolean isIPv4 = InetAddressUtils.isIPv4Address(address);
							InetAddressUtils.isIPv6Address(address);
							if (isIPv4) {
								if(cellInfo.ipv4Address.length() <=0){
									cellInfo.ipv4Address = address;
								}
							} else {
								// every other address is kept as the IPv6 one
								if(cellInfo.ipv6Address.length()<=0){
									cellInfo.ipv6Address = address;
								}
							}
						}
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return	cellInfo;
	}
	
	public LocationTracker(Context context){
		this.context = context;
	}
	
	/**
	 * Null fixes are ignored. The field can be replaced by a newer fix before the posted task
	 * runs, so every queued task then reports the latest fix.
	 */
	protected void updateLocation(final Location loc){
		if (loc != null){
			this.location = loc;
			this.fixCount++;
			if (this.handler != null){
				LocationPostTask	task = new LocationPostTask(this);
				this.handler.post(task);
			}
		}
	}
	
	/**
	 * Requires a non-null location, which updateLocation ensures before posting. The copied
	 * coordinates are the ones that the geocode step later reads.
	 */
	protected void	processLocation(){
		Location loc = this.location;
		this.longitude = loc.getLongitude();
		this.latitude = loc.getLatitude();
		//callback the listeners
		LocationListener	listener = this.getListener();
		if (listener != null){
			if (listener.onLocationUpdate(this, loc, this.longitude, this.latitude)){
				this.startPolling();
			}
		}
	}
	
	public LocationListener	getListener(){
		return	this.listener;
	}
	
	/**
	 * Calling stop first makes a repeated start replace the old registration instead of adding a
	 * second one.
	 */
	public boolean	start(final long minTime, final float minDistance, LocationListener listener){
		this.stop();
		try {
			this.listener = listener;
			this.handler = new Handler();
			
			LocationManager lm =	(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
			Criteria criteria = new Criteria();        // 构建位置查询条件
			criteria.setAccuracy(Criteria.ACCURACY_FINE);    // 查询精度：高
			criteria.setAltitudeRequired(false);        // 是否查询海拨：否
			criteria.setSpeedRequired(false);            // 是否查询速度：否
			criteria.setBearingRequired(false);        // 是否查询方位角 : 否
			criteria.setCostAllowed(true);            // 是否允许付费：是
			criteria.setPowerRequirement(Criteria.POWER_LOW);     // 电耗：低
			// With enabledOnly set to true, only an enabled provider is picked; null means none
			// matches and no cached fix is read here.
			String	providerName = lm.getBestProvider(criteria, true);
			Location	lastLocation = providerName != null ? lm.getLastKnownLocation(providerName) : null;
			this.gpsListener = new GpsListener(this);//注册位置监听器
			
			if(lastLocation != null){
				this.updateLocation(lastLocation);
			}

			String[]	arrProviders = prepareLocationProviders(lm);

			// Each provider is registered in its own try, so one that fails does not stop the
			// rest. If no cached fix exists yet, the first one found among these providers is
			// reported, and no more are read after it.
			for(String provider:arrProviders){
				try{
					//启用定位服务
					lm.requestLocationUpdates(provider, minTime, minDistance, this.gpsListener);
					if (lastLocation == null){
						lastLocation = lm.getLastKnownLocation(provider);
						if(lastLocation != null){
							this.updateLocation(lastLocation);
						}
					}
				}catch(Exception exp){
					exp.printStackTrace();
				}
			}

		} catch (Exception exp) {
			this.listener = null;
			this.handler = null;
			this.gpsListener = null;
			exp.printStackTrace();
			return false;
		}
		return true;
	}
	
	public void	stop(){
		// The listener is read before the field is cleared so that removeUpdates can still
		// unregister it. Location, coordinates and address are kept.
		GpsListener	listener = this.gpsListener;
		this.fixCount = 0;
		this.handler = null;
		this.gpsListener = null;
		if (listener != null){
			try {
				LocationManager lm =	(LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
				lm.removeUpdates(listener);//取消注册位置监听器
			} catch (Exception exp) {
				exp.printStackTrace();
			}
		}
	}
	
	public String	getAddress(){
		return	this.address;
	}
	
	public String	getCountryName(){
		return	this.countryName;
	}
	
	public String	getLocality(){
		return	this.locality;
	}
	
	public String	getSubLocality(){
		return	this.subLocality;
	}
	
	public String	getThoroughfare(){
		return	this.thoroughfare;
	}

	public String	getFeatureName(){
		return	this.featureName;
	}
	
	public String	getPostalCode(){
		return	this.postalCode;
	}
	
	public void	setAddress(final String address){
		this.address = address;
	}

	public void setCountryName(final String countryName){
		this.countryName = countryName;
	}
	
	public void setLocality(final String locality){
		this.locality = locality;
	}
	
	public void setSubLocality(final String subLocality){
		this.subLocality = subLocality;
	}
	
	public void setThoroughfare(final String thoroughfare){
		this.thoroughfare = thoroughfare;
	}
	
	public void setFeatureName(final String featureName){
		this.featureName = featureName;
	}
	
	public void setPostalCode(final String postalCode){
		this.postalCode = postalCode;
	}
	
	/**
	 * Replacing the previous thread first keeps at most one polling thread referenced. The method
	 * returns false only if creating or starting the thread throws.
	 */
	protected boolean startPolling(){
		this.stopPolling();	//stop the current doing
		
		boolean success = true;
		try {
			PollingThread	thread = new PollingThread(this);
			this.pollingThread = thread;
			thread.start();
		} catch (Exception exp) {
			success = false;
			exp.printStackTrace();
		}		
		return	success;
	}

	@SuppressWarnings("deprecation")
	public boolean	updateCoordinates(final double longitude, final double latitude){
		this.longitude = longitude;
		this.latitude = latitude;
		return this.startPolling();
	}
	
	protected void	stopPolling(){
		try {
			PollingThread	thread = this.pollingThread;
			this.pollingThread = null;
			if (thread != null){
				thread.interrupt();
				thread.stop();
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	@SuppressWarnings("deprecation")
	protected void doReverseGeocode(){
		try {
			if (this.longitude > 0 && this.latitude > 0){
				LocationListener	listener = this.getListener();
				if (listener != null){
					// true from the listener means the address is not resolved here
					if (listener.shouldGeocode(this, this.location, this.longitude, this.latitude)){
						this.geocoded = true;
					} else {
						this.resolveAddress();
					}
					// Posted whether or not an address was filled, so onAddressResolved may
					// receive the previous or the empty address.
					if (this.handler != null){
						AddressResolvedTask task = new AddressResolvedTask(this);
						this.handler.post(task);
					}
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * geocoded is set only on success; a failure leaves both it and the address unchanged.
	 */
	protected boolean resolveAddress(){
		if (this.fillAddressFromGeocoder()){
			this.geocoded = true;
			return	true;
		}
		return	false;
	}
	
	protected boolean	fillAddressFromGeocoder(){
		if (this.location == null){
			return	false;
		}
		// getFromLocation takes latitude before longitude, and at most one result is requested.
		Geocoder	gc = new Geocoder(this.context, Locale.CHINA);
		try {
			List<Address> addrs = gc.getFromLocation(this.latitude, this.longitude, 1);
			// For one result with the address line "Main St", country "C", locality "L" and no
			// sub-locality, the text becomes "Main St, -- C,L,null,", because appending a null
			// string writes "null". An empty result list leaves the address empty.
			StringBuilder	address = new StringBuilder();
			if(addrs.size()>0) {
				Address first = addrs.get(0);
				for (int i = 0; i <= first.getMaxAddressLineIndex(); i++) {
					address.append(first.getAddressLine(i)).append(",");   //获取地址
				}
				address.append(" -- ");
				address.append(first.getCountryName()).append(",");
				address.append(first.getLocality()).append(",");
				address.append(first.getSubLocality()).append(",");
			}
			this.address = address.toString();
		} catch (Exception exp) {
			exp.printStackTrace();
			return	false;
		}
		return true;
	}

	/**
	 * Returns all location providers, falling back to network and gps when there are none.
	 * @param lm
	 * @return
	 */
	private static String[] prepareLocationProviders(LocationManager lm) {
		// The result is never null or empty, so callers can loop over it directly.
		String[]	arrProviders=null;
		List<String>	matchingProviders = lm.getAllProviders();
		if(matchingProviders!=null&&matchingProviders.size()>0){
			arrProviders = new	String[matchingProviders.size()];
			matchingProviders.toArray(arrProviders);
		}
		if(arrProviders==null || arrProviders.length<=0){
			arrProviders= new	String[]{
					LocationManager.NETWORK_PROVIDER,
					LocationManager.GPS_PROVIDER};
		}
		return arrProviders;
	}
	
}
