/*
 * Keeps one shared settings object and a launch counter, both stored in private SharedPreferences.
 * The run counter lives in the "ysshcount" file and the user settings in "ysshsetup". init must
 * run first: it builds the singleton, which loads the settings at once, and it may also read the
 * counter into static first-run state. incrementRunCount writes the counter, but the cached
 * statics change only when load or init reads it again. getSettings, loadSettings and saveSettings
 * move the seven persisted SettingsData fields between the file and one in-memory instance.
 */
package app.cache;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class AppSettings {
    /**
     * Null until init; every init call replaces it with a fresh instance that reloads from the
     * given context.
     */
    private static AppSettings s_instance = null;
    /**
     * Both are written only by checkFirstRun, so they keep false and 0 until the counter has been
     * read once.
     */
    private static boolean s_firstRun = false;
    private static long s_runCount = 0;

    protected Context context = null;
    protected SettingsData settings = null;

    /**
     * Loading here means settings is never null after construction, which saveSettings relies on.
     */
    private AppSettings(Context base) {
        context = base;
        loadSettings();
    }

    public static void init(Context base, boolean firstCheck) {
        s_instance = new AppSettings(base);

        // With firstCheck true the counter is not read, so isFirstRun and getRunCount keep their
        // old values until load is called.
        if (!firstCheck) {
            checkFirstRun(base);
        }
    }

    public static AppSettings getInstance() {
        return s_instance;
    }

    public static boolean isFirstRun() {
        return s_firstRun;
    }

    public static long getRunCount() {
        return s_runCount;
    }

    /**
     * Reads the stored count, adds one and commits, e.g. 0 becomes 1, but s_runCount and
     * s_firstRun are left unchanged; call load to refresh them.
     */
    public static void incrementRunCount(Activity activity) {
        try {
            SharedPreferences runCounter = activity.getSharedPreferences("ysshcount", Context.MODE_PRIVATE);
            long runCount = runCounter.getLong("runcount", 0) + 1;
            SharedPreferences.Editor counterEditor = runCounter.edit();
            counterEditor.putLong("runcount", runCount);
            counterEditor.commit();
        } catch (Exception ex) { ex.printStackTrace(); }
    }

    /**
     * Rereads the run counter and the first-run flag from the context init was given; does
     * nothing before init.
     */
    public static void load() {
        if (s_instance != null) {
            checkFirstRun(s_instance.context);
        }
    }

    private static boolean checkFirstRun(Context base) {
        boolean result = false;

        try {
            SharedPreferences runCounter = base.getSharedPreferences("ysshcount", Context.MODE_PRIVATE);
            long runCount = runCounter.getLong("runcount", 0);
            // A stored count of zero or less, including a missing key, counts as a first run. If
            // reading throws, the result is false and s_runCount keeps its previous value.
            result = (runCount <= 0);
            s_runCount = runCount;
        } catch (Exception ex) { ex.printStackTrace(); }

        s_firstRun = result;

        return result;
    }

    /**
     * Rereads the file on every call into the same instance, so edits made to that object and not
     * yet saved are overwritten by the stored values.
     */
    public SettingsData getSettings() {
        loadSettings();
        return settings;
    }

    /**
     * Only these seven fields are persisted. Returns true once commit has been called, whatever
     * commit reports.
     */
    public boolean saveSettings() {
        boolean result = false;

        try {
            // Writes from the shared settings instance, so callers edit the object from
            // getSettings and then call this method.
            SharedPreferences setup = context.getSharedPreferences("ysshsetup", Context.MODE_PRIVATE);
            SharedPreferences.Editor setupEditor = setup.edit();


            setupEditor.putBoolean("sbur", settings.soundBurstEnabled);
            setupEditor.putLong("cityid", settings.cityId);
            setupEditor.putLong("gpstime", settings.gpsTime);

            setupEditor.putBoolean("notenable", settings.notificationEnabled);
            setupEditor.putBoolean("notautohide", settings.autoHideNotification);
            setupEditor.putBoolean("notsound", settings.notificationSound);
            setupEditor.putBoolean("notvibrate", settings.notificationVibrate);

            setupEditor.commit();
            result = true;
        } catch (Exception ex) { ex.printStackTrace(); }

        return result;
    }

    public SettingsData loadSettings() {
        // The object is created only once and then refilled in place, so references handed out
        // earlier see each reload.
        if (null == settings) {
            settings = new SettingsData();
        }

        try {
            SharedPreferences setup = context.getSharedPreferences("ysshsetup", Context.MODE_PRIVATE);

            // Each current value is the default, so a missing key keeps the in-memory value; on
            // the first load these are the SettingsData initializers.
            settings.soundBurstEnabled = setup.getBoolean("sbur", settings.soundBurstEnabled);
            settings.cityId = setup.getLong("cityid", settings.cityId);
            settings.gpsTime = setup.getLong("gpstime", settings.gpsTime);

            settings.notificationEnabled = setup.getBoolean("notenable", settings.notificationEnabled);
            settings.autoHideNotification = setup.getBoolean("notautohide", settings.autoHideNotification);
            settings.notificationSound = setup.getBoolean("notsound", settings.notificationSound);
            settings.notificationVibrate = setup.getBoolean("notvibrate", settings.notificationVibrate);
        } catch (Exception ex) { ex.printStackTrace(); }

        return settings;
    }
}
