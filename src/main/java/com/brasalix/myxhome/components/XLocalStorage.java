/*
 * Reads and writes the app's settings and cached strings in the "xhomecfg" SharedPreferences file
 * through one shared instance. activity(Activity) must be called first, since every accessor opens
 * the preferences through that stored activity. Each setting has a setter that writes one key and
 * commits it right away, and a getter of the same name that reads it back with a fixed default
 * when the key is absent. Getters declare ClassCastException because SharedPreferences throws it
 * when the value stored under a key has another type.
 */
package com.brasalix.myxhome.components;

import android.app.Activity;
import android.content.SharedPreferences;

public class XLocalStorage
{
	
	/**
	 * Single object handed out by instance(); the settings themselves live in the preferences
	 * file, not in this object.
	 */
	private static XLocalStorage instance_ = null ; 
	/**
	 * Context for getSharedPreferences; null until activity(Activity) runs, and every accessor
	 * dereferences it, so earlier calls throw NullPointerException.
	 */
	private Activity callback_activity_ = null ; 

	/**
	 * Replacing the activity only changes the context used; every activity of the app reaches the
	 * same "xhomecfg" file, so stored values stay visible.
	 */
	public synchronized void activity(Activity activity)
	{
		this.callback_activity_ = activity ; 
	}
	
	public synchronized Activity activity()
	{
		return this.callback_activity_ ; 
	}
	
	public void on_status_bar(boolean enabled)
	{
		// commit() writes the file synchronously on the calling thread before returning; every
		// setter below follows the same edit, put, commit steps.
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("on_status_bar", enabled) ; 
		editor.commit() ; 
	}
	
