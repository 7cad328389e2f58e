package api;

import android.view.View;

import app.util.LoadTask;

/**
 * Receives the result of a NetRequest on the main thread.
 */
public interface ResponseListener {
	/**
	 * @param fromCache the flag the request was created with (false for API requests)
	 * @param task      the load task that ran the request
	 * @param success   whether the HTTP exchange succeeded
	 * @param body      the reply text
	 * @param request   the request
	 * @param extra     the caller's value given when the request was created
	 * @param view      the target view (null when unused)
	 */
	void onResponse(boolean fromCache, LoadTask task, boolean success, String body, NetRequest request, Object extra, View view);
}
