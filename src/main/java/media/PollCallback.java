package media;

import android.os.Handler;

/**
 * Called by PollingTask on its handler's thread once per period. Returning false stops the task.
 */
public interface PollCallback {
	boolean poll(PollingTask sender, Object obj, Handler handler);
}