	/**
	 * Defaults to false, so status-bar notices stay off until true is saved; XNotifyEntry.notify
	 * checks this before posting one.
	 */
	public boolean on_status_bar() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("on_status_bar", false) ; 
	}
	
	public void on_vibrate(boolean enabled)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("on_vibrate", enabled) ; 
		editor.commit() ; 		
	}
	
	/**
	 * Defaults to false; XNotifyEntry.notify vibrates only when this returns true.
	 */
	public boolean on_vibrate() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("on_vibrate", false) ; 
	}

	public void on_music(boolean enabled)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("on_music", enabled) ; 
		editor.commit() ; 
	}
	
	/**
	 * Defaults to false; XNotifyEntry.notify plays its notify sound only when this returns true.
	 */
	public boolean on_music() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("on_music", false) ; 
	}
	public void on_auto(boolean enabled)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("on_auto", enabled) ; 
		editor.commit() ; 
	}
	
	/**
	 * Defaults to false when the key has never been written.
	 */
	public boolean on_auto() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("on_auto", false) ; 
	}	
	
	/**
	 * Stored under key "name"; name() returns "" until this runs.
	 */
	public void name(String name)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("name", name) ; 
		editor.commit() ; 		
	}
	
	/**
	 * Uses its own key "listname" and leaves the "name" entry untouched.
	 */
	public void listname(String name)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("listname", name) ; 
		editor.commit() ; 		
	}
	/**
	 * Reads key "IP", which is upper case unlike the method name, and returns "" when nothing was
	 * saved.
	 */
	public String net_ip() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("IP", "") ; 
	}
	
	public void net_ip(String ip)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("IP", ip) ; 
		editor.commit() ; 		
	}
	
	/**
	 * Key "INFOIP" is separate from "IP", so the two addresses are stored independently; the
	 * default is "".
	 */
	public String info_ip() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("INFOIP", "") ; 		
	}
	
	public void info_ip(String ip)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("INFOIP", ip) ; 
		editor.commit() ; 
	}
	
	public String name() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("name", "") ; 
	}
	
	public String listname() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("listname", "") ; 
	}
	
	/**
	 * Stored as a long, so leading zeros are lost: a number parsed from "0123" is saved as 123.
	 */
	public void warning_phone(long phone)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putLong("warning_phone", phone) ; 
		editor.commit() ; 
	}
	
	/**
	 * Returns 0 when nothing is stored; getLong throws ClassCastException if the key was written
	 * with another type, such as a String.
	 */
	public long warning_phone() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getLong("warning_phone", 0) ; 
	}

	/**
	 * Stored under key "warn", which differs from the method name; warning() reads the same key.
	 */
	public void warning(String warn)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("warn", warn) ; 
		editor.commit() ; 
	}
	
	public String warning() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("warn", "") ; 
	}
	
	/**
	 * Stored under key "locknet".
	 */
	public void lock_net(boolean locknet)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("locknet", locknet); 
		editor.commit() ; 
	}
	
	/**
	 * Unlike the other boolean settings here, this one defaults to true when the key is absent.
	 */
	public boolean lock_net() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("locknet", true) ; 
	}
	
	/**
	 * Stored under key "theme"; soft_theme() returns 0 until a theme is saved.
	 */
	public void soft_theme(int theme)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putInt("theme", theme) ; 
		editor.commit() ; 
	}
	
	public int soft_theme() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getInt("theme", 0) ; 
	}
	
	/**
	 * Stored under key "systemversion"; the getter's default is 0.
	 */
	public void system_version(long version)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putLong("systemversion", version) ; 
		editor.commit() ; 
	}
	
	public long system_version() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getLong("systemversion", 0) ; 
	}
	
	/**
	 * The key is spelled "androidversin" in both the setter and the getter, so changing one side
	 * alone would lose the stored value.
	 */
	public void android_version(long aversion)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putLong("androidversin", aversion) ; 
		editor.commit() ; 
	}
	
	public long android_version() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getLong("androidversin", 0) ; 
	}
	
	/**
	 * Stored under key "update_code"; update_code() returns "" until it is set.
	 */
	public void update_code(String code)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("update_code", code) ; 
		editor.commit() ; 
	}
	
	public String update_code() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("update_code", "") ; 
	}
	
	/**
	 * Stored as given under key "pwd"; pwd() returns "" if it was never set.
	 */
	public void pwd(String pwd)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("pwd", pwd) ; 
		editor.commit() ; 		
	}
	
	public String pwd() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("pwd", "") ; 
	}
	
	/**
	 * Stored under key "senceid"; the getter's default is 0, so a saved id of 0 cannot be told
	 * apart from no saved id.
	 */
	public void selectesenece(int senceid)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putInt("senceid", senceid) ; 
		editor.commit() ; 				
	}
	public int selectesenece() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getInt("senceid", 0) ; 
	}
	/**
	 * The parameter is named pwd but holds whatever text is written to key "scene_pic";
	 * scene_pic() further down reads it back.
	 */
	public void scene_pic(String pwd)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("scene_pic", pwd) ; 
		editor.commit() ; 		
	}
	
	/**
	 * Reads key "token", not "device_token"; the default is "".
	 */
	public String device_token() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("token", "") ; 
	}
	
	public void device_token(String token)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("token", token) ; 
		editor.commit() ; 		
	}
	
	public String scene_pic() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("scene_pic", "") ; 
	}
	/**
	 * Stored under key "area_pic"; area_pic() returns "" until it is set.
	 */
	public void area_pic(String pwd)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("area_pic", pwd) ; 
		editor.commit() ; 			
	}
	public String area_pic() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("area_pic", "") ; 
	}
	/**
	 * Uses MODE_MULTI_PROCESS instead of MODE_PRIVATE, which makes Android reload the file if
	 * another process changed it. The file name is the same, so these values share one file with
	 * the other keys. XNotifyEntry keeps its message history here.
	 */
	public void message_list(String pwd)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_MULTI_PROCESS) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("message_list", pwd) ; 
		editor.commit() ; 			
	}
	/**
	 * Returns "" when no history exists, and XNotifyEntry treats length 0 as an empty list.
	 */
	public String message_list() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_MULTI_PROCESS) ; 
		return pre_.getString("message_list", "") ; 
	}
	
	/**
	 * Also opened with MODE_MULTI_PROCESS; returns 0 until alarm_on(int) stores a value.
	 */
	public int  alarm_on() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_MULTI_PROCESS) ; 
		return pre_.getInt("alarm", 0) ; 
	}
	
	public void alarm_on(int alarm) throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_MULTI_PROCESS) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putInt("alarm", alarm) ; 
		editor.commit() ; 
	}
	
	/**
	 * Stored under key "net_wifi"; the getter's default is false.
	 */
	public void net_wifi(boolean enabled)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putBoolean("net_wifi", enabled) ; 
		editor.commit() ; 
	}
	public boolean net_wifi() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getBoolean("net_wifi", false) ; 
	}	
	
	/**
	 * Key "accesstoken" is distinct from the "token" key used by device_token.
	 */
	public void camera_token(String token)
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		SharedPreferences.Editor editor = pre_.edit() ; 
		editor.putString("accesstoken", token) ; 
		editor.commit() ; 		
	}
	
	public String camera_token() throws ClassCastException
	{
		SharedPreferences pre_ = this.callback_activity_.getSharedPreferences("xhomecfg", android.content.Context.MODE_PRIVATE) ; 
		return pre_.getString("accesstoken", "") ; 
	}
	
	/**
	 * Lazily creates the shared object on the first call; its activity still has to be set
	 * separately.
	 */
	public static XLocalStorage instance()
	{
		if (instance_ == null)
			instance_ = new XLocalStorage() ; 
		return instance_ ; 
	}
}
