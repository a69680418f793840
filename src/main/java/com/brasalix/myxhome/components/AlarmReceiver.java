/*
 * On each alarm broadcast, starts a thread that waits 20 seconds and then re-arms the same
 * broadcast through AlarmManager, so the receiver fires again almost at once. The thread then sets
 * an alarm flag in the "xhomecfg" preferences. Last, it sends the saved name, password and warning
 * phone as a JSON "warning_clock" message through the native GetString helper. The native library
 * is loaded once, when the class is initialised.
 */
package com.brasalix.myxhome.components;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.home.ndk.GetString;

import org.json.JSONException;
import org.json.JSONObject;

public class AlarmReceiver extends BroadcastReceiver {
   
    private Context tcontext;

    static {
    	System.loadLibrary("ywjNDk");
    }
    
	@Override
	public void onReceive(final Context context, Intent intent) {
		tcontext = context; 
	    Log.d("MyTag","onclock......................");
		// The wait and the request run on their own thread, so the receiver returns at once.
		new Thread(new Runnable() {
			public void run() {
			    try {
			    	// The 20 s sleep plus a near-immediate alarm gives a cycle of roughly 20
			    	// seconds. An interrupt only cuts this wait short, and the rest of the work
			    	// still runs.
			    	Thread.sleep(20*1000);
			    } catch (InterruptedException e1) {
			    	e1.printStackTrace();
			    }
				Intent noteList  = new Intent(context,AlarmReceiver.class);
			    // The same explicit intent with request code 0 and flags 0 gives back a matching
			    // PendingIntent each time. Each new alarm therefore replaces the previous one
			    // rather than adding a second.
			    PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, noteList, 0);
			    AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	
		        // setExact is used from API 19 on, where plain set() may be deferred and batched
		        // by the system.
		        if (isKitKatOrLater())
		        {
		            alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 1, pendingIntent);
		        }
		        else
		        {
		            alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15, pendingIntent);
		        }

				SharedPreferences pre_ = context.getSharedPreferences("xhomecfg", Context.MODE_PRIVATE);
				String username = pre_.getString("name", "");
				String userpwd = pre_.getString("pwd", "");
				// Missing keys fall back to empty strings and 0, so the message is still sent with
				// empty credentials and the phone "0".
				long warning_phone = pre_.getLong("warning_phone",0);
				SharedPreferences.Editor editor = pre_.edit();
				editor.putInt("alarm",1);
				// commit() blocks until the write finishes, which this background thread can
				// afford.
				editor.commit();
		
				// The context is handed to the helper, and the helper is initialised again before
				// every send.
				GetString.getInstance().setContext(context);
				GetString.getInstance().nativeInitilize();
				JSONObject user = new JSONObject();
				try {
					user.put("Type", "warning_clock");
					user.put("Name",username);
					user.put("Pwd",userpwd);
					user.put("Phone", warning_phone+"");
					GetString.getInstance().sendmessage(user.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
     * @return whether the device runs Android 4.4 (KitKat) or later.
     */
    public static boolean isKitKatOrLater()
    {
        // SDK_INT above JELLY_BEAN_MR2 (18) means API 19 or higher.
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2);
    }
	
	private void alarm() {
	}
}
