/*
 * Holds one feedback draft: location taken from GPS or from a configured city, photos and audio
 * files copied into the cache directory, a notification handle and several times and flags. The
 * constructor calls applyHost at once, so a new draft already has the session expiry, location,
 * area id and share flag. Attachments are created as CacheFile entries that point back to this
 * draft and are kept only when isDownloaded reports true. assignResource stamps these entries one
 * at a time in the order they were added.
 */
package app.question;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;

import api.ApiRequests;

import app.cache.AppSettings;
import app.cache.CacheManager;
import app.cache.SettingsData;
import app.http.NotificationHelper;

import com.lorverix.phone.yssh.MainController;
import com.lorverix.phone.yssh.jni.YsshBroadcastMsg;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Vector;

public class FeedbackDraft extends BaseSerializable {
	
	/***** members *****/
	
	protected Notification notification = null;
	/**
	 * Both this id above zero and a non-null notification are needed before releaseNotification
	 * cancels anything.
	 */
	protected int notificationId = 0;
	/**
	 * Both vectors hold CacheFile entries, and their sizes give the index in new temp file names.
	 */
	protected Vector photos = new Vector();
	protected Vector audios = new Vector();
	protected int maxPhotos = 0;
	protected int retryCount = 0;
	protected long startTime = 0;
	protected long endTime = 0;
	protected long areaId = 0;
	protected double longitude = 0;
	protected double latitude = 0;
	protected double altitude = 0;
	public String address = "";
	public String province = "";
	public String city = "";
	public String district = "";
	public String street = "";
	/**
	 * The default true lasts only until applyHost replaces it with the current wifi state.
	 */
	protected boolean shareLocation = true;
	protected String remark = "";
	protected boolean syncEnabled = true;
	protected int status = 1;
	protected long lastUpdated = 0;
	protected long lastSynced = 0;
	protected long expireTime = 0;
	protected double accuracy = 0;
	protected int priority = 0;
	protected FeedbackDraft parent = null;
	protected HashMap paramMap = new HashMap();
	protected HashMap cacheMap = new HashMap();
	protected HashMap tagMap = new HashMap();
	
	/***** interface *****/
	
	/* Interface: constructor */
	public FeedbackDraft(MainController host) {
		super();
		this.applyHost(host);
	}
	
	/* set property values from main controller */
	public void applyHost(MainController host) {
		UserSession session = UserSession.getInstance();
		// With no session the end time stays 0; with no GPS info the location fields keep their
		// previous values.
		YsshBroadcastMsg.ServicesGpsInfo gpsInfo = host.getGpsInfo();
		if(session != null) this.setEndTime(session.getExpireTime());
		if(gpsInfo != null) {
			this.setLongitude(gpsInfo.longitude);
			this.setLatitude(gpsInfo.latitude);
			this.setAddress(gpsInfo.strAddress);
			this.setProvince(gpsInfo.strProvince);
			this.setCity(gpsInfo.strCity);
			this.setDistrict(gpsInfo.strArea_district);
			this.setStreet(gpsInfo.strStreet);
		}
		long cityId = 0;
		SettingsData settings = AppSettings.getInstance().getSettings();
		CityList cityList = CityList.getInstance();
		// A configured city id above zero wins over GPS: the address becomes the province name
		// followed by the city name with no separator, and district and street are cleared. If
		// that id is not in the city list, the GPS address remains but the configured id is still
		// used as area id.
		if(settings.cityId > 0) {
			cityId = settings.cityId;
			City city = cityList.getCityById(cityId);
			if(city != null) {
				String cName = city.getName();
				String pName = city.getProvinceName();
				this.setAddress(pName + cName);
				this.setProvince(pName);
				this.setCity(cName);
				this.setDistrict("");
				this.setStreet("");
			}
		} else cityId = cityList.getGpsCityId();
		this.setAreaId(cityId);
		this.setShareLocation(ApiRequests.isWifiConnected());
	}
	
