package com.brasalix.myxhome.button;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Switch settings, kept with the app's other settings in the preferences file "xhomecfg".
 */
public class SettingUtils {
	public static void set(Context context, String name, boolean value) {
		SharedPreferences pre_ = context.getSharedPreferences("xhomecfg", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pre_.edit();
		editor.putBoolean(name, value);
		editor.commit();
	}
}
