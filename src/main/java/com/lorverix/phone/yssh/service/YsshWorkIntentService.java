package com.lorverix.phone.yssh.service;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Message;
import android.os.PowerManager;

import com.lorverix.phone.yssh.SdkContextHelper;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg;
import com.lorverix.phone.yssh.sharepub.ServiceInitHelper;
import com.lorverix.phone.yssh.ui.CallbackHandler;
import com.lorverix.phone.yssh.ui.MessageCallback;

import vallelin.bootandservice.AndroidWorkIntentService;
import vallelin.sys.LocationListener;
import vallelin.sys.LocationTracker;

/**
 * The background worker the activity talks to by broadcast. It listens on the activity's action
 * (extra "idmsg" 51001-51004, 52001-52006) and answers on the service action:
 * 55001 handshake, 55002 session state, 55003 a geocoded GPS fix, 55004 logout.
 * While the activity is in front it tracks the location; each new fix is geocoded by a
 * GpsLocationTask, which posts the result back as message 9391.
 */
public class YsshWorkIntentService extends AndroidWorkIntentService implements BroadcastHandler, MessageCallback, LocationListener {
	static final String ACTIVITY_ACTION = "com.lorverix.phone.yssh.activity.BROADCAST";
	static final String SERVICE_ACTION  = "com.lorverix.phone.yssh.service.BROADCAST";

	/**
	 * Bound to the main looper; GpsLocationTask sends its result through it.
	 */
	CallbackHandler handler = null;
	/**
	 * Set while a GpsLocationTask runs, so only one lookup is in flight; the task clears it.
	 */
	volatile boolean geocodeRunning = false;
	/**
	 * The location tracker; SdkContextHelper.getSdkToken reads its coordinates.
	 */
	public SdkContextHelper tracker = null;
	private boolean tracking = false;
	private YsshWorkBroadcastSendBase receiver = null;
	private YsshBroadcastMsg.ActivityUserSession session = null;
	private YsshBroadcastMsg.ServicesGpsInfo gpsInfo = null;
	/**
	 * Sessions taken over from the activity since the service started; sent as "createcount".
	 */
	private int createCount = 0;
	private int geocodeCount = 0;
	private volatile boolean running = true;
	private boolean working = false;

