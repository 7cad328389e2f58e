package app.util;

import app.http.HttpRequest;

/**
 * An HttpRequest that the dispatcher can cancel while it is queued or running.
 */
public class LoadTask extends HttpRequest {
	private boolean cancelled = false;

	public boolean isCancelled() { return this.cancelled; }
	public void cancel() { this.cancelled = true; }
}
