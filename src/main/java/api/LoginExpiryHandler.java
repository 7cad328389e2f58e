package api;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONObject;

import com.lorverix.phone.yssh.ActivityMain;

/**
 * Installed on the dispatcher while logged in: a reply saying the session has expired logs the
 * user out the way a forced logout does (msg 1608).
 */
public class LoginExpiryHandler {
	/** The code the server answers for an expired session */
	public static final int CODE_SESSION_EXPIRED = 1002;

	private static LoginExpiryHandler instance = null;
	private Activity activity = null;

	private LoginExpiryHandler(Activity activity) {
		this.activity = activity;
	}

	public static void init(Activity activity) {
		instance = new LoginExpiryHandler(activity);
	}

	public static LoginExpiryHandler getInstance() {
		return instance;
	}

	/**
	 * Ends the session when the reply says it has expired.
	 */
	public void checkResponse(boolean success, String body) {
		if (!success || !ApiRequests.isLoggedIn() || body == null || !body.startsWith("{")) return;
		try {
			JSONObject jo = new JSONObject(body);
			if (jo.optInt("code", 0) != CODE_SESSION_EXPIRED) return;
			ApiRequests.updateLoginState(false);
			Toast.makeText(activity, jo.optString("message", "登录已过期"), Toast.LENGTH_LONG).show();
			if (activity instanceof ActivityMain && ((ActivityMain) activity).messageHandler != null) {
				((ActivityMain) activity).messageHandler.sendWhat(1608, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
