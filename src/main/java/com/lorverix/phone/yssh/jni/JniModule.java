/*
 * Wraps a native library through one shared JniNativeApi and an int instance handle. The lifecycle
 * runs ModCreate, then ModStart, then the send and query calls, and ends with ModStop and
 * ModDestroy. Every call first checks ModIsCreate and returns a neutral value such as 0, false,
 * -1, null or an empty string when no instance exists. The nested SyncRunable runs
 * ModThreadSafeSync on a Handler's thread, re-posting itself every 10 ms on SDK 10 and below, and
 * otherwise only when SendPost is called.
 */
package com.lorverix.phone.yssh.jni;

import android.os.Build;
import android.os.Handler;

public class JniModule {
	// 本地模块实例句柄,0 表示未创建
	protected int instance = 0;

	/**
	 * Static, so all modules share one native bridge, which is created once when the class loads.
	 */
	private static JniNativeApi jniapi = null;

	static {
		// If the library cannot be loaded, class initialization fails and no module can be
		// constructed.
		System.loadLibrary("JniNativeApi");
		jniapi = new JniNativeApi();
	}

	protected SyncRunable syncRunning = null;

	public boolean SendPost() {
		return (syncRunning != null) ? syncRunning.Post() : false;
	}

	public int ModThreadSafeSync(JniModuleNotify pNotify) {
		return ModIsCreate() ? jniapi.ModThreadSafeSync(this.instance, pNotify)
				: -1;
	}

	public boolean ModIsCreate() {
		return (this.instance != 0);
	}

	public void ModDestroy() {
		ModStop();

		// The field is cleared before the native destroy, so ModIsCreate already reports false
		// while the handle is being released.
		int instance = this.instance;
		this.instance = 0;
		if (instance != 0) {
			jniapi.ModDestroy(instance);
		}
	}

	public boolean ModCreate() {
		// Any previous instance is stopped and destroyed first; if the native create returns 0 the
		// handle stays 0 and the method returns false.
		ModDestroy();

		int instance = jniapi.ModCreate(Build.VERSION.SDK_INT);
		if (instance != 0) {
			this.instance = instance;
		}

		return ModIsCreate();
	}

	public boolean ModStart(JniModuleNotify pNotify, Object context,
			final String url, final String tag, final String appver,
			final String token, final String deviceToken,
			final String langcode, final String curwebcode, final String curip,
			final int activeuseroptioncode, final int optionCode,
			final String userToken) {
		boolean bRes = false;

		if (ModIsCreate()) {
			// The runner syncs the module returned by pNotify.GetJni() and is started before the
			// native start.
			syncRunning = new SyncRunable(pNotify, pNotify.GetJni(),
					Build.VERSION.SDK_INT);
			syncRunning.Start();

			byte[] _o_url = GetStringBytes(url);
			byte[] _o_tag = GetStringBytes(tag);
			byte[] _o_clientver = GetStringBytes(appver);
			byte[] _o_token = GetStringBytes(token);
			byte[] _o_deviceToken = GetStringBytes(deviceToken);
			byte[] _o_langcode = GetStringBytes(langcode);
			byte[] _o_curwebcode = GetStringBytes(curwebcode);
			byte[] _o_curip = GetStringBytes(curip);
			byte[] _o_userToken = GetStringBytes(userToken);

			// Reads the current static address, so a preset from JniAndNetworkDefineBase must be
			// applied before ModStart.
			byte[] _o_smartcloudip = GetStringBytes(JniAndNetworkDefineBase.SmartCloudUdpServerIp);
			
			bRes = jniapi.ModStart(this.instance, pNotify, context, _o_url,
					_o_tag, _o_clientver, _o_token, _o_deviceToken, _o_langcode,
					_o_curwebcode, _o_curip, activeuseroptioncode, optionCode,
					_o_userToken, 0,_o_smartcloudip);
		}

		return bRes;
	}

	public void ModStop() {
		// The sync runner is stopped before the native stop, so no queued sync runs against a
		// stopped instance.
		if (syncRunning != null) {
			syncRunning.Stop();
			syncRunning = null;
		}

		if (ModIsCreate()) {
			jniapi.ModStop(this.instance);
		}
	}

	public boolean ModAutoReStart(int cmdid) {
		return ModIsCreate() ? jniapi.AutoReStart(this.instance, cmdid) : false;
	}

