/*
 * Moves processLocation, and so the listener's onLocationUpdate, onto the tracker's handler
 * thread.
 */
package vallelin.sys;

class LocationPostTask implements Runnable{

	final LocationTracker	tracker;
	
	LocationPostTask(final LocationTracker tracker){
		this.tracker = tracker;
	}

	@Override
	public void run() {
		this.tracker.processLocation();
	}
	
}
