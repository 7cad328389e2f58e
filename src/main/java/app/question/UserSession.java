package app.question;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import api.ApiRequests;
import api.NetDispatcher;
import app.http.AppUtils;
import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg.ActivityUserSession;

/**
 * Holds the single session; getInstance returns null until init has run, and each init call
 * replaces the previous instance.
 */
public class UserSession extends UserProfile {
	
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