	public boolean ModIsSession() {
		return ModIsCreate() ? jniapi.ModIsSession(this.instance) : false;
	}

	public Object ModGetContext() {
		return ModIsCreate() ? jniapi.ModGetContext(this.instance) : null;
	}

	public String ModGetSessionId() {
		if (ModIsCreate()) {
			String sid = jniapi.ModGetSessionId(this.instance);
			// A null or empty native session id is returned as an empty string.
			if (sid != null && sid.length() > 0) {
				return sid;
			}
		}
		return "";
	}

	protected byte[] GetStringBytes(String pbs) {
		// Text is encoded as GB2312; an empty string, a null string or an encoding failure returns
		// this one-byte array holding a single zero.
		byte[] pb = new byte[1];

		try {
			if (pbs.length() > 0) {
				pb = pbs.getBytes("GB2312");
			}
		} catch (Exception e) {
		}

		return pb;
	}

	/*
	 * 向服务器提交报告个人信息
	 */
	public int ModSendReportForUserInfo(long newInc, int userSex, String userPhone) {
		return ModIsCreate() ? jniapi.ModSendReportForUserInfo(this.instance,
				newInc, userSex, GetStringBytes(userPhone)) : 0;
	}

	/*
	 * 发送GPS定位信息
	 */
	public int ModSendReportForGpsInfo(double Latitude, double Longitude,
			String country, String provinces, String city, String publicip) {
		return ModIsCreate() ? jniapi.ModSendReportForGpsInfo(this.instance,
				Latitude, Longitude, GetStringBytes(country),
				GetStringBytes(provinces), GetStringBytes(city),
				GetStringBytes(publicip)) : 0;
	}

	/*
	 * 按编号拉取数据详情
	 */
	public int ModSendDataPullById(long detailId, long requstCheckid) {
		return ModIsCreate() ? jniapi.ModSendDataPullById(this.instance,
				detailId, requstCheckid) : 0;
	}

	/*
	 * 发送会话保持检测
	 */
	public int ModSendSessionKeepCheck() {
		return ModIsCreate() ? jniapi.ModSendSessionKeepCheck(this.instance) : 0;
	}

	/*
	 * 应用模块切换
	 */
	public int ModSendAppNodeChange(int appNode) {
		return ModIsCreate() ? jniapi.ModSendAppNodeChange(this.instance,
				appNode) : 0;
	}

	public static class SyncRunable implements Runnable {
		protected Handler syncHandler = null;
		JniModuleNotify notifyobj = null;
		JniModule jniModule = null;
		boolean isworking = false;

		/**
		 * True only for SDK 10 and below, where run re-posts itself as a polling loop.
		 */
		boolean isautotimechecked = false;
		
		public SyncRunable(){
			// The no-argument Handler binds to the constructing thread's Looper, so the runner
			// must be built on a thread that has one.
			this.syncHandler = new Handler();
		}
		
		public SyncRunable(JniModuleNotify pNotify, JniModule jni, int clientbuildapiversion){
			this.jniModule = jni;
			this.notifyobj = pNotify;
			this.syncHandler = new Handler();
			
			if(clientbuildapiversion <= 10){
				/*
				 * SDK 10 及以下定时轮询同步
				 */
				isautotimechecked = true;
			}
		}
		
		public boolean Start(){
			// In polling mode Start queues the first run; otherwise runs happen only through Post.
			if(!this.isworking){
				this.isworking = true;
				if(isautotimechecked)
					Post();
			}
			return this.isworking;
		}
		
		public void Stop(){
			this.isworking = false;
			if(this.syncHandler != null){
				// Removes any queued run, so a pending 10 ms re-post does not fire after Stop.
				this.syncHandler.removeCallbacks( this );
			}
		}
		
		public boolean Post(){
			return (this.syncHandler != null && this.isworking ) ? this.syncHandler.post(this) : false;
		}
		
		@Override
		public void run() {
			jniModule.ModThreadSafeSync( this.notifyobj );
			
			if( isautotimechecked ){
				// Re-posting only in polling mode keeps the loop going until Stop sets isworking
				// to false.
				GoPost();
			}
		}

		private boolean GoPost(){
			return (this.syncHandler != null && this.isautotimechecked && this.isworking ) ? this.syncHandler.postDelayed(this, 10) : false;
		}
	}
}
