package app.question;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import android.view.View;

import java.util.Arrays;

import api.ApiRequests;
import api.NetDispatcher;
import api.NetRequest;
import api.ResponseListener;
import app.cache.CacheManager;
import app.http.AppUtils;
import app.util.LoadTask;
import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg.ActivityUserSession;

/**
 * Holds the single session; getInstance returns null until init has run, and each init call
 * replaces the previous instance.
 */
public class UserSession extends UserProfile implements ResponseListener {
	
	private static UserSession instance = null;
	
	public static UserSession getInstance() {
		return instance;
	}
	
	public static void init(Context context, MainController c) {
		instance = new UserSession(context, c);
	}
	
	public static String getDeviceId(Context context) {
    	return AppUtils.getDeviceUuid(context);
    }
    
    public static String getPlatform() {
    	return "android";
    }
    
    /**
     * devType is always empty, so this returns only the platform string, "android".
     */
    public static String getOsName(Context context) {
        String osType = "";
        String devType = "";
        try {
        	osType = osType + getPlatform();
            osType = osType + devType;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return osType;
    }
    
    public static String getDevice(Context context) {
    	return getDeviceId(context);
    }

	private MainController connection = null;
	
	protected boolean loggedIn = false;
	protected String userId = "";
	protected String userName = "";
	protected int userType = 0;
	protected boolean userRegIsMail = false;
	protected String pendingTag = "";
	protected long loginTime = 0;
	protected long expireTime = 0;
	protected String webSessionKey = "";
	protected String userCode = "";
	protected String city = "";
	protected String district = "";
	
	protected UserSession(Context context, MainController c) {
		super(context);
		this.connection = c;
	}
	
	/**
	 * Needs init to have run first, since the login time is read from the shared instance. Builds
	 * a platform report from build fields and telephony identifiers and hands it to ApiRequests.
	 */
	public static void reportDeviceInfo(Context context) {
		
        String loginTime = String.valueOf(getInstance().getLoginTime());
        
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        
        String deviceId1 = Build.ID;
        String deviceId2 = Build.MODEL;
        String version = Build.VERSION.RELEASE;
        String osname = "Android " + Build.VERSION.RELEASE;
        String osversion = Build.VERSION.SDK;
        String devicetype = getDevice(context);
        String MOB = telephonyManager.getDeviceId();
        String DS = telephonyManager.getSimSerialNumber();
        
        ApiRequests.createSetAccountUserPlatformRequest(
        		ApiRequests.getInstance(),
        		String.valueOf(loginTime),
        		deviceId1,
        		deviceId2,
        		version,
        		osname,
        		osversion,
        		devicetype,
        		MOB,
        		DS);
	}
	
	/**
	 * Stores the login data, then broadcasts it to the controller. It always returns true,
	 * whatever the arguments. The reply text, the two file domains and the points/answer gift
	 * counts have no reader in the session and are not kept.
	 */
	public boolean login(String sessionKey, String reply, String name, String pass, String fileDomain, String apiDomain, int pointsGifts, int answerGifts, int gifts, int points) {
		
		setWebSessionKey(sessionKey);
		setAccount(name);
		setPassword(pass);
		setUserRegIsMail(true);
		setGiftCount(gifts);
		setPoints(points);
		
		broadcastSession();
		
		return true;
	}
	
	/**
	 * Sends the current id, account, account type and web session key as one object under the
	 * extra "userwebsessionid", on the controller's intent with code 52002.
	 */
	public void broadcastSession() {
		ActivityUserSession session = new ActivityUserSession();
		session.userId = getAccountId();
		session.userName = getAccount();
		session.userRegIsMail = getUserRegIsMail();
		session.webSessionKey = getWebSessionKey();
		Intent broadcast = connection.createBroadcastIntent(52002);
		broadcast.putExtra("userwebsessionid", session);
		connection.sendIntent(broadcast);
	}
	
	/**
	 * Order matters here: queued network requests are dropped and the dispatcher is stopped before
	 * any session field is reset. If no dispatcher exists, that step is skipped.
	 */
	public boolean logout() {
		
		NetDispatcher dispatcher = NetDispatcher.getInstance();
		if (dispatcher != null) {
			dispatcher.clearQueue();
			dispatcher.setRunning(false);
		}
		
		setUserRegIsMail(false);
		setExpireTime(0);
		setWebSessionKey("");
    	setAccount("");
		setPassword("");
		
		resetFields();
		releaseAvatar();
		
		// Listeners learn of the logout only after every field has been reset.
		Intent broadcast = connection.createBroadcastIntent(52003);
		connection.sendIntent(broadcast);
		
		return true;
	}
	
	/**
	 * Asks for the avatars of other accounts (the askers of listed questions) that cache 102 does
	 * not hold yet, one get_account_useravatar request per account. With a null listener the
	 * replies come to this session, which keeps each image in cache 102 under its account id, where
	 * the question rows and panels look avatars up; a given listener gets the replies with extra.
	 */
	public void submitRequest(Long[] accountIds, ResponseListener listener, Object extra) {
		CacheManager cache = CacheManager.getInstance();
		for (int i = 0; i < accountIds.length; i++) {
			// An account listed twice in one batch is asked for once.
			if (accountIds[i] <= 0 || Arrays.asList(accountIds).indexOf(accountIds[i]) < i
					|| cache.findCache(102, accountIds[i], 0, "", false, false) != null) continue;
			ApiRequests.createGetAccountUserAvatarRequest(listener != null ? listener : this,
					accountIds[i], listener != null ? extra : accountIds[i]);
		}
	}
	
	/**
	 * An avatar from submitRequest (extra is its account id) is written to a new cache file and
	 * saved as cache 102. A failed download is not kept, so a later list page asks again.
	 */
	@Override
	public void onResponse(boolean fromCache, LoadTask task, boolean success, String body, NetRequest request, Object extra, View view) {
		String path = CacheManager.newFilePath(true);
		if (success && LoadTask.writeFile(path, task.getResponseBody())) {
			CacheManager.getInstance().saveCache(102, (Long) extra, 0, request.getUrl(), path, "", false);
		}
	}
	
	/**
	 * After a login: the web account is logged in with a session key and the reply gave an
	 * account id.
	 */
	public boolean isOnline() {
		return userRegIsMail && webSessionKey.length() > 0 && getAccountId() > 0;
	}
	
	public boolean getLoggedIn() {
		return loggedIn;
	}

	public void setLoggedIn(boolean loggedIn) {
		this.loggedIn = loggedIn;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserType() {
		return userType;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public boolean getUserRegIsMail() {
		return userRegIsMail;
	}

	public void setUserRegIsMail(boolean userRegIsMail) {
		this.userRegIsMail = userRegIsMail;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}

	public long getExpireTime() {
		return expireTime;
	}

	public void setExpireTime(long expireTime) {
		this.expireTime = expireTime;
	}

	public String getWebSessionKey() {
		return webSessionKey;
	}

	public void setWebSessionKey(String webSessionKey) {
		this.webSessionKey = webSessionKey;
	}

	public String getCity() {
		return city;
	}

	/**
	 * Null or empty input is ignored and the previous city is kept, so logout's setters cannot
	 * blank it.
	 */
	public void setCity(String city) {
		if (city != null && city.length() > 0)
			this.city = city;
	}
	
	public String getDistrict() {
		return district;
	}
	
	/**
	 * Same rule as setCity: null or empty input keeps the previous district.
	 */
	public void setDistrict(String district) {
		if (district != null && district.length() > 0)
			this.district = district;
	}

}
