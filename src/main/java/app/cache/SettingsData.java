package app.cache;

import java.io.Serializable;

public class SettingsData implements Serializable {

    public boolean soundBurstEnabled = true;

    public long cityId = 0;

    /**
     * 1800000 ms is 30 minutes. This field and radius are never written by
     * AppSettings.saveSettings.
     */
    public long refreshInterval = 1800000;
    public float radius = 500;
    /**
     * Time of the last GPS fix taken, in ms; 0 means none.
     */
    public long gpsTime = 0;

    public boolean notificationEnabled = true;
    public boolean autoHideNotification = true;
    public boolean notificationSound = true;
    public boolean notificationVibrate = false;
}
