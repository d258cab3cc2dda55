/*
 * Reads and writes single values in one private SharedPreferences file, choosing the typed put or
 * get by the runtime class name of the value or default. Only String, Integer, Boolean, Float and
 * Long are handled; the two static fields are reassigned before use in every method, so no call
 * depends on what an earlier call left in them.
 */
package ixdanex.com.yizhuan.util;

import android.content.Context;
import android.content.SharedPreferences;

import ixdanex.com.yizhuan.application.MyApplication;

public class PrefsUtils {

	private static SharedPreferences sharedPrefs;
	private static final String PREFS_NAME = "yizhuan_file";
	private static SharedPreferences.Editor prefsEditor;

	/**存储数据key,value*/
	public static void setParam(Context context, String key, Object setValue) {
		// A null setValue throws here; a value of any other type reaches commit with nothing put,
		// so the stored data stays unchanged.
		String simpleName = setValue.getClass().getSimpleName();
		sharedPrefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();

		if ("String".equals(simpleName)) {
			prefsEditor.putString(key, (String) setValue);
		} else if ("Integer".equals(simpleName)) {
			prefsEditor.putInt(key, (Integer) setValue);
		} else if ("Boolean".equals(simpleName)) {
			prefsEditor.putBoolean(key, (Boolean) setValue);
		} else if ("Float".equals(simpleName)) {
			prefsEditor.putFloat(key, (Float) setValue);
		} else if ("Long".equals(simpleName)) {
			prefsEditor.putLong(key, (Long) setValue);
		}

		// commit writes synchronously before returning; its success flag is ignored.
		prefsEditor.commit();
	}

	/**获取数据String,boolean,int,float,long*/
	public static Object getParam(Context context, String key, Object defaultValue) {
		// The default's type decides which getter runs, so it must match the type stored under
		// key, or SharedPreferences throws ClassCastException.
		String simpleName = defaultValue.getClass().getSimpleName();
		sharedPrefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);

		if ("String".equals(simpleName)) {
			return sharedPrefs.getString(key, (String) defaultValue);
		} else if ("Integer".equals(simpleName)) {
			return sharedPrefs.getInt(key, (Integer) defaultValue);
		} else if ("Boolean".equals(simpleName)) {
			return sharedPrefs.getBoolean(key, (Boolean) defaultValue);
		} else if ("Float".equals(simpleName)) {
			return sharedPrefs.getFloat(key, (Float) defaultValue);
		} else if ("Long".equals(simpleName)) {
			return sharedPrefs.getLong(key, (Long) defaultValue);
		}

		// Reached only for an unsupported default type; callers cast the Object result, so they
		// must expect null here.
		return null;
	}

	/**清空当前文件*/
	public static void onClear() {
		// It clears every key in the file, also before any setParam in this process.
		sharedPrefs = MyApplication.getInstance().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		prefsEditor = sharedPrefs.edit();
		prefsEditor.clear().commit();
	}
}
