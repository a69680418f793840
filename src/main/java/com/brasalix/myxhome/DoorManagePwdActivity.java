/*
 * Changes a lock's four-digit password. The save listener accepts the old and new values only if
 * each is all digits and exactly four long. Each value is turned into bytes, the first two bytes
 * of each are packed into one four-byte value, and that value is sent as area-control command 7.
 * The reply arrives in onHandler as an area-control packet; only type 7 is handled, and an "error"
 * value of 1 means success. The device identifiers are read once in onCreate, and return_preview
 * opens the lock data screen for the same device.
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

public class DoorManagePwdActivity  extends XActionBarActivity{
	
 	private Button btn_return = null;
 	private Button btn_save = null;
 	
 	private EditText txb_pwd = null;
 	private EditText txb_oldpwd = null;
 	private EditText txb_confirm = null;
 	
 	private int type = 0;
 	private int id = 0;
 	private int sid = 0;
    
 	
 	
 	@Override
 	protected void onHandler(Message msg) {
 		super.onHandler(msg);
 		switch (msg.what) {
 		case XPackage.PACKAGE_TYPE_PHONE_SEND_AREACONTROL_DATA:
 			// Area-control replies of any other type are ignored here, because this screen only
 			// issues command 7.
 			if(msg.getData().getInt("type") == 7){
 				int flag = msg.getData().getInt("error");
 				if(flag == 1){
 					Toast.makeText(this,"修改密码成功", Toast.LENGTH_SHORT).show();
 					// Success keeps this screen open; it re-attaches the return listener rather
 					// than navigating away.
 					this.init_btn_return();
 				}else{
 					Toast.makeText(this,"修改密码失败", Toast.LENGTH_SHORT).show();
 				}
 			}
 			break;
 		default:
 			break;
 		}
 	}
	
 	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_system_pwd1);
		id = getIntent().getIntExtra("deviceid",0);
    	type = getIntent().getIntExtra("devicetype",0);
    	sid = getIntent().getIntExtra("devicesid",0);
		this.init_btn_return();
		this.init_btn_save();
	}
 	
 	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		this.return_preview();
		return true;
	}

    private void init_btn_return(){
    	btn_return = (Button)findViewById(R.id.xsystem_pwd_btn_return);
    	btn_return.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				DoorManagePwdActivity.this.return_preview();
			}
		});
    }
    
    private void init_btn_save(){
    	txb_oldpwd = (EditText)findViewById(R.id.xsystem_pwd_txb_old);
    	txb_pwd = (EditText)findViewById(R.id.xsystem_pwd_txb_new);
    	
    	btn_save = (Button)findViewById(R.id.xsystem_pwd_btn_save);
    	btn_save.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				String oldpwd = txb_oldpwd.getText().toString();
			    String pwd = txb_pwd.getText().toString();
			    // matches needs the whole string to be digits, so an empty field fails here and
			    // gets the digits toast rather than the length toast.
			    boolean result1 = oldpwd.matches("[0-9]+");
			    boolean result2 = pwd.matches("[0-9]+");
				if( result1&&result2){
					// The old value is checked before the new one, so only one length toast shows
					// even if both are wrong.
					if (oldpwd.length()!=4){
						Toast.makeText(DoorManagePwdActivity.this,"密码必须4位", Toast.LENGTH_SHORT).show();
					}else {
						if (pwd.length()!=4){
							Toast.makeText(DoorManagePwdActivity.this,"密码必须4位", Toast.LENGTH_SHORT).show();
						}else{
							byte[] data= new byte[4];
							
							// At most four digits fit in the range 0 to 9999, and leading zeros
							// are dropped; "0123" becomes 123.
							long numb1 = Long.parseLong(oldpwd.toString());
							long numb2 = Long.parseLong(pwd.toString());
							
							// Only indices 0 and 1 of each returned array are used below.
							byte[] bdata1 = XPackage.instance().make_tool().long_to_byte(numb1);
							byte[] bdata2 = XPackage.instance().make_tool().long_to_byte(numb2);
							
							// first two bytes of the old password, then of the new one
							data[0] = bdata1[0];
							data[1] = bdata1[1];
							
							data[2] = bdata2[0];
							data[3] = bdata2[1];
							
							// The four packed bytes go back into one long, which becomes the data
							// argument of the send.
							long sdata =XPackage.instance().make_tool().byte_to_long(data);
							try {
								// Command 7 here matches the type 7 that onHandler checks in the
								// reply.
								XSendPackage.instance().send_area_control_message(type, 0, id, sid, 7, 0,0, 0, 0, 0, 0, sdata, 1);
							}catch(Exception e){
								e.printStackTrace();
							}
					   }
					}
				}else {
					Toast.makeText(DoorManagePwdActivity.this,"必须输入数字", Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    private void return_preview(){
    	Intent intent = new Intent();
    	intent.setClass(this, Theme_LockDataActivity.class);
		String  selcet_key =  XData.instance().device_manager().make_key(type,id,sid);
		intent.putExtra("devicekey",selcet_key);
		intent.putExtra("devicetype",type);
		intent.putExtra("devicesid",sid);
		intent.putExtra("deviceid",id);
		this.startActivity(intent);
		this.finish();
    }
}
