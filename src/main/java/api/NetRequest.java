package api;

import java.util.Vector;

import app.http.UploadRequest;
import app.util.LoadTask;

/**
 * One queued server call: address, method, parameters, listener and the caller's own values.
 * retryCount and retryDelayMs are kept as given; callers read them back as tags.
 */
public class NetRequest {
	protected String url = "";
	protected boolean post = true;
	protected boolean multipart = false;
	protected boolean fromCache = false;				// first argument of the callback
	protected Vector<UploadRequest> params = new Vector<UploadRequest>();
	protected ResponseListener listener = null;
	protected Object extra = null;
	protected int retryCount = 0;
	protected long retryDelayMs = 0;
	protected LoadTask task = null;					// the load task running it
	protected boolean done = false;					// finished (answered or cancelled)

	public NetRequest(String url, boolean post, boolean multipart, ResponseListener listener, Object extra) {
		this.url = url;
		this.post = post;
		this.multipart = multipart;
		this.listener = listener;
		this.extra = extra;
	}

	public String getUrl() { return this.url; }
	public boolean isPost() { return this.post; }
	public int getRetryCount() { return this.retryCount; }
	public long getRetryDelayMs() { return this.retryDelayMs; }

	public void addParam(String key, String value) {
		this.params.add(new UploadRequest(key, value == null ? "" : value, app.http.UploadType.HttpUploadString));
	}

	public void addFile(String key, byte[] data, String ext) {
		this.params.add(new UploadRequest(key, data, ext));
	}

	/**
	 * Frees the task and parameters of a finished request; returns false while it is still queued
	 * or running.
	 */
	public boolean release() {
		if (this.done) {
			this.task = null;
			this.params.clear();
		}
		return this.done;
	}
}
