package media;

import android.app.Activity;
import android.os.Handler;

/**
 * Repeats a PollCallback every period milliseconds on the given handler, until stop() is called or
 * the callback returns false. The activity is passed to the callback as its obj argument.
 */
public class PollingTask implements Runnable {
	protected Activity activity = null;
	protected PollCallback callback = null;
	protected Handler handler = null;
	protected int period = 1000;
	protected boolean running = false;

	/**
	 * A running task is stopped first, so only one schedule exists. The first poll comes one period
	 * after the start.
	 */
	public void start(Activity activity, PollCallback callback, Handler handler, int period) {
		this.stop();
		this.activity = activity;
		this.callback = callback;
		this.handler = handler;
		this.period = period;
		this.running = true;
		handler.postDelayed(this, period);
	}

	public void stop() {
		this.running = false;
		if (this.handler != null) {
			this.handler.removeCallbacks(this);
		}
	}

	@Override
	public void run() {
		if (!this.running) return;
		if (this.callback.poll(this, this.activity, this.handler)) {
			// The callback may have stopped the task itself.
			if (this.running) {
				this.handler.postDelayed(this, this.period);
			}
		}
		else {
			this.stop();
		}
	}
}
