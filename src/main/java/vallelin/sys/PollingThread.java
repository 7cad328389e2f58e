/*
 * Performs one reverse-geocode pass for the tracker off the handler thread, then exits.
 */
package vallelin.sys;

public class PollingThread extends Thread{

	public PollingThread(final LocationTracker tracker){
		this.tracker = tracker;
	}
	
	private LocationTracker	tracker = null;
	
	@Override
	public void run() {
		if (this.tracker != null){
			this.tracker.doReverseGeocode();
		}
		Thread.yield();
	}
	
}
