/*
 * Fetches the system ad list from the server in staged requests, stores each parsed ad in
 * CacheManager, and then requests each cached ad's resource and saves it to a local file. One
 * shared instance drives the flow. start() sends the first request, and each list response calls
 * advance() again, so the stage field links every request to the next one. A stage that fails to
 * load is sent again. After stage 2 loads, the ad resources are requested, and their non-POST
 * responses are written to disk by onResponse.
 */
package app.cache;

import android.app.Activity;
import android.view.View;

import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.question.AdInfo;
import app.util.LoadTask;

import com.lorverix.phone.yssh.MainController;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSyncController implements ResponseListener {
	/**
	 * Stays null until create() runs, so getInstance() returns null before then.
	 */
	private static AdSyncController instance = null;

	protected Activity activity = null;
	protected MainController callback = null;

	/**
	 * Holds 0 before any request, then 1 or 2 for the list request last sent. The same value is
	 * passed both as the request number and as its params.
	 */
	protected int stage = 0;

	private AdSyncController(Activity activity, MainController callback) {
		this.activity = activity;
		this.callback = callback;
	}

	public static AdSyncController getInstance() {
		return instance;
	}

	public static void create(Activity activity, MainController callback) {
		// Each call replaces the previous instance, so stage starts again at 0.
		instance = new AdSyncController(activity, callback);
	}

	public void start() {
		advance(false);
	}

	/**
	 * The flag is true only when the last list request loaded. Trace: start() moves 0 to 1 and
	 * sends request 1. A successful response moves 1 to 2 and sends request 2. A successful
	 * stage-2 response starts uploadPending().
	 */
	protected void advance(boolean initialFetch) {
		try {
			if (stage == 0) {
				stage = 1;
				ApiRequests.createGetBaseSysAdRequest(activity, this, stage, Integer.valueOf(stage));
			} else if (stage == 1) {
				// When the load failed, stage stays at 1 and the same request is sent again.
				if (initialFetch) {
					stage = 2;
				}
				ApiRequests.createGetBaseSysAdRequest(activity, this, stage, Integer.valueOf(stage));
			} else if (stage == 2) {
				if (initialFetch) {
					uploadPending();
				} else {
					ApiRequests.createGetBaseSysAdRequest(activity, this, stage, Integer.valueOf(stage));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads cached ads for sort values 1 and 2 (with the flag set to true) and requests each ad's
	 * resourcePath, passing the ad as params so onResponse can store the file against it.
	 */
	protected void uploadPending() {
		try {
			int[] validation = new int[]{1, 2};
			CacheManager cache = CacheManager.getInstance();
			for (int v = 0; v < validation.length; v++) {
				Vector<AdInfo> data = cache.loadDataAds(1, 1, validation[v], true);
				for (AdInfo item : data) {
					if (item != null) {
						ApiRequests.createActionRequest(this, true, item.resourcePath, item, 0, 0L);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the first ad loaded for the given sort, or null when nothing loads or an exception
	 * occurs.
	 */
	public AdInfo popItem(int sort) {
		try {
			CacheManager cache = CacheManager.getInstance();
			Vector<AdInfo> data = cache.loadDataAds(1, 1, sort, false);
			for (AdInfo item : data) {
				if (item != null) {
					cache.saveDataAd(item, true);
				}
				// Returns during the first pass, so at most one ad is taken, and it is saved again
				// with the flag set to true.
				return item;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void onResponse(boolean fromCache, LoadTask info, boolean loaded, String content, NetRequest request, Object params, View view) {
		if (!request.isPost()) {
			// Store the downloaded ad file locally and remember its path
			try {
				CacheManager cache = CacheManager.getInstance();
				AdInfo item = (AdInfo) params;
				String path = CacheManager.newFilePath(true);
				if (loaded && LoadTask.writeFile(path, info.getResponseBody())) {
					item.extra = path;
					// The file path is kept in the ad only when the cache entry saves. Otherwise
					// the file is written but the ad record is not updated.
					if (cache.saveCache(401, item.adId, 0, item.resourcePath, path, "", false)) {
						cache.saveDataAd(item, false);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (request.getUrl().equalsIgnoreCase(NetUrls.buildUrl("get_base_sys_ad"))) {
			info.clearResponse();
			if (loaded) {
				int changed = 0;
				int updated = 0;
				JSONObject first = null;
				JSONArray elements = null;
				CacheManager cache = CacheManager.getInstance();
				// Marked before parsing, so cleanupDataAds afterwards can act on ads this response
				// did not refresh.
				cache.markDataAdsSeen();
				try {
					first = new JSONObject(content);
					elements = first.getJSONArray("list");
					int count = elements.length();
					for (int i = 0; i < count; i++) {
						JSONObject second = elements.getJSONObject(i);
						AdInfo item = new AdInfo();
						if (item.parseObject(second)) {
							changed++;
							SaveResult status = cache.saveDataAd(item, false);
							// Counts only inserts and updates that changed data, while changed
							// counts every ad that parsed.
							if ((status == SaveResult.RESULT_WOUR_INSERT_OK) || (status == SaveResult.RESULT_WOUR_UPDATE_CHANGE_OK)) {
								updated++;
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Also runs after a parse error, using only the number of ads parsed before the
				// failure.
				cache.cleanupDataAds(changed);
			}
			// Called whether or not the load succeeded. A false value makes the same stage send
			// its request again.
			advance(loaded);
		}
	}
}
