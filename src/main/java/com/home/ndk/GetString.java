/*
 * Singleton bridge to a native library: its native methods initialize, start, stop and send, and
 * the native side calls onNativeCallback with a JSON string. Messages whose "Type" is
 * "warning_clock" become a sounded notification plus an entry in a "message_list" history kept in
 * the "xhomecfg" shared preferences; every other message goes to XReceivePackage. setContext must
 * be called before any warning arrives, since the callback takes its notification manager, sound
 * and preferences from that context. Any exception in the callback is caught and printed, so a bad
 * message is dropped.
 */
package com.home.ndk;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.util.Log;

import com.brasalix.myxhome.MessageActivity;
import com.brasalix.myxhome.R;
import com.brasalix.myxhome.components.HeartTimer;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XReceivePackage;

import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetString {
	private static GetString instance_ = null;
	public static Timer timer = null;
	public native int sendmessage(String command);
	public native int    warningmessage(String call);
	public native void nativeInitilize();
	public native void nativeThreadStart();
	public native void nativeThreadclose();
	public Context context;
	HeartTimer.HeartBeat heart = null;
	private GetString(){

	};
	/**
	 * Creates the instance on first use; loadLibrary runs on every call, but the VM ignores repeat
	 * loads of a library it has already loaded.
	 */
	public static GetString getInstance() {   
        if (instance_ == null) {   
            instance_ = new GetString();   
        }   
    	System.loadLibrary("ywjNDk");  
        return instance_;   
    }
	/**
	 * Stored for onNativeCallback; a warning that arrives while this is null throws, and the throw
	 * is caught there and printed.
	 */
	public void setContext(Context con){
		context = con;
	}
	public void onNativeCallback(String str){

		try {
			JSONObject jsonObj = new JSONObject(str);
			String data_type = jsonObj.getString("Type");
			// A string that is not JSON, or that lacks "Type", throws and lands in the catch
			// below.
			if(data_type.equals("warning_clock")){
				Log.d("Native", "onNativeCallback count=" + str);

				// Both helpers parse the same string again and need every field they read to be
				// present.
				String title = warning_clock(str);
				String time_warning = warning_clock_time(str);

		        NotificationManager mgr = (NotificationManager)context.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
		        Notification nt = new Notification();
		        nt.icon = android.R.drawable.ic_menu_call;
		        nt.tickerText = "魔方盒子消息提醒";
		        nt.when = System.currentTimeMillis(); // 立即发生此通知
		        nt.flags = Notification.FLAG_AUTO_CANCEL ;     
		        // The id comes from the current time, so each warning gets a new notification
		        // rather than replacing the last one.
		        int requestCode = (int) System.currentTimeMillis();
		        Intent intent = new Intent(context.getApplicationContext(), MessageActivity.class);
		        PendingIntent pInt = PendingIntent .getActivity(context, 0, intent, 0);
		        nt.setLatestEventInfo(context.getApplicationContext(), title, "",pInt);
		        MediaPlayer mPlayer = MediaPlayer.create(context.getApplicationContext(), R.raw.notify);  
		        // The player releases itself when playback ends, so nothing else has to hold or
		        // free it.
		        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
		        	public void onCompletion(MediaPlayer mp) {
		        		mp.release();
		        	}
		        });
		        mPlayer.start();  
		        mgr.notify(requestCode, nt);
		        // The history is stored as a JSON object whose "message_list" key holds an array
		        // of {datetime, content} entries.
		        SharedPreferences pre_ = context.getSharedPreferences("xhomecfg", Context.MODE_MULTI_PROCESS);
		        String message_list =  pre_.getString("message_list", "");
		        // A missing or empty history starts a new array holding just this entry.
		        if(message_list.length() > 0){
			        JSONObject json = XPackage.instance().make_tool().string_to_json(message_list);
			        JSONArray ar =  json.getJSONArray("message_list");
			        JSONObject njson = new JSONObject();
			        njson.put("datetime", time_warning);
					njson.put("content", title);			
			        ar.put(njson);
			        // keep at most 20 messages by dropping the oldest one
			        if(ar.length() > 20){
			        	JSONArray nar = new JSONArray();
				        // Copying from index 1 drops entry 0; one entry is added per call, so 21
				        // entries become 20 and the list stays capped.
				        for(int i = 1;i < ar.length();i++){
				        	nar.put(ar.get(i));
				        }
				        ar = nar;	        		
			        }
			        String  input = XPackage.instance().make_tool().json_to_string("message_list", ar);
					SharedPreferences.Editor editor = pre_.edit();
					editor.putString("message_list", input);
					editor.commit();
		        }else{
		        	JSONArray ar = new JSONArray();
		        	JSONObject json = new JSONObject();
		        	json.put("datetime", time_warning);
					json.put("content", title);
					ar.put(json);
					String  input = XPackage.instance().make_tool().json_to_string("message_list", ar);
					SharedPreferences.Editor editor = pre_.edit();
					editor.putString("message_list", input);
					editor.commit();
		        }

		        // This pauses for 100 ms on whichever thread the native code made the callback
		        // from.
		        Thread.sleep(100);
		       
			}else{
				// Every message type other than warning_clock goes to this receiver.
				XReceivePackage.instance().receive(str);
			}			
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Builds the notification text for Alert_type values 1 to 15 around Device_name; any other
	 * value returns an empty string. Every field read here must exist, since getInt and getString
	 * throw JSONException on a missing key.
	 */
	String warning_clock(String str)  throws JSONException
	{
		String restring = "";
		JSONObject data = new JSONObject(str);
		
		
		int aler_type = data.getInt("Alert_type");
		int DeviceType = data.getInt("DeviceType");
    	int DeviceId = data.getInt("DeviceId");
    	int year = data.getInt("Year");
    	int moth = data.getInt("Moth");
    	int day = data.getInt("Day");
    	int hour = data.getInt("Hour");
    	int min = data.getInt("Minute");
    	int sec = data.getInt("Second");
    	int  DeviceSid = data.getInt("DeviceSid");
    	String name = data.getString("Device_name");
				switch(aler_type)
				{
					case 1:
						restring = "告警信息:" + name + "告警,检测到" + name + "告警";
						break;
					case 2:		
						restring = name + "脱网,检测到" + name + "脱网";
						break;
					case 3:
						restring = name + "电量低";
						break;
					case 4:
						restring = name + "充满电";
						break;
					case 5:
						restring = name + "挟持告警";
						break;
					case 6:
						restring = name + "撬门告警";
						break;	
					case 7:
						restring = name + "紧急告警";
						break;
					case 8:
						restring = name + "斜舌告警";
						break;
					case 9:
						restring = name + "机械钥匙开锁";
						break;
					case 10:
						restring = name + "非法开锁超过次数限制";
						break;
					case 11:
						restring = name + "恶意破坏告警";
						break;
					case 12:
						restring = name + "反锁上报";
						break;
					case 13:
						restring = name + "门铃上报";
						break;
					case 14:
						restring = name + "开锁";
						break;
					case 15:
						restring = name + "反舌上报";
						break;
				}
		return restring;
	}
	
	
	/**
	 * Joins the message's date and time fields into text, writing the year after a literal "20"
	 * and every part without zero padding. It throws JSONException if any field read is missing.
	 */
	String warning_clock_time(String str)  throws JSONException
	{
		JSONObject data = new JSONObject(str);

		int aler_type = data.getInt("Alert_type");
		int DeviceType = data.getInt("DeviceType");
				int DeviceId = data.getInt("DeviceId");
				int year = data.getInt("Year");
				int moth = data.getInt("Moth");
				int day = data.getInt("Day");
				int hour = data.getInt("Hour");
				int min = data.getInt("Minute");
				int sec = data.getInt("Second");
				int DeviceSid = data.getInt("DeviceSid");
				String name = data.getString("Device_name");
				String datestr = "20" + year + "-" + moth + "-" + day + " " + hour + ":" + min + ":" + sec;

				

		return datestr;

	}
}
