/*
 * Runs on the tracker's handler after a geocode pass, handing the listener the tracker's current
 * location, coordinates and address.
 */
package vallelin.sys;

class AddressResolvedTask implements Runnable{

	AddressResolvedTask(final LocationTracker tracker){
		this.tracker = tracker;
	}
	
	final LocationTracker	tracker;
	
	@Override
	public void run() {
		LocationListener	listener = this.tracker.getListener();
		if (listener != null){
			listener.onAddressResolved(this.tracker, this.tracker.location, 
					this.tracker.longitude, this.tracker.latitude,
					this.tracker.getAddress());
		}
	}
	
}
