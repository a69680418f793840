/*
 * Collects a Wi-Fi hotspot name and password, sends them as an update request, and returns to the
 * settings screen. onCreate inflates the layout and wires the return and save buttons. Save
 * requires a non-empty name, then calls XSendPackage.send_wifi_update_message and always goes on
 * to SystemManageActivity, whether or not the send threw. The password may be empty.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

/**
 * 设置wifi热点名称和密码
 *
 */
public class SystemManageWifiActivity extends XActionBarActivity
{
	private Button btn_return = null;
	private Button btn_save = null;
	
	private EditText txb_name = null;
	private EditText txb_pwd = null;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_system_wifi);				
		
		init_btn_return();
		init_btn_save();
	}
	
	@Override
	protected boolean onReturnButtonClick() 
	{
		super.onReturnButtonClick();
		return_preview();
		return true;
	}
	
	private void init_btn_return()
	{
		// The layout x_system_wifi must define these ids, or findViewById returns null and
		// setOnClickListener throws.
		btn_return = (Button) this.findViewById(R.id.xsystem_pwd_btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return_preview();
			}
		});
	}
	
	private void init_btn_save()
	{
		txb_name = (EditText) this.findViewById(R.id.xsystem_wifi_name);
		txb_pwd = (EditText) this.findViewById(R.id.xsystem_wifi_pwd);
		
		btn_save = (Button) this.findViewById(R.id.xsystem_pwd_btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String wifi_name = txb_name.getText().toString();
				String wifi_pwd = txb_pwd.getText().toString();
				// Only the name is checked, so an empty password is sent as an empty string.
				if(wifi_name.length() == 0){
					Toast.makeText(SystemManageWifiActivity.this, "WIFI名称不能为空", Toast.LENGTH_SHORT).show();
				}else{
						if(XData.instance().is_admin)
						{
						}
						//发送wifi名字与密码
						try {
							XSendPackage.instance().send_wifi_update_message(wifi_name, wifi_pwd);
						} catch (Exception e) {
							// The exception is only printed, and navigation still happens, so the
							// user is not told the send failed.
							e.printStackTrace();
						}
						
						// The screen leaves right after sending without waiting for a reply, and
						// this class overrides no handler, so any reply is not shown here.
						Intent intent = new Intent();
						intent.setClass(SystemManageWifiActivity.this, SystemManageActivity.class);
						startActivity(intent);
						finish();
				}
			}
		});
	}
	
	private void return_preview()
	{
		Intent intent = new Intent();
		intent.setClass(SystemManageWifiActivity.this, SystemManageActivity.class);
		startActivity(intent);
		// Finishing means the return does not leave this form on the back stack.
		finish();
	}
}
