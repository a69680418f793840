/*
 * Sends lock setting commands for one device. onResume reads the device identifiers from the
 * intent and wires the return, set and cancel buttons. Set and cancel both send area-control
 * command 48, with data 1 and 2 respectively. The time-button initialisers each send two
 * command-33 messages one second apart. Remote-control replies show an error toast unless their
 * flag ends in "1". Leaving the screen opens the door screen for the same device with a back
 * animation and finishes this one.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class DoorManageSetActivity extends XActionBarActivity{
	
	private GridView gridv=null;
	private GridView gridv1 = null;
	public SimpleAdapter saImageItems1 = null;
	public SimpleAdapter saImageItems = null; 
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public ArrayList<HashMap<String, Object>> lstImageItem1;
	
	private int onoff = 0;
	/**
	 * This is held as a long but filled from an int extra, and it is narrowed back to int for
	 * make_key.
	 */
	private long deviceid = 0;
	private int devicetype = 0;
	private int devicesid = 0;
	private int areaid = 0;
	private String device_key = "";
	
	private Button btn_return = null;
	private Button btn_ok = null;
	
	private int code = 0;
	private int staus = 0;
	
	@Override
 	protected void onHandler(Message msg) {
 		super.onHandler(msg);
 		switch (msg.what) {
 		
 		case XPackage.PACKAGE_TYPE_PHONE_SEND_REMOTE_CONTROL:
 			String message = msg.getData().getString("flag");
 			// Any flag ending in "1" passes silently; any other value shows the device-error
 			// toast.
 			if(!message.endsWith("1")){
 				Toast.makeText(this,"设备错误", Toast.LENGTH_SHORT).show();
 			}
 			break;
 		default:
 			break;
 		}
 	}
	
	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		this.return_preview();
		return true;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The layout is set only once, while onResume looks up the views and attaches listeners on
		// every resume. setOnClickListener replaces the previous listener, so listeners do not
		// pile up.
		setContentView(R.layout.x_lock_set);
	}
	
	 private void init_btn_return(){
	    	btn_return = (Button)findViewById(R.id.x_433remote_btn_return);
	    	btn_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					DoorManageSetActivity.this.return_preview();
				}
			});
	    }
	 private void init_set_btn(){
			Button btn_set = (Button)findViewById(R.id.x_lock_set_btn);
			btn_set.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						  // Command 48 with data 1 is the set action; the cancel button sends the
						  // same command with data 2.
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 48, 0,0, 0, 0, 0, 0, 1L, 1);
					    }catch(Exception e){
						    e.printStackTrace();
					      }
					}
				});
	}
	
	 private void init_cancel_btn(){
		 Button btn_cancel = (Button)findViewById(R.id.x_lock_cancel_btn);
		 btn_cancel.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						 XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 48, 0,0, 0, 0, 0, 0, 2L, 1);
					    }catch(Exception e){
						    e.printStackTrace();
					     }
					}
				});
	 }
	 private void init_time1_1_btn(){
			Button btn_time1_1 = (Button)findViewById(R.id.x_rf_time1_1_btn);
			btn_time1_1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x28, 1);
						  // The sleep runs inside the click handler on the UI thread, so the
						  // screen does not respond for that second. If the first send throws, or
						  // the sleep is interrupted, the second message is not sent.
						  Thread.sleep(1000);
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x30, 1);	
					    }catch(Exception e){
						    e.printStackTrace();
					      }
					}
				});
	 }
     
	 /**
	  * This follows the same two-step pattern as the first time button, first 0x28 and then 0x31
	  * as the second value.
	  */
	 private void init_time1_2_btn(){
	    	Button btn_time1_2 = (Button)findViewById(R.id.x_rf_time1_2_btn);
	    	btn_time1_2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x28, 1);
						  Thread.sleep(1000);
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x31, 1);
					   }catch(Exception e){
						   e.printStackTrace();
					      }
					}
				});
	 }
	 
	 /**
	  * This is the same two-step sequence, ending with 0x32.
	  */
	 private void init_time1_3_btn(){
	    	Button btn_time1_3 = (Button)findViewById(R.id.x_rf_time1_3_btn);
	    	btn_time1_3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x28, 1);
						  Thread.sleep(1000);
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x32, 1);
						  }catch(Exception e){
							    e.printStackTrace();
						  }
					}
				});
	   }
	 
	 /**
	  * This is the same two-step sequence, ending with 0x33.
	  */
	 private void init_time1_4_btn(){
	    	Button btn_time1_4 = (Button)findViewById(R.id.x_rf_time1_4_btn);
	    	btn_time1_4.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					 try {
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x28, 1);
						  Thread.sleep(1000);
						  XSendPackage.instance().send_area_control_message(devicetype, 0, deviceid, devicesid, 33, 0,0, 0, 0, 0, 0, 0x33, 1);
						  }catch(Exception e){
							    e.printStackTrace();
						  }
					}
				});
	 }
	 
	 private void return_preview(){
			Intent intent = new Intent();
			// The cast back to int is needed because make_key takes the id as an int.
			String key = XData.instance().device_manager().make_key(devicetype,(int)deviceid,devicesid);
			intent.putExtra("devicetype",devicetype);
			intent.putExtra("devicesid",devicesid);
			intent.putExtra("deviceid",deviceid);
			intent.putExtra("devicekey",key);
			intent.setClass(this, Theme_Lock_DoorActivity.class);
			this.startActivity(intent);
			// The transition is overridden after startActivity and before finish, so the pair of
			// animations applies to this switch.
			overridePendingTransition(R.animator.animal_back_activity, R.animator.animal_enter_last_activity);
			this.finish();
		}
	 
	  protected void onResume(){
			super.onResume();
			
			deviceid = getIntent().getIntExtra("deviceid",0);
			devicetype = getIntent().getIntExtra("devicetype",0);
			devicesid = getIntent().getIntExtra("devicesid",0);
		   
		    this.init_btn_return();
		    this.init_set_btn();
		    this.init_cancel_btn();
		}
}
