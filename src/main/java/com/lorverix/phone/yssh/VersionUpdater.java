/*
 * Checks the server for a newer client version and prompts the user. The static checkForUpdate
 * reuses one updater and sends a get-new-version request with that updater as listener. onResponse
 * passes the matching body to handleVersionResponse, which parses it into a VersionInfo.
 * processVersion then compares the server codes with the app's own code and any saved skipped
 * code, and opens a non-cancelable dialog. The dialog buttons call handleUserChoice, which reads
 * the versionInfo field set by showUpdateDialog, so that field is only meaningful after a dialog
 * was shown.
 */
package com.lorverix.phone.yssh;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import app.cache.AppResources;
import app.question.UserSession;
import api.ApiRequests;
import api.NetRequest;
import api.NetUrls;
import api.ResponseListener;
import app.util.LoadTask;

import com.lorverix.phone.yssh.ui.BaseDialog;

import vallelin.sys.LaunchCounter;
import vallelin.sys.UpdateChecker;
import vallelin.sys.VersionInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdater implements ResponseListener  {
	/**
	 * Shared across calls, so the context passed on the first checkForUpdate is kept for every
	 * later check.
	 */
	private static VersionUpdater instance = null;
	private Context context = null;
	private VersionInfo versionInfo = null;
	
	public VersionUpdater(Context context) {
		this.context = context;
	}
	
	public static boolean checkForUpdate(Context context, int newcode) {
		// UpdateChecker is created here, before any dialog can appear, so handleUserChoice can
		// later use UpdateChecker.getInstance.
		UpdateChecker.create(context);
		if (instance == null) {
			instance = new VersionUpdater(context);
		}
		return instance.requestVersion(newcode);
	}
	
	private boolean requestVersion(int newcode) {
		// True only means a request object was built; the version result arrives later through
		// onResponse.
		return ApiRequests.createGetNewVersionRequest(this, 
				UserSession.getInstance().getLoginTime(),
				newcode,
			 	this.context) != null;
	}
	
	/*
	 * 根据服务器返回的客户端最新版本信息对当前用户进行升级提示
	 */
	public boolean handleVersionResponse(String responseJSON, boolean manual) {
		VersionInfo newVersion = null;
		// The app's own version code from AppResources, which every comparison in processVersion
		// measures the server codes against.
		int newVersionCode = AppResources.versionCode;

		try {
			JSONObject json = new JSONObject(responseJSON);
			// Only a code of 0 produces a VersionInfo; any other code, or a missing key that makes
			// a getter throw, leaves newVersion null, which processVersion treats as a failed
			// check.
			if (json.getInt("code") == 0) {
				newVersion = new VersionInfo();
				JSONObject ver = json.getJSONObject("version");
				
				newVersion.versionCode      = ver.getInt("rs_version_code");
				newVersion.minVersionCode   = ver.getInt("rs_min_version_code");
				newVersion.versionNumbering = BaseDialog.trimOrEmpty(ver.getString("rs_version_numbering"));
				newVersion.versionName      = BaseDialog.trimOrEmpty(ver.getString("rs_version_name"));				
				newVersion.downloadUrl      = BaseDialog.trimOrEmpty(ver.getString("rs_down_url"));
				newVersion.id				= ver.getLong("rs_id");
				newVersion.platformId		= ver.getLong("rs_platformid");
				newVersion.remark			= BaseDialog.trimOrEmpty(ver.getString("rs_version_remark"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			newVersion = null;
		} catch (Exception e) {
			e.printStackTrace();
			newVersion = null;
		}
		
		boolean updated = false;
		try {
			// Any exception while building or showing the dialog is swallowed here, and the method
			// then reports false.
			updated = processVersion(newVersion, manual, newVersionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return updated;

	}

	@Override
	public void onResponse(boolean success, LoadTask loadTask, boolean fromCache,
			String data, NetRequest nr, Object dataRes, View view) {
		if (nr.getUrl().equalsIgnoreCase(
				NetUrls.buildUrl("get_newversion"))) {
			// A response counts as a manual check when the request was retried at least once,
			// which enables the failure and up-to-date toasts.
			handleVersionResponse(data, nr.getRetryCount() > 0);
		}
	}

	/*
	 * 产品更新处理
	 */
	private boolean processVersion(VersionInfo newVersion, boolean manual, int newVersionCode) {
		boolean updated = false;

		if (newVersion == null) {
			// Automatic checks fail silently; only a manual check tells the user.
			if (manual) {
				Toast.makeText(this.context, "最新版本检测失败", Toast.LENGTH_SHORT).show();
			}
		} else {
			newVersion.noticeText       = "";
			newVersion.context			= this.context;
			newVersion.handler			= new Handler();
			newVersion.tip              = "";
			newVersion.forceUpdate      = false;
			newVersion.optionalUpdate   = false;
			newVersion.manualCheck 		= false;
			newVersion.message          = "";

			newVersion.manualCheck = manual;
			
			// 用户上次选择暂不升级的版本号
			LaunchCounter counter = LaunchCounter.getInstance();
			int skippedVersionCode;
			// Without a LaunchCounter, or with nothing saved under the key, the skipped code
			// defaults to the current code, so an automatic check then compares exactly like a
			// manual one.
			if (counter == null) {
				skippedVersionCode = newVersionCode;
			} else {
				skippedVersionCode = (int)counter.getLong(
						"VersionUpdateInstallNotMessage", 
						newVersionCode);
			}
			
			// A manual check ignores the skipped code, so a declined version is offered again;
			// with current code 5, saved skipped code 7 and server versionCode 7, the manual path
			// offers the update while the automatic path stays silent.
			if (manual) {                 // 主动检测升级
				if (newVersion.minVersionCode > newVersionCode) {
					newVersion.message = String.format("当前版本已不可用，必须升级新版本(%s)，是否立即升级?",
							newVersion.versionNumbering);
					newVersion.forceUpdate = true;
				} else if (newVersion.versionCode > newVersionCode) {
					newVersion.message = String.format("有新版本-%s(%s),是否立即升级?",
							newVersion.versionName, newVersion.versionNumbering);
					newVersion.optionalUpdate = true;
				} else { 
					newVersion.forceUpdate = false;
					newVersion.optionalUpdate = false;
					newVersion.message = String.format("当前版本已是最新版本，无须升级(%d)",newVersionCode);
					
					Toast.makeText(this.context, newVersion.message, Toast.LENGTH_SHORT).show();
				}
			} else {
				// minVersionCode is tested first in both paths, so a required update is forced
				// even when that version was skipped before.
				if (newVersion.minVersionCode > newVersionCode) {
					newVersion.message = String.format("当前版本已不可用，必须升级新版本(%s)，是否立即升级?",
							newVersion.versionNumbering);
					newVersion.forceUpdate = true;
				} else if (newVersion.versionCode > skippedVersionCode) {
					newVersion.message = String.format("有新版本-%s(%s),是否立即升级?",
							newVersion.versionName, newVersion.versionNumbering);
					newVersion.optionalUpdate = true;
				} else { 
					newVersion.forceUpdate = false;
					newVersion.optionalUpdate = false;
				}
			}

			// The return value is true only when a dialog was actually shown.
			if (newVersion.forceUpdate || newVersion.optionalUpdate) {
				updated = true;
				showUpdateDialog(newVersion);
			}
		}

		return updated;
	}

	/*
	 * 展示版本升级选择对话框
	 */
	private AlertDialog showUpdateDialog(VersionInfo newVersion) {
		// Kept so the button listeners act on the version being shown; a later dialog replaces it.
		versionInfo = null;
		versionInfo = newVersion;
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this.context)
				.setTitle("升级提示").setMessage(newVersion.message);
		
		builder.setNeutralButton("等下再说", new CancelUpdateListener(this));
		builder.setPositiveButton("马上升级",new ConfirmUpdateListener(this));
		
		// Back press cannot dismiss the dialog, so the only ways out are the two buttons and their
		// handleUserChoice calls.
		builder.setCancelable(false);
		return builder.show();
	}

	/**
	 * Does nothing if no dialog has been shown yet, because versionInfo is still null.
	 */
	void handleUserChoice(boolean update) {
		if (this.versionInfo != null) {
			if (update) {
				UpdateChecker.getInstance().startUpdate(versionInfo);
			} else {
				if (versionInfo.forceUpdate) {
					// Declining a forced update ends the whole process.
					System.exit(0);
				} else {
					// Saving the declined versionCode makes later automatic checks stay quiet
					// until the server reports a higher versionCode.
					LaunchCounter counter = LaunchCounter.getInstance();
					if (counter != null) {
						counter.saveLong("VersionUpdateInstallNotMessage", 
								versionInfo.versionCode);
					}
				}
			}
		}
	}
}
