package app.question;

import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;

import app.cache.CacheManager;
import app.cache2.CacheEntry;
import app.util.BitmapLoader;

/**
 * The logged-in account: the saved login (account and password, kept in the "ysshuser"
 * preferences file), what the login reply says about the account, its counters and avatar, and
 * the default prize choice.
 */
public class UserProfile {

	private static final String SHARED_NAME = "ysshuser";

	protected String account = "";
	protected String password = "";

	protected long accountId = 0;
	protected String nickname = "";
	protected boolean mailAccount = false;
	protected boolean mailBound = false;
	protected boolean phoneBound = false;
	protected double balance = 0;
	protected int points = 0;
	protected int giftCount = 0;
	protected String avatarPath = "";
	protected Certification certification = new Certification();

	// default prize: type 1 love help (prizeId), type 2 paid rating (ratingId group, ratingItemId)
	protected int prizeType = 0;
	protected long prizeId = 0;
	protected long ratingId = 0;
	protected long ratingItemId = 0;

	public UserProfile(Context context) {
	}

	/**
	 * Reads the account objects of the login reply. certification may be null (not certified).
	 * account_info: rs_accountid, rs_account_name, rs_is_mail, rs_mail_bound, rs_phone_bound;
	 * user_info: rs_nickname; account_view: (not read); account_setting: rs_prize_type,
	 * rs_lovehelp_id, rs_ratingid, rs_rating_itemid; account_funds: rs_balance;
	 * account_certification: rs_id, rs_name.
	 */
	public void parseAccountInfo(JSONObject accountInfo, JSONObject userInfo, JSONObject accountView,
			JSONObject accountSetting, JSONObject accountFunds, JSONObject certificationInfo) {
		try {
			accountId = accountInfo.getLong("rs_accountid");
			mailAccount = accountInfo.getBoolean("rs_is_mail");
			mailBound = accountInfo.getBoolean("rs_mail_bound");
			phoneBound = accountInfo.getBoolean("rs_phone_bound");
			nickname = userInfo.optString("rs_nickname", "");
			if (nickname.length() <= 0) {
				nickname = accountInfo.optString("rs_account_name", "");
			}
			prizeType = accountSetting.getInt("rs_prize_type");
			prizeId = accountSetting.getLong("rs_lovehelp_id");
			ratingId = accountSetting.getLong("rs_ratingid");
			ratingItemId = accountSetting.getLong("rs_rating_itemid");
			balance = accountFunds.getDouble("rs_balance");
			certification = new Certification();
			if (certificationInfo != null) {
				certification.listId = certificationInfo.getLong("rs_id");
				certification.name = certificationInfo.getString("rs_name");
			}
			// the avatar last uploaded from this device (cache type 101, keyed by account id)
			CacheManager cache = CacheManager.getInstance();
			CacheEntry e = cache != null ? cache.findCache(101, accountId, 0, "", false, false) : null;
			avatarPath = e != null ? e.txtValA : "";
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Reads the saved login into account and password.
	 */
	public void load(Context context) {
		SharedPreferences p = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		account = p.getString("account", "");
		password = p.getString("password", "");
	}

	/**
	 * Saves the current account and password as the saved login.
	 */
	public boolean save(Context context) {
		SharedPreferences.Editor e = context.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit();
		e.putString("account", account);
		e.putString("password", password);
		return e.commit();
	}

	public boolean hasSavedLogin() {
		return account.length() > 0 && password.length() > 0;
	}

	/**
	 * Forgets the saved login, and the copy the session holds of it.
	 */
	public static void clearAccount(Activity activity) {
		activity.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE).edit().clear().commit();
		UserSession session = UserSession.getInstance();
		if (session != null) {
			session.setAccount("");
			session.setPassword("");
		}
	}

	/**
	 * Clears what the login reply set; the saved login stays.
	 */
	public void resetFields() {
		accountId = 0;
		nickname = "";
		mailAccount = false;
		mailBound = false;
		phoneBound = false;
		balance = 0;
		points = 0;
		giftCount = 0;
		certification = new Certification();
		prizeType = 0;
		prizeId = 0;
		ratingId = 0;
		ratingItemId = 0;
	}

	public void releaseAvatar() {
		avatarPath = "";
	}

	/**
	 * A new bitmap of the avatar file, which the caller owns; null without one.
	 */
	public Bitmap getAvatarBitmap() {
		if (avatarPath.length() <= 0) {
			return null;
		}
		return BitmapLoader.loadBitmap(avatarPath);
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public long getAccountId() {
		return accountId;
	}

	public String getNickname() {
		return nickname;
	}

	public boolean isMailAccount() {
		return mailAccount;
	}

	public boolean isMailBound() {
		return mailBound;
	}

	public boolean isPhoneBound() {
		return phoneBound;
	}

	public double getBalance() {
		return balance;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public int getGiftCount() {
		return giftCount;
	}

	public void setGiftCount(int giftCount) {
		this.giftCount = giftCount;
	}

	public String getAvatarPath() {
		return avatarPath;
	}

	public void setAvatarPath(String avatarPath) {
		this.avatarPath = avatarPath;
	}

	public Certification getCertification() {
		return certification;
	}

	public int getPrizeType() {
		return prizeType;
	}

	public void setPrizeType(int prizeType) {
		this.prizeType = prizeType;
	}

	public long getPrizeId() {
		return prizeId;
	}

	public void setPrizeId(long prizeId) {
		this.prizeId = prizeId;
	}

	public long getRatingId() {
		return ratingId;
	}

	public void setRatingId(long ratingId) {
		this.ratingId = ratingId;
	}

	public long getRatingItemId() {
		return ratingItemId;
	}

	public void setRatingItemId(long ratingItemId) {
		this.ratingItemId = ratingItemId;
	}
}
