/*
 * Builds the app's server calls and hands them to the NetDispatcher queue. Most calls go through
 * newRequest, which sets a POST (form or multipart) to NetUrls.buildUrl(name) and adds the shared
 * device and session parameters; the create methods then add their own parameters and finish
 * through send. A null return means nothing was queued, either because input was missing or
 * because no dispatcher exists. Replies reach the given listener later on the main thread,
 * carrying the extra value passed here. The static activity, set by init, and the login flag,
 * which LoginExpiryHandler clears when a session expires, are shared by every call.
 */
package api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import java.util.Vector;

import app.cache.AppResources;
import app.http.HttpRequest;
import app.http.LoadingDialog;
import app.question.CacheFile;
import app.question.FeedbackDraft;
import app.question.ResourceType;
import app.question.UserSession;
import app.util.LoadTask;

import com.lorverix.phone.yssh.jni.JniAndNetworkDefineBase;

/**
 * Builds each server call as a POST (form or multipart) to NetUrls.buildUrl(name), queues it on
 * the NetDispatcher and returns it; null means it was not sent.
 */
public class ApiRequests implements ResponseListener {
	/**
	 * Created eagerly, so getInstance never returns null, even before init runs.
	 */
	private static ApiRequests instance = new ApiRequests();
	/**
	 * Preferred over NetDispatcher's activity wherever a Context is needed; either one may still
	 * be null.
	 */
	private static Activity activity = null;
	/**
	 * Read by LoginExpiryHandler.checkResponse, which ignores replies while this is false and sets
	 * it false itself when a reply carries the expired-session code.
	 */
	private static boolean loggedIn = false;

	public static void init(Activity act) {
		activity = act;
	}

	public static ApiRequests getInstance() {
		return instance;
	}

	public static void updateLoginState(boolean login) {
		loggedIn = login;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}

	public static boolean isWifiConnected() {
		// Falls back to the dispatcher's activity; with neither set the answer is false, so
		// rs_iswifi is sent as "0".
		Context context = activity != null ? activity : NetDispatcher.getActivity();
		return context != null && LoadingDialog.isWifiConnected(context);
	}

	/**
	 * Replies to the reports this class sends for the app (device report, UDP session id).
	 */
	@Override
	public void onResponse(boolean fromCache, LoadTask task, boolean success, String body, NetRequest request, Object extra, View view) {
		// Only logs the address of a failed reply; a successful body is not read here.
		if (!success) {
			Log.w("ApiRequests", "request failed: " + request.getUrl());
		}
	}

