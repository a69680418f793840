/*
 * Shows the lock's unlock history for one device. On every resume it sizes the list view from the
 * screen height and rebuilds the rows from the lock user info store, last stored entry at the top.
 * Each row pairs a time with the user's name, a label for how the lock was opened, and the word
 * for unlocking. Config and lock-data replies call onResume again, which refreshes the list and
 * re-wires the index button. The index button and the action-bar return both open the door screen
 * for the same device and finish this one.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LockDataInfoActivity extends XActionBarActivity{
	public  LinearLayout 	lineview;
	public  String screenname = null;
	public  int    screenid = 0;
	private int deviceid = 0;
	private int devicetype = 0;
	private int devicesid = 0;
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public SimpleAdapter saImageItems = null;
	public DisplayMetrics display;
	ListView listview = null;
	ImageButton btn_system = null;
	protected GestureDetector detector;
	 
	@Override
 	protected void onHandler(Message msg) {
 		super.onHandler(msg);
 		switch (msg.what) {
 		case XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA:
 			// Calling onResume directly rebuilds the list from the store's current contents after
 			// a new packet arrives.
 			onResume();
 			break;
 		case XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_DATA:
 			onResume();
 			break;
 		default:
 			break;
 		}
 	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		  
		setContentView(R.layout.x_t_lock_message);
		
		// The identifiers are read once here and reused by both navigation paths.
		deviceid = getIntent().getIntExtra("deviceid",0);
		devicetype = getIntent().getIntExtra("devicetype",0);
		devicesid = getIntent().getIntExtra("devicesid",0);
	}
	
	protected void onResume(){
		super.onResume();
		this.init_listview();
		this.init_index();
	}
	
	private void init_index(){
		 Button btn_index = (Button)findViewById(R.id.xdoor_ibt_index);
		    btn_index.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					Intent intent = new Intent();
					String key = XData.instance().device_manager().make_key(devicetype,deviceid,devicesid);
					intent.putExtra("devicetype",devicetype);
					intent.putExtra("devicesid",devicesid);
					intent.putExtra("deviceid",deviceid);
					intent.putExtra("devicekey",key);
					intent.setClass(LockDataInfoActivity.this, Theme_Lock_DoorActivity.class);
					LockDataInfoActivity.this.startActivity(intent);
					overridePendingTransition(R.animator.animal_back_activity, R.animator.animal_enter_last_activity);
					LockDataInfoActivity.this.finish();
				}
			});
	}
	
	private void init_listview(){
		listview = (ListView)findViewById(R.id.xmessage_lview);
		display = this.getResources().getDisplayMetrics();
		  // This takes the full display height in raw pixels minus a fixed 130; for example, 1920
		  // gives a list height of 1790.
		  int  ydpi = display.heightPixels-130;
		  ViewGroup.LayoutParams  params = listview.getLayoutParams();
		  params.height = ydpi;
	         
          listview.setLayoutParams(params);
		  
		  HashMap<String, Object> map = null;
		  // A fresh list and adapter are built on every call, so old rows never remain after a
		  // refresh.
		  lstImageItem = new ArrayList<HashMap<String, Object>>();
			  
		  List<XData.LockUserInfoID> ms = XData.instance().lockuserinfo_manager().dvs;  
		  // With an empty store, size is 0 and the loop body never runs, leaving the list empty.
		  int size = ms.size();
		  // newest entries first
		  for (int i = size-1; i > -1; i--)
		  {
				XData.LockUserInfoID msg = ms.get(i);
				map = new HashMap<String, Object>();
		
				map.put("ItemDateTime", msg.time);
				  
				String usertype = get_usertype(msg.usertype);
				// An unknown user type adds an empty label; for example, user type 4 gives the
				// name followed directly by the unlock word.
				String content = msg.name+usertype+"开锁";
				
			    map.put("ItemContent", content);
				lstImageItem.add(map); 
			}
			// The two keys map by position onto the two text views of each item layout.
			saImageItems = new SimpleAdapter(this, lstImageItem, R.layout.x_message_item, 
					new String []{ "ItemDateTime", "ItemContent"}, 
					new int[] { R.id.ItemDateTime, R.id.ItemContent });		
			listview.setAdapter(saImageItems);
	    	
	}
	
	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		// This repeats the index button's navigation, including the back animation and finish.
		Intent intent = new Intent();
		String key = XData.instance().device_manager().make_key(devicetype,deviceid,devicesid);
		intent.putExtra("devicetype",devicetype);
		intent.putExtra("devicesid",devicesid);
		intent.putExtra("deviceid",deviceid);
		intent.putExtra("devicekey",key);
		intent.setClass(this, Theme_Lock_DoorActivity.class);
		this.startActivity(intent);
		overridePendingTransition(R.animator.animal_back_activity, R.animator.animal_enter_last_activity);
		this.finish();
		return true;
	}
	
	/**
	 * Maps 1 to password, 2 to card and 3 to fingerprint; any other value gives an empty string.
	 */
	private String get_usertype(int usertype){
		String typename = "";
		if (usertype == 1)
			typename = "密码";
		if (usertype == 2)
			typename = "卡";
		if (usertype == 3)
			typename = "指纹";
		return typename;
	}
	
}
