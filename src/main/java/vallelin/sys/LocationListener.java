package vallelin.sys;

import android.location.Location;

/**
 * onLocationUpdate and onAddressResolved run on the thread that called start. shouldGeocode runs
 * on the polling thread, so it must not assume that thread.
 */
public interface LocationListener{

	/**
	 * This callback will be called whenever location is changed, return whether restart polling.
	 * @return
	 */
	public boolean	onLocationUpdate(LocationTracker tracker, Location location, double longitude, double latitude);
	
	/**
	 * This callback will be called on the polling thread after getting the latest location,
	 * just return boolean	true means you won't want location
	 * listener to resolve the address, otherwise it will resolve address.
	 * @param tracker
	 * @param longitude
	 * @param latitude
	 * @return
	 */
	public boolean shouldGeocode(LocationTracker tracker, Location location, double longitude, double latitude);
	
	/**
	 * This callback will be called after the address step of the polling thread,
	 * posted to the tracker's handler.
	 * @param tracker
	 * @param location
	 * @param longitude
	 * @param latitude
	 * @param address
	 */
	public void onAddressResolved(LocationTracker tracker, Location location,
			double longitude, double latitude , String address);
	
}