	// An API request with the common parameters
	private static NetRequest newRequest(String name, boolean multipart, ResponseListener listener, Object extra) {
		// The second argument true makes this a POST; multipart selects a multipart body, which
		// file uploads need.
		NetRequest request = new NetRequest(NetUrls.buildUrl(name), true, multipart, listener, extra);
		Context context = activity != null ? activity : NetDispatcher.getActivity();
		String device = "";
		// A failing device-id lookup is caught and logged, so the request still goes out with ""
		// for uuid and uukey instead of being dropped.
		try {
			if (context != null) device = UserSession.getDeviceId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		request.addParam("os", UserSession.getPlatform());
		// os and platform carry the same value.
		request.addParam("platform", UserSession.getPlatform());
		request.addParam("mtp", String.valueOf(AppResources.requestCode));
		request.addParam("appfrom", JniAndNetworkDefineBase.AppFromTagString());
		request.addParam("vercode", String.valueOf(AppResources.versionCode));
		request.addParam("uuid", device);
		request.addParam("uukey", device);
		UserSession session = UserSession.getInstance();
		// Without a session the key is sent as "".
		request.addParam("session_key", session != null ? session.getWebSessionKey() : "");
		return request;
	}

	// Queues the request; without a dispatcher it is not sent
	private static NetRequest send(NetRequest request) {
		// NetDispatcher.add returns false only for a null request, so for the non-null requests
		// built here a null result means no dispatcher has been set up, because init was not
		// called or release ran.
		NetDispatcher dispatcher = NetDispatcher.getInstance();
		if (dispatcher == null || !dispatcher.add(request)) return null;
		return request;
	}

	/**
	 * Downloads an absolute address with GET; fromCache comes back as the listener's first argument.
	 */
	public static NetRequest createActionRequest(ResponseListener listener, boolean fromCache, String url, Object extra, int retryCount, long retryDelayMs) {
		// A null or empty address returns null before anything is built.
		if (url == null || url.length() <= 0) return null;
		// A GET without the shared parameters, since the address is used exactly as given.
		NetRequest request = new NetRequest(url, false, false, listener, extra);
		// NetDispatcher passes this flag back unchanged as the listener's first argument; the
		// other builders leave it false.
		request.fromCache = fromCache;
		// The dispatcher does not retry by itself; these two values are stored only so the
		// listener can read them back through getRetryCount and getRetryDelayMs.
		request.retryCount = retryCount;
		request.retryDelayMs = retryDelayMs;
		return send(request);
	}

	public static NetRequest createUserLoginRequest(ResponseListener listener, Activity act, String account, String password, boolean wifi, String udpSessionId, boolean firstRun, long runCount) {
		NetRequest request = newRequest("send_user_login", false, listener, null);
		request.addParam("account", account);
		request.addParam("password", password);
		// Booleans travel as "1" or "0", as in every other flag in this class.
		request.addParam("is_wifi", wifi ? "1" : "0");
		request.addParam("udp_sessionid", udpSessionId);
		request.addParam("is_first_run", firstRun ? "1" : "0");
		request.addParam("run_count", String.valueOf(runCount));
		return send(request);
	}

	public static NetRequest createSetAccountUserPlatformRequest(ResponseListener listener, String loginTime, String buildId, String model, String release, String osName, String osVersion, String deviceType, String deviceId, String simSerial) {
		NetRequest request = newRequest("set_account_userplatform", false, listener, null);
		request.addParam("login_time", loginTime);
		request.addParam("build_id", buildId);
		request.addParam("model", model);
		request.addParam("release", release);
		request.addParam("os_name", osName);
		request.addParam("os_version", osVersion);
		request.addParam("device_type", deviceType);
		request.addParam("device_id", deviceId);
		request.addParam("sim_serial", simSerial);
		return send(request);
	}

	public static NetRequest createReportUdpSessionIdRequest(ResponseListener listener, String udpSessionId) {
		NetRequest request = newRequest("set_udp_sessionid", false, listener, null);
		request.addParam("udp_sessionid", udpSessionId);
		return send(request);
	}

	public static NetRequest createDebugCodeRequest(ResponseListener listener, String phone) {
		NetRequest request = newRequest("send_debug_code", false, listener, null);
		request.addParam("phone", phone);
		return send(request);
	}

	public static NetRequest createConfirmRegisterRequest(ResponseListener listener, String phone, String password, String code, long type) {
		NetRequest request = newRequest("confirm_register", false, listener, null);
		request.addParam("phone", phone);
		request.addParam("password", password);
		request.addParam("code_value", code);
		request.addParam("type", String.valueOf(type));
		return send(request);
	}

	public static NetRequest createGetFaqLoveListRequest(ResponseListener listener) {
		return send(newRequest("get_faq_lovelist", false, listener, null));
	}

	public static NetRequest createGetFaqRatingListRequest(ResponseListener listener) {
		return send(newRequest("get_faq_ratinglist", false, listener, null));
	}

	public static NetRequest createGetAccountGiftsRequest(ResponseListener listener) {
		return send(newRequest("get_account_gifts", false, listener, null));
	}

	public static NetRequest createGetBaseCitysRequest(ResponseListener listener) {
		return send(newRequest("get_base_citys", false, listener, null));
	}

	public static NetRequest createGetBaseSysAdRequest(Activity act, ResponseListener listener, int stage, Object extra) {
		NetRequest request = newRequest("get_base_sys_ad", false, listener, extra);
		request.addParam("stage", String.valueOf(stage));
		// The stage is sent to the server and also stored as retryCount, so the listener can tell
		// which stage a reply belongs to.
		request.retryCount = stage;
		return send(request);
	}

	public static NetRequest createGetNewVersionRequest(ResponseListener listener, long loginTime, int manual, Context context) {
		NetRequest request = newRequest("get_newversion", false, listener, null);
		request.addParam("login_time", String.valueOf(loginTime));
		request.addParam("version_code", String.valueOf(AppResources.versionCode));
		// manual is not sent; it is stored only so the listener can read it back with
		// getRetryCount.
		request.retryCount = manual;
		return send(request);
	}

	public static NetRequest createSetAccountSignRequest(ResponseListener listener, Activity act) {
		return send(newRequest("set_account_sign", false, listener, null));
	}

	public static NetRequest createSetAccountUserAvatarRequest(ResponseListener listener, String imagePath, Object extra) {
		byte[] data = HttpRequest.readFile(imagePath);
		// The image is read into memory first; a missing or empty file returns null and nothing is
		// queued.
		if (data == null || data.length <= 0) return null;
		NetRequest request = newRequest("set_account_useravatar", true, listener, extra);
		// The extension comes from the path, for example "a/b.jpg" gives "jpg".
		request.addFile("avatar", data, fileExt(imagePath));
		return send(request);
	}

	/**
	 * The avatar image of another account, as raw bytes.
	 */
	public static NetRequest createGetAccountUserAvatarRequest(ResponseListener listener, long accountId, Object extra) {
		NetRequest request = newRequest("get_account_useravatar", false, listener, extra);
		request.addParam("rs_accountid", String.valueOf(accountId));
		return send(request);
	}

	public static NetRequest createSetDefaultPrizeRequest(ResponseListener listener, int type, long id, long groupId, long itemId, Object extra) {
		NetRequest request = newRequest("set_default_prize", false, listener, extra);
		request.addParam("prize_type", String.valueOf(type));
		request.addParam("prize_id", String.valueOf(id));
		request.addParam("rating_id", String.valueOf(groupId));
		request.addParam("rating_item_id", String.valueOf(itemId));
		return send(request);
	}

	// The content parameters a question and a talk share
	private static void addDraftParams(NetRequest request, FeedbackDraft draft) {
		// Shared by the create and talk calls so both send the same six content fields; rs_iswifi
		// reflects the connection at the moment the request is built.
		request.addParam("rs_text", draft.getRemark());
		request.addParam("rs_audio_duration", String.valueOf(draft.getPriority()));
		request.addParam("rs_images_count", String.valueOf(draft.getPhotoCount()));
		request.addParam("rs_audio_count", String.valueOf(draft.getAudioCount()));
		request.addParam("rs_audio_filesize", String.valueOf(draft.getTotalAudioSize()));
		request.addParam("rs_iswifi", isWifiConnected() ? "1" : "0");
	}

	public static NetRequest createFaqQuestionCreateRequest(ResponseListener listener, FeedbackDraft draft) {
		// The draft itself is the extra, so the listener gets it back with the reply.
		NetRequest request = newRequest("faq_question_create", false, listener, draft);
		addDraftParams(request, draft);
		request.addParam("rs_type", String.valueOf(draft.getStatus()));
		request.addParam("faq_id", String.valueOf(draft.getLastSynced()));
		request.addParam("rating_item_id", String.valueOf(draft.getExpireTime()));
		request.addParam("gift_id", String.valueOf(draft.getLastUpdated()));
		request.addParam("pay_value", String.valueOf(draft.getAccuracy()));
		request.addParam("rs_cityid", String.valueOf(draft.getAreaId()));
		request.addParam("rs_gps_longitude", String.valueOf(draft.getLongitude()));
		request.addParam("rs_gps_latitude", String.valueOf(draft.getLatitude()));
		request.addParam("rs_gps_height", String.valueOf(draft.getAltitude()));
		request.addParam("address", draft.getAddress());
		request.addParam("province", draft.getProvince());
		request.addParam("city", draft.getCity());
		request.addParam("district", draft.getDistrict());
		request.addParam("street", draft.getStreet());
		request.addParam("share_location", draft.getShareLocationFlag());
		request.addParam("sync_flag", draft.getSyncFlag());
		request.addParam("end_time", String.valueOf(draft.getEndTime()));
		return send(request);
	}

	public static NetRequest createFaqQuestionTalkRequest(ResponseListener listener, FeedbackDraft draft) {
		NetRequest request = newRequest("faq_question_talk", false, listener, draft);
		// Sent before the shared draft fields; the question id comes from the draft's
		// getStartTime, the same value the uploads send as rs_questionid.
		request.addParam("rs_questionid", String.valueOf(draft.getStartTime()));
		addDraftParams(request, draft);
		return send(request);
	}

	/**
	 * One multipart upload per attachment that is not uploaded yet and not in flight; each
	 * CacheFile is the extra of its request and keeps it in source.
	 */
	public static Vector<NetRequest> createQuestionUploadRequests(ResponseListener listener, FeedbackDraft draft) {
		Vector<NetRequest> requests = new Vector<NetRequest>();
		// Photos come first, then audios, and all are handled alike apart from the endpoint chosen
		// below.
		Vector files = new Vector();
		files.addAll(draft.getPhotos());
		files.addAll(draft.getAudios());
		for (int i = 0; i < files.size(); ++i) {
			CacheFile file = (CacheFile) files.elementAt(i);
			// Files already marked completed are skipped, so a repeated call uploads only what is
			// left.
			if (file.completed) continue;
			// An earlier request still queued or running makes release return false, and the file
			// is skipped, so one file never has two uploads at once; a finished one is freed and
			// replaced.
			if (file.source != null && !file.source.release()) continue;
			byte[] data = HttpRequest.readFile(file.path);
			// An unreadable or empty file is skipped without touching source, so a later call
			// tries it again.
			if (data == null || data.length <= 0) continue;
			// Audio files go to the audio upload endpoint and every other type to the image
			// endpoint.
			boolean audio = file.resourceType == ResourceType.RT_AUDIO;
			// The CacheFile is the extra, so the listener learns which file each reply answers.
			NetRequest request = newRequest(audio ? "faq_question_audio_upload" : "faq_question_images_upload", true, listener, file);
			request.addParam("rs_questionid", String.valueOf(draft.getStartTime()));
			request.addParam("resources_id", String.valueOf(file.lastModified));
			request.addParam("index", String.valueOf(file.retryCount));
			request.addParam("file_type", file.getTypeCode());
			// The size is the byte count just read, not a stored value.
			request.addParam("file_size", String.valueOf(data.length));
			request.addFile("file", data, fileExt(file.path));
			// On a failed send source becomes null, so the next call treats the file as free.
			// Example: two photos and one audio, with the first photo completed, gives at most two
			// requests.
			file.source = send(request);
			if (file.source != null) requests.add(file.source);
		}
		// May be empty when nothing needed uploading or no dispatcher exists.
		return requests;
	}

	public static NetRequest createFaqQuestionActiveRequest(ResponseListener listener, long questionId, int action, Object extra, int retryCount) {
		NetRequest request = newRequest("faq_question_active", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		request.addParam("action_type", String.valueOf(action));
		// Not sent; kept as a tag that the listener reads back.
		request.retryCount = retryCount;
		return send(request);
	}

	// A paged list request
	private static NetRequest newListRequest(String name, ResponseListener listener, int page, int pageSize, Object extra, int initFlag) {
		NetRequest request = newRequest(name, false, listener, extra);
		// The page index and size are sent as given; nothing here checks their range.
		request.addParam("absolute_page", String.valueOf(page));
		request.addParam("page_size", String.valueOf(pageSize));
		// initFlag is stored as retryCount so the list listener can read it back; it is not sent
		// to the server.
		request.retryCount = initFlag;
		return send(request);
	}

	public static NetRequest createGetQuestionAskListRequest(ResponseListener listener, int page, int pageSize, Object extra, int initFlag) {
		return newListRequest("get_question_ask_list", listener, page, pageSize, extra, initFlag);
	}

	public static NetRequest createGetQuestionPushListRequest(ResponseListener listener, int page, int pageSize, Object extra, int initFlag) {
		return newListRequest("get_question_push_list", listener, page, pageSize, extra, initFlag);
	}

	public static NetRequest createGetQuestionAnswerListRequest(ResponseListener listener, int page, int pageSize, Object extra, int initFlag) {
		return newListRequest("get_question_answer_list", listener, page, pageSize, extra, initFlag);
	}

	public static NetRequest createGetQuestionResourcesRequest(ResponseListener listener, long questionId, int quality, Object extra) {
		NetRequest request = newRequest("get_question_resources", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		request.addParam("quality", String.valueOf(quality));
		return send(request);
	}

	public static NetRequest createGetQuestionResourcesAudioRequest(ResponseListener listener, long questionId, int quality, long resourceId, Object extra) {
		NetRequest request = newRequest("get_question_resources_audio", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		request.addParam("quality", String.valueOf(quality));
		request.addParam("rs_id", String.valueOf(resourceId));
		return send(request);
	}

	public static NetRequest createGetQuestionResourcesImageRequest(ResponseListener listener, long questionId, int quality, long resourceId, Object extra, boolean isAsk, Activity act) {
		NetRequest request = newRequest("get_question_resources_image", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		request.addParam("quality", String.valueOf(quality));
		request.addParam("rs_id", String.valueOf(resourceId));
		request.addParam("rs_is_ask", isAsk ? "1" : "0");
		// The ask flag is both sent as rs_is_ask and stored as retryCount 1 or 0, so the listener
		// can read it back without parsing parameters.
		request.retryCount = isAsk ? 1 : 0;
		return send(request);
	}

	public static NetRequest createGetQuestionFaqUserListRequest(ResponseListener listener, long questionId, Object extra) {
		NetRequest request = newRequest("get_question_faq_user_list", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		return send(request);
	}

	/**
	 * The conversation of one question between two accounts (the asker and one answerer).
	 */
	public static NetRequest createGetQuestionFaqListRequest(ResponseListener listener, long questionId, long accountId, long otherAccountId, Object extra, int mode) {
		NetRequest request = newRequest("get_question_faq_list", false, listener, extra);
		request.addParam("rs_questionid", String.valueOf(questionId));
		request.addParam("account_id", String.valueOf(accountId));
		request.addParam("other_accountid", String.valueOf(otherAccountId));
		// mode is not sent; the listener reads it back through getRetryCount.
		request.retryCount = mode;
		return send(request);
	}

	private static String fileExt(String path) {
		// Only the last dot counts, for example "x.tar.gz" gives "gz"; a null path or one without
		// a dot gives "dat".
		int dot = path == null ? -1 : path.lastIndexOf('.');
		return dot >= 0 ? path.substring(dot + 1) : "dat";
	}
}
