/*
 * Forwards each non-null fix from an Android location provider to the LocationTracker given at
 * construction. Provider status, enable and disable callbacks are ignored.
 */
package vallelin.sys;

import android.location.Location;
import android.os.Bundle;

/**
 * Hands every fix of a provider to its LocationTracker.
 */
public class GpsListener implements android.location.LocationListener {
	private LocationTracker tracker = null;

	public GpsListener(LocationTracker tracker) {
		this.tracker = tracker;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			// Null fixes are dropped here, so updateLocation is only called with a real Location.
			tracker.updateLocation(location);
		}
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}
}
