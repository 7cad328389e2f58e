/*
 * Counts app launches in a private SharedPreferences file and offers typed read and write helpers
 * over that same file. init builds a new instance and records one launch on every call, so calling
 * it twice counts twice. getInstance returns null until init has run.
 */
package vallelin.sys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于计算程序被运行的次数
 */
public class LaunchCounter {
	
	private final static String SHARED_NAME = "global_shared_normal_data";
	
	private static LaunchCounter instance = null;
	protected Context	context = null;
	
	private LaunchCounter(final Context context) {
		this.context = context;
		this.recordLaunch();
	}
	
	public static void init(Context context) {
		instance = new LaunchCounter(context);
	}
	
	public static LaunchCounter getInstance() {
		return instance;
	}
	
	/**
	 * Reads the stored count with a default of 0 and writes back one more, so the first launch
	 * stores 1 and the third stores 3.
	 */
	private void recordLaunch() {  
        String KEY = "global_shared_normal_data_count_system";
        long launchCount = this.getLong(KEY, 0); 
        this.saveLong(KEY, launchCount+1);
	}
	
	public boolean saveLong(final String name,final long value) {
		boolean success = false;
		try {
			SharedPreferences	shared = this.context.getSharedPreferences(LaunchCounter.SHARED_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putLong(name, value);
			// commit writes synchronously, so the value is stored before the method returns.
			editor.commit();
			success = true;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return success;
	}
	
	public boolean saveBoolean(final String name,final boolean value) {
		boolean success = false;
		try {
			SharedPreferences	shared = this.context.getSharedPreferences(LaunchCounter.SHARED_NAME, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = shared.edit();
			editor.putBoolean(name, value);
			editor.commit();
			success = true;
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return success;
	}
	
	/**
	 * Any exception while reading, such as a value of another type stored under this name, is
	 * printed and the given default is returned instead.
	 */
	public long getLong(final String name,final long value) {
		long result = value;
		try {
			SharedPreferences	shared = this.context.getSharedPreferences(LaunchCounter.SHARED_NAME, Context.MODE_PRIVATE);
			result = shared.getLong(name, value);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}
	
	public boolean getBoolean(final String name, final boolean value) {
		boolean result = value;
		try {
			SharedPreferences	shared = this.context.getSharedPreferences(LaunchCounter.SHARED_NAME, Context.MODE_PRIVATE);
			result = shared.getBoolean(name, value);
		} catch (Exception exp) {
			exp.printStackTrace();
		}
		return result;
	}

}