	/* reset draft */
	public boolean reset(Context context) {
		// Always returns true; only the notification is released.
		this.releaseNotification(context);
		SettingsData settings = AppSettings.getInstance().getSettings();
		boolean soundBurst = settings.soundBurstEnabled;
		return true;
	}
	
	/* release notification */
	public void releaseNotification(Context context) {
		// The fields are cleared even when nothing was cancelled, so a second call does nothing.
		if(this.notification != null && this.notificationId > 0) {
			NotificationHelper.cancelNotification(context, this.notificationId);
		}
		this.notificationId = 0;
		this.notification = null;
	}
	
	/* get/set property: priority level */
	public int getPriority() { return this.priority; }
	public void setPriority(int value) { this.priority = value; }
	
	/* get total audio file size */
	public int getTotalAudioSize() {
		int result = 0;
		CacheFile audio;
		// Adds the size of every audio entry as an int; with no audio the total is 0.
		for(int i = 0; i < this.audios.size(); ++i) {
			audio = (CacheFile)this.audios.elementAt(i);
			result += audio.size;
		}
		return result;
	}
	
	/* add cache by bitmap object */
	public CacheFile addPhotoFromBitmap(Activity act, Bitmap bitmap) {
		CacheFile newItem = null;
		// The index is the current photo count plus one, so a draft holding two photos writes a
		// name ending in _1_3.yrs.
		String path = this.buildTempPath(act, 1, this.photos.size() + 1);
		try {
			// The stream is closed before addPhotoFile checks the file; JPEG quality is fixed at
			// 90.
			try (FileOutputStream fileStream = new FileOutputStream(path)) {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileStream);
			}
			// Any exception during writing or adding returns null and adds no photo.
			newItem = addPhotoFile(path, Bitmap.CompressFormat.JPEG);
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return newItem;
	}
	
	/* add cache by audio file */
	public CacheFile addAudioFile(Activity act, String path) {
		String tmpPath = this.buildTempPath(act, 2, this.audios.size() + 1);
		// The source is copied into the cache directory; null is returned if the copy fails or the
		// copy does not count as downloaded.
		if(CacheManager.copyFile(path, tmpPath)) {
			CacheFile newItem = new CacheFile();
			newItem.item = this;
			newItem.resourceType = ResourceType.RT_AUDIO;
			newItem.path = tmpPath;
			newItem.format = FileFormat.RF_AUDIO_AMRNB;
			if(newItem.isDownloaded()) {
				newItem.completed = false;
				newItem.lastModified = 0;
				newItem.retryCount = 0;
				newItem.priority = 0;
				this.audios.add(newItem);
				return newItem;
			}
		}
		return null;
	}
	
	/* build a temporary cache file path */
	protected String buildTempPath(Activity act, int type, int idx) {
		// The name is the current time in milliseconds, the type and the index joined by
		// underscores, ending in .yrs; callers pass type 1 for photos and 2 for audio.
		return act.getCacheDir() + "/" + 
				String.valueOf(System.currentTimeMillis()) + "_" + 
				String.valueOf(type) + "_" + String.valueOf(idx) + ".yrs";
	}
	
	/* add cache by image file object */
	public CacheFile addPhotoFile(String path, Bitmap.CompressFormat format) {
		CacheFile newItem = new CacheFile();
		newItem.item = this;
		newItem.resourceType = ResourceType.RT_IMAGE;
		newItem.path = path;
		// A null format falls back to JPEG.
		if(format == null) newItem.setImageFormat(Bitmap.CompressFormat.JPEG);
		else newItem.setImageFormat(format);
		// Only an entry that reports downloaded is added to photos; otherwise null is returned and
		// nothing is kept.
		if(newItem.isDownloaded()) {
			newItem.completed = false;
			newItem.lastModified = 0;
			newItem.retryCount = 0;
			newItem.priority = 0;
			this.photos.add(newItem);
		} else newItem = null;
		return newItem;
	}
	
