/*
 * notify appends {datetime, content} to a JSON history stored through XLocalStorage.message_list,
 * keeping the 20 newest. Then, depending on the status bar, music and vibrate settings, it posts a
 * notification that opens MessageActivity, plays a sound or vibrates. loadAll reads the history
 * back as Message objects, oldest first. Both need an activity set here and in XLocalStorage.
 */
package com.brasalix.myxhome.components;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.util.Log;

import com.brasalix.myxhome.MessageActivity;
import com.brasalix.myxhome.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XNotifyEntry
{
	private static XNotifyEntry instance_ = null ; 
	private Activity callback_activity_ = null ; 
	
	/**
	 * Holder that loadAll fills from one history entry; notify does not store the title.
	 */
	public class Message {
		public String content;
		public String datetime;
	}
	
	public synchronized void activity(Activity activity)
	{
		this.callback_activity_ = activity ; 
	}
	
	public synchronized Activity activity()
	{
		return this.callback_activity_ ; 
	}
	
	public synchronized void notify(final String title,final String content,final String datetime)
	{
		// An empty string means no history yet, so the else branch starts a new array.
		String message_list = XLocalStorage.instance().message_list() ;
		try {
			if(message_list.length()>0){
				JSONObject json = XPackage.instance().make_tool().string_to_json(message_list);
				JSONArray  ar = json.getJSONArray("message_list");
				JSONObject  njson = new JSONObject();
				njson.put("datetime", datetime);
				njson.put("content", content);
				ar.put(njson);
				// 只保留最近20条消息
				if(ar.length()>20){
					// One entry is added per call, so dropping index 0 is enough: 21 entries
					// become entries 1 to 20.
					JSONArray nar = new JSONArray();
					for (int i = 1 ; i <ar.length(); i++){
						nar.put(ar.get(i)) ;
					}
					ar = nar ;
				}
				String input = XPackage.instance().make_tool().json_to_string("message_list", ar);
				XLocalStorage.instance().message_list(input) ;
			}else{
				JSONArray  ar = new  JSONArray() ;
				JSONObject json = new JSONObject();
				json.put("datetime", datetime);
				json.put("content", content);
				ar.put(json);
				String input = XPackage.instance().make_tool().json_to_string("message_list", ar);
				XLocalStorage.instance().message_list(input) ;
			}
		} catch (JSONException e) {
			// A parse failure only prints the trace; the alerts below still run for this message.
			e.printStackTrace();
		}
		// The status bar setting enables the notification.
		if (XLocalStorage.instance().on_status_bar()){
			// 拿到系统NotificationManager
			NotificationManager mgr = (NotificationManager) this.callback_activity_
					.getApplicationContext().getSystemService(
							Context.NOTIFICATION_SERVICE);
			// 实例化Notification
			Notification nt = new Notification();
			nt.icon = android.R.drawable.ic_menu_call;// 图标
			nt.tickerText = "魔方盒子消息提醒";// 状态栏提示文字
			nt.when = System.currentTimeMillis();// 通知时间
			nt.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除

			// 创建一个启动的Intent
			Intent intent = new Intent(this.callback_activity_
					.getApplicationContext(),MessageActivity.class);		
			// 点击后发出的intent，待决意图
			PendingIntent pInt = PendingIntent.getActivity(
					this.callback_activity_, 0, intent, 0);
			nt.setLatestEventInfo(this.callback_activity_
					.getApplicationContext(), title,
					content, pInt);
			// The fixed id 200 makes each new notification replace the previous one instead of
			// stacking.
			mgr.notify(200, nt);
			Log.d("notify", "status bar do message");
		}
		if(XLocalStorage.instance().on_music()){
			// Each call creates a new player, and the listener releases it when the sound ends.
			MediaPlayer mPlayer=MediaPlayer.create(this.callback_activity_.getApplicationContext(), R.raw.notify);  
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			mPlayer.start();
			Log.d("notify", "music do message");
		}
		if(XLocalStorage.instance().on_vibrate()){
			Vibrator vibrator=(Vibrator)this.callback_activity_.getApplicationContext().getSystemService(Context.VIBRATOR_SERVICE);   
			// 2000 ms, that is two seconds.
			vibrator.vibrate(2000);   
			Log.d("notify", "vibrate do message");
		}
				
	}
	public synchronized ArrayList<Message> loadAll() {
		ArrayList<Message> msg = new ArrayList<Message>() ;
		String message_list = XLocalStorage.instance().message_list() ;
		// Empty storage yields an empty list, not null.
		if(message_list.length()>0){
			JSONArray  ar = null;
			try {
				ar = XPackage.instance().make_tool().string_to_json(message_list).getJSONArray("message_list");
				int size = ar.length() ;
				for(int i =0 ;i<size;i++){
					Message m = new Message();
					JSONObject obj = ar.getJSONObject(i);
					m.datetime = obj.getString("datetime") ;
					m.content = obj.getString("content") ;
					msg.add(m);
				}
			} catch (JSONException e) {
				// Entries parsed before a malformed one stay in the returned list.
				e.printStackTrace();
			}
		}

		return msg;
	}
	/**
	 * Lazily creates the shared object; notify needs its activity for the notification, sound and
	 * vibrator services.
	 */
	public static XNotifyEntry instance()
	{
		if (instance_ == null)
			instance_ = new XNotifyEntry() ; 
		return instance_ ; 
	}
}
