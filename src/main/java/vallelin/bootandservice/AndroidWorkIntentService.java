package vallelin.bootandservice;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

/**
 * Base of the app's background workers, an IntentService. With showStatus set, each stage of the
 * service's life is written to the log under the subclass's name.
 */
public abstract class AndroidWorkIntentService extends IntentService {
	protected boolean showStatus = true;

	public AndroidWorkIntentService() {
		super("AndroidWorkIntentService");
	}

	private void status(String stage) {
		if (showStatus) {
			Log.i(getClass().getSimpleName(), stage);
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		status("onCreate");
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		status("onStart " + startId);
	}

	@Override
	public void onDestroy() {
		status("onDestroy");
		super.onDestroy();
	}
}