	/* assign resource timestamp */
	public boolean assignResource(ResourceType type, long timestamp, int priority) {
		// Stamps the first entry of the given type whose lastModified is still 0 or less and
		// stores the priority argument in its retryCount. Example: photos stamped t1, 0, 0 get the
		// second one stamped. False for a timestamp of 0 or less, another type, or when every
		// entry is stamped.
		if(timestamp > 0) {
			CacheFile item;
			if(type == ResourceType.RT_IMAGE) {
				for(int i = 0; i < this.photos.size(); ++i) {
					item = (CacheFile)this.photos.elementAt(i);
					if(item.lastModified <= 0) {
						item.lastModified = timestamp;
						item.retryCount = priority;
						return true;
					}
				}
			} else if(type == ResourceType.RT_AUDIO) {
				for(int i = 0; i < this.audios.size(); ++i) {
					item = (CacheFile)this.audios.elementAt(i);
					if(item.lastModified <= 0) {
						item.lastModified = timestamp;
						item.retryCount = priority;
						return true;
					}
				}
			}
		}
		return false;
	}
	
	/* get property: photos */
	public Vector getPhotos() { return this.photos; }
	
	/* get property: audios */
	public Vector getAudios() { return this.audios; }
	
	/* get property: photo count */
	public int getPhotoCount() {
		return this.photos.size();
	}
	
	/* get property: audio count */
	public int getAudioCount() {
		return this.audios.size();
	}
	
	/* get/set property: start time */
	public long getStartTime() { return this.startTime; }
	public void setStartTime(long value) { this.startTime = value; }
	
	/* get/set property: end time */
	public long getEndTime() { return this.endTime; }
	public void setEndTime(long value) { this.endTime = value; }
	
	/* get property: area list id */
	public long getAreaId() { return this.areaId; }
	public void setAreaId(long value) { this.areaId = value; }
	
	/* get property: coordinate of current location */
	public double getLongitude() { return this.longitude; }
	public void setLongitude(double value) { this.longitude = value; }
	public double getLatitude() { return this.latitude; }
	public void setLatitude(double value) { this.latitude = value; }
	public double getAltitude() { return this.altitude; }
	
	/* get/set property: address of current location */
	public String getAddress() { return this.address; }
	public void setAddress(String value) { this.address = value; }
	public String getProvince() { return this.province; }
	public void setProvince(String value) { this.province = value; }
	public String getCity() { return this.city; }
	public void setCity(String value) { this.city = value; }
	public String getDistrict() { return this.district; }
	public void setDistrict(String value) { this.district = value; }
	public String getStreet() { return this.street; }
	public void setStreet(String value) { this.street = value; }
	
	/* get/set property: share location flag */
	public String getShareLocationFlag() { return this.shareLocation ? "1" : "0"; }
	public void setShareLocation(boolean value) { this.shareLocation = value; }
	
	/* get/set property: remark message */
	public String getRemark() { return this.remark; }
	public void setRemark(String value) { this.remark = value; }
	
	/* get property: sync flag */
	public String getSyncFlag() { return this.syncEnabled ? "1" : "0"; }
	
	/* get/set property: status and timestamps of this record */
	public int getStatus() { return this.status; }
	public void setStatus(int status) { this.status = status; }
	public long getLastUpdated() { return this.lastUpdated; }
	public void setLastUpdated(long value) { this.lastUpdated = value; }
	public long getLastSynced() { return this.lastSynced; }
	public void setLastSynced(long value) { this.lastSynced = value; }
	public long getExpireTime() { return this.expireTime; }
	public void setExpireTime(long value) { this.expireTime = value; }
	
	/* get/set property: accuracy */
	public double getAccuracy() { return this.accuracy; }
	public void setAccuracy(double value) { this.accuracy = value; }
	
}
