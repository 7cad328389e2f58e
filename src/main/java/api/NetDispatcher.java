package api;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Vector;

import app.http.LooperCallback;
import app.http.LooperThread;
import app.http.UploadRequest;
import app.util.LoadTask;

/**
 * Runs queued NetRequests one after another on worker threads and hands each result to its
 * listener on the main looper.
 */
public class NetDispatcher implements LooperCallback {
	private static NetDispatcher instance = null;
	private static Activity activity = null;

	private final Vector<NetRequest> queue = new Vector<NetRequest>();
	private final Vector<NetRequest> runningRequests = new Vector<NetRequest>();
	private final Vector<LooperThread> workers = new Vector<LooperThread>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private int workerCount = 1;
	private boolean running = false;
	private LoginExpiryHandler callback = null;

	private NetDispatcher(int workerCount) {
		if (workerCount > 0) this.workerCount = workerCount;
	}

	/**
	 * @param workers number of worker threads (0 for one)
	 */
	public static void init(Activity act, int workers) {
		release();
		activity = act;
		instance = new NetDispatcher(workers);
	}

	public static NetDispatcher getInstance() {
		return instance;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void release() {
		if (instance != null) {
			instance.clearQueue();
			instance.setRunning(false);
			instance = null;
		}
	}

	/**
	 * True when the app may not use the network (the INTERNET permission is not granted).
	 */
	public static boolean isNetworkPermissionDenied(Context context, String host) {
		if (context == null) return false;
		return context.checkCallingOrSelfPermission(Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED;
	}

	public void setCallback(LoginExpiryHandler handler) {
		this.callback = handler;
	}

	public void clearHandler() {
		this.callback = null;
	}

	/**
	 * Queues a request and starts the workers when they are stopped.
	 */
	public boolean add(NetRequest request) {
		if (request == null) return false;
		synchronized (this.queue) {
			this.queue.add(request);
			this.queue.notifyAll();
		}
		setRunning(true);
		return true;
	}

	/**
	 * Starts the workers, or stops them after their current request.
	 */
	public void setRunning(boolean run) {
		synchronized (this.queue) {
			if (run == this.running) return;
			this.running = run;
			if (run) {
				this.workers.clear();
				for (int i = 0; i < this.workerCount; ++i) {
					LooperThread worker = new LooperThread();
					worker.callback = this;
					worker.workId = i;
					worker.setDaemon(true);
					this.workers.add(worker);
					if (!worker.startLooper()) this.workers.remove(worker);
				}
				// No thread started: stay stopped, the next add tries again
				if (this.workers.isEmpty()) this.running = false;
			} else {
				this.workers.clear();
				this.queue.notifyAll();
			}
		}
	}

	/**
	 * Cancels every queued and running request; none of the queued ones is sent.
	 */
	public void clearQueue() {
		synchronized (this.queue) {
			for (NetRequest r : this.queue) r.done = true;
			this.queue.clear();
			for (NetRequest r : this.runningRequests) {
				if (r.task != null) r.task.cancel();
			}
		}
	}

	/**
	 * Cancels one request: a queued one is dropped, a running one is answered as failed.
	 */
	public void remove(NetRequest request) {
		if (request == null) return;
		synchronized (this.queue) {
			if (this.queue.remove(request)) request.done = true;
			if (request.task != null) request.task.cancel();
		}
	}

	@Override
	public void onRun(LooperThread owner, int id) {
		for (;;) {
			NetRequest request = null;
			synchronized (this.queue) {
				while (this.running && this.workers.contains(owner) && this.queue.isEmpty()) {
					try {
						this.queue.wait();
					} catch (InterruptedException e) {
					}
				}
				if (!this.running || !this.workers.contains(owner)) return;
				request = this.queue.remove(0);
				request.task = new LoadTask();
				this.runningRequests.add(request);
			}
			execute(request);
		}
	}

	@Override
	public void onMessage(LooperThread owner, int id, Message msg) {
	}

	private void execute(final NetRequest request) {
		final LoadTask task = request.task;
		task.reset();
		task.clearResponse();
		task.setUrl(request.url);
		task.setPost(request.post);
		task.setEncoding("UTF-8");
		task.setSyncCookies(false);
		task.setSaveCookies(false);
		for (UploadRequest p : request.params) task.addParam(p);

		boolean ok = false;
		if (!task.isCancelled()) ok = task.send(request.multipart);
		final boolean success = ok && !task.isCancelled();
		final String body = task.getResponseText();

		synchronized (this.queue) {
			this.runningRequests.remove(request);
		}
		// The result is handed over on the main thread
		this.mainHandler.post(new Runnable() {
			@Override
			public void run() {
				request.done = true;
				if (request.listener != null) {
					request.listener.onResponse(request.fromCache, task, success, body, request, request.extra, null);
				}
				LoginExpiryHandler expiry = NetDispatcher.this.callback;
				if (expiry != null) expiry.checkResponse(success, body);
			}
		});
	}
}