	/**
	 * A partial wake lock, tagged with the caller's name. Null when it cannot be had.
	 */
	public static PowerManager.WakeLock acquireWakeLock(Context context, String tag) {
		try {
			PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, tag);
			lock.acquire();
			return lock;
		} catch(Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public static void releaseWakeLock(PowerManager.WakeLock lock) {
		try {
			if (lock != null && lock.isHeld()) {
				lock.release();
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starting a running service only delivers another start; false when the start throws.
	 */
	public static boolean startWorkService(Context context) {
		try {
			context.startService(new Intent(context, YsshWorkIntentService.class));
			return true;
		} catch(Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public YsshWorkIntentService() {
		showStatus = false;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		running = true;
		// Started at boot or by the alarm, the process may have no activity to set the server up.
		ServiceInitHelper.init(this);
		handler = new CallbackHandler(this, this);
		tracker = new SdkContextHelper(this);
		// A fix stored by an earlier run is kept, but only a fresh one is broadcast.
		YsshBroadcastMsg.ServicesGpsInfo stored = new YsshBroadcastMsg.ServicesGpsInfo();
		if (stored.Read(this)) {
			gpsInfo = stored;
			geocodeCount = stored.count;
		}
		receiver = new YsshWorkBroadcastSendBase(this, this);
		YsshWorkBroadcastSendBase.registerReceiver(this, receiver, ACTIVITY_ACTION);
	}

	/**
	 * Only the first start is queued: its onHandleIntent holds the service until onDestroy. Later
	 * starts (the minute alarm of YsshBootReceiver) find it running and change nothing.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		if (!working) {
			working = true;
			super.onStart(intent, startId);
		}
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// Keeps the worker, and with it the service and its receiver, alive; checked every second.
		while (running) {
			try {
				Thread.sleep(1000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDestroy() {
		running = false;
		stopTracking();
		if (receiver != null) {
			YsshWorkBroadcastSendBase.unregisterReceiver(this, receiver);
			receiver = null;
		}
		super.onDestroy();
	}

	private Intent createServiceIntent(int idmsg) {
		Intent intent = YsshWorkBroadcastSendBase.createIntent(SERVICE_ACTION);
		intent.putExtra("idmsg", idmsg);
		return intent;
	}

	private boolean isLoggedIn() {
		// userRegIsMail marks an account that holds a web session.
		return session != null && session.userRegIsMail;
	}

	/**
	 * 55001 and 55002 carry the session as the activity maps it: "id" the user id, "is" logged in,
	 * "ip" the user name. "port" (the user type) is not held here and reads as 0.
	 */
	private void sendSession(int idmsg, boolean requested) {
		Intent intent = createServiceIntent(idmsg);
		intent.putExtra("id", session != null ? String.valueOf(session.userId) : "");
		intent.putExtra("is", isLoggedIn());
		intent.putExtra("ip", session != null ? session.userName : "");
		if (idmsg == 55002) {
			intent.putExtra("isreq", requested);
		}
		YsshWorkBroadcastSendBase.send(this, intent);
	}

	private void sendGps() {
		if (gpsInfo != null && gpsInfo.isdataed) {
			Intent intent = createServiceIntent(55003);
			intent.putExtra("gps", gpsInfo);
			YsshWorkBroadcastSendBase.send(this, intent);
		}
	}

	private void startTracking() {
		if (!tracking) {
			// Fixes at most once a minute or after 100 m; false when no provider can be used.
			tracking = tracker.start(60 * 1000, 100, this);
		}
	}

	private void stopTracking() {
		if (tracking) {
			tracker.stop();
			tracking = false;
		}
	}

	/**
	 * Broadcasts from the activity, on the main thread.
	 */
	@Override
	public void handle(Object sender, Object payload, Context context, Intent intent) {
		int idmsg = intent.getIntExtra("idmsg", 0);
		switch (idmsg) {
			case 51001:	// activity started: handshake
				sendSession(55001, true);
				startTracking();
				break;
			case 51003:	// activity resumed: track again and send the fix it may have missed
				startTracking();
				sendGps();
				break;
			case 51002:	// activity exits
			case 51004:	// activity paused
				stopTracking();
				break;
			case 52001:	// session state requested
				sendSession(55002, true);
				break;
			case 52002: {	// the activity's account
				YsshBroadcastMsg.ActivityUserSession s =
					(YsshBroadcastMsg.ActivityUserSession)intent.getSerializableExtra("userwebsessionid");
				if (s != null) {
					boolean taken = s.userRegIsMail && !isLoggedIn();
					session = s;
					if (taken) {
						createCount++;
						// a session taken over: its state goes to the activity unasked, which then
						// reports the session id to the server
						sendSession(55002, false);
					}
				}
				break;
			}
			case 52003: {	// logout
				Intent out = createServiceIntent(55004);
				out.putExtra("createcount", createCount);
				out.putExtra("sessip", session != null ? session.userName : "");
				session = null;
				YsshWorkBroadcastSendBase.send(this, out);
				break;
			}
			case 52006:	// stored location removed: start counting afresh
				gpsInfo = null;
				geocodeCount = 0;
				break;
			default:	// 52004 files and 52005 saved account cleared: nothing held here
				break;
		}
	}

	/**
	 * 9391 from GpsLocationTask: the geocoded fix is counted, stored and broadcast as 55003.
	 */
	@Override
	public void onMessage(CallbackHandler owner, Message msg) {
		if (msg.what == 9391 && msg.obj != null) {
			YsshBroadcastMsg.ServicesGpsInfo info = (YsshBroadcastMsg.ServicesGpsInfo)msg.obj;
			info.count = ++geocodeCount;
			info.Save(this);
			gpsInfo = info;
			sendGps();
		}
	}

	/**
	 * Every new fix is geocoded.
	 */
	@Override
	public boolean onLocationUpdate(LocationTracker tracker, Location location, double longitude, double latitude) {
		return true;
	}

	/**
	 * On the tracker's polling thread: the address comes from the web geocoder, run on its own
	 * thread, and not from the tracker. The polling thread may be stopped by the next fix at any
	 * point, so the lookup is started from the main thread, where geocodeRunning cannot be left
	 * set without a lookup.
	 */
	@Override
	public boolean shouldGeocode(LocationTracker tracker, Location location, double longitude, double latitude) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (!geocodeRunning) {
					geocodeRunning = true;
					new Thread(new GpsLocationTask(YsshWorkIntentService.this)).start();
				}
			}
		});
		return true;
	}

	/**
	 * shouldGeocode always answers true, so the tracker resolves no address of its own.
	 */
	@Override
	public void onAddressResolved(LocationTracker tracker, Location location, double longitude, double latitude, String address) {
	}
}
