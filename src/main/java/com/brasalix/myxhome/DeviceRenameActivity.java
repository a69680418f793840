/*
 * Lets the user rename one device, identified by the type, id and sub-id extras of the launching
 * intent, and sends the new name to the remote side. Each onResume sets the layout and wires the
 * return and save buttons. The save listener strips spaces and checks the name before sending it.
 * The reply comes back through onHandler with a flag, and only a success reply stores the name
 * locally. Success, the return button and the action-bar return all go through return_preview,
 * which opens the door screen for the same device and finishes this one.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

public class DeviceRenameActivity  extends XActionBarActivity {
	
	/**
	 * These identify the device; they are read from intent extras with 0 as the default. They are
	 * passed unchanged to the send call, the local name store and the return intent.
	 */
	private int deviceid = 0;
	private int devicetype = 0;
	private int devicesid = 0;
	
	private int typeid = 0;
	
	private Button btn_return = null;
	private Button btn_save = null;
	private EditText txb_name = null;
	
	 @Override
 	protected void onHandler(Message msg) {
 		super.onHandler(msg);
 		switch (msg.what) {
 		case XPackage.PACKAGE_TYPE_PHONE_SEND_MODIFY_DEVICE_NAME_DATA:
 			// Flag 1 means success and 10 gets its own notice. Any other value shows a failure
 			// toast and keeps the screen open so the user can retry.
 			int flag = msg.getData().getInt("flag");
 			   if (flag == 1){
    			   // The local name changes only on a success reply, using the text box content at
    			   // that moment without its spaces, as it was sent.
    			   String devicename = txb_name.getText().toString().replaceAll(" ", "");
    			   Toast.makeText(this,"设置设备名称成功", Toast.LENGTH_SHORT).show();
    			   XData.instance().device_manager().name(devicetype, deviceid,devicesid,devicename);
    			   return_preview();
 			   }else if(flag == 10){
 				  Toast.makeText(this,"该功能在外网链接有效", Toast.LENGTH_SHORT).show();
     		   }else{
     			   Toast.makeText(this,"设置设备名称错误", Toast.LENGTH_SHORT).show();
     		   }
 			break;
 		default:
 			break;
 		}
 	}
	
	 @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before any content view exists; the layout is only set later, in onResume.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
	}
	 
	 @Override
		protected boolean onReturnButtonClick() {
			super.onReturnButtonClick();
			// Returning true after navigating tells the base class the click is handled.
			this.return_preview();
			return true;
		}
	
	 private void init_btn_return(){
	    	btn_return = (Button)findViewById(R.id.xdevice_btn_return);
	    	btn_return.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v){
					DeviceRenameActivity.this.return_preview();
				}
			});
	    }
	 
    private void init_btn_save(){
    	typeid = getIntent().getIntExtra("typeid",0);
    	deviceid = getIntent().getIntExtra("deviceid",0);
    	devicetype = getIntent().getIntExtra("devicetype",0);
    	devicesid = getIntent().getIntExtra("devicesid",0);
    	
    	txb_name = (EditText)findViewById(R.id.xdevice_rename_name);
    	btn_save = (Button)findViewById(R.id.xdevice_btn_save);
    	btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				  // Spaces are removed before every check, so a name of only spaces becomes empty
				  // and is rejected by the first branch.
				  String devicename = txb_name.getText().toString().replaceAll(" ", "");
				  if (devicename.length() ==0) {
					  Toast.makeText(DeviceRenameActivity.this,"设置设备名称失败,必须输入设备名称", Toast.LENGTH_SHORT).show();
				  } else if(DeviceRenameActivity.getWordCount(devicename)>12){
					  Toast.makeText(DeviceRenameActivity.this,"设置设备名称失败,设备名称大于6个字符", Toast.LENGTH_SHORT).show();
				  } else if (XPackage.instance().make_tool().String_Ex(devicename)) {
					   Toast.makeText(DeviceRenameActivity.this,"设置设备名称失败,设备名称有非法字符", Toast.LENGTH_SHORT).show();
				  }else {
					  try {
					   // A failing send is only printed, so the user gets no toast and the screen
					   // waits for a reply that may never come.
					   XSendPackage.instance().send_modify_device_name_message(devicetype, deviceid, devicesid, devicename);
					  }catch(Exception e){
						  e.printStackTrace();
					   }
				   }
			}
		});
    }
    
    private void return_preview(){
    	Intent intent = new Intent();
    	intent.setClass(this, Theme_Lock_DoorActivity.class);
		// The key is built from the same three identifiers so the door screen can find this
		// device.
		String  selcet_key =  XData.instance().device_manager().make_key(devicetype,deviceid,devicesid);
		intent.putExtra("devicetype",devicetype);
		intent.putExtra("devicesid",devicesid);
		intent.putExtra("deviceid",deviceid);
		intent.putExtra("devicekey",selcet_key);
		this.startActivity(intent);
		// Finishing keeps this screen off the back stack once the door screen is open.
		this.finish();
    }
 
     protected void onResume(){
    	super.onResume();
    	// The layout is inflated again on every resume, so the views are new and any text typed
    	// before the pause is gone.
    	setContentView(R.layout.x_device_rename);
    	
    	typeid = getIntent().getIntExtra("typeid",0);
    	deviceid = getIntent().getIntExtra("deviceid",0);
    	devicetype = getIntent().getIntExtra("devicetype",0);
    	devicesid = getIntent().getIntExtra("devicesid",0);
    	
    	this.init_btn_return();
		this.init_btn_save();
		
    }
    
    // every character counts as two units
    public static int getWordCount(String s)
	{
		 // codePointAt is called at each char index, so a character stored as a surrogate pair is
		 // visited twice and counts 4.
		 int length = 0;
		 for(int i = 0; i < s.length(); i++)
		 {
			 int ascii = Character.codePointAt(s, i);
			 if(ascii >= 0 && ascii <=255)
				 length += 2;
			 else
				 length += 2;
		 }
		 return length;
	}

}
