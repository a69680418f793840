/*
 * Shows a whitelist name field that can be prefilled from a "scan_res" intent extra, and shows
 * toasts for replies of the modify-password package type. onCreate inflates the layout and wires
 * both buttons, which binds txb_white, and only then copies the extra into the field. The save
 * handler shows a toast when the field is empty. onHandler shows a toast for the outcome based on
 * an int flag in the reply. Return goes to SystemManageActivity.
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

import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import org.lmw.tools.qr.ScanActivity;

/**
 * 白名单
 * 
 *
 */

public class SystemManageWhiteActivity extends XActionBarActivity
{
	private Button btn_return = null;
	private Button btn_save = null;
	
	private EditText txb_white = null;
	
	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);
		switch (msg.what) {
			case XPackage.PACKAGE_TYPE_PHONE_SEND_MODIFY_PWD_DATA:{
				Bundle data = msg.getData();
				// getInt gives 0 when "flag" is absent, so a reply without it shows the failure
				// toast; 1 shows success and 2 shows the outside-network message.
				int flag = data.getInt("flag");
				if(flag == 1){
					Toast.makeText(this, "修改密码成功", Toast.LENGTH_SHORT).show();
				}else if(flag == 2){
					Toast.makeText(this, "该功能在外网链接有效", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(this, "修改密码失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
		
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_system_white);				
		
		init_btn_return();
		// This call must come before the setText below, since it is what binds txb_white.
		init_btn_save();
		
		//txb_white is bound in init_btn_save
		Intent i = getIntent();
		// Without a scan result the extra is null, and TextView treats null as empty text.
		String name = i.getStringExtra("scan_res");
		txb_white.setText(name);
	}
	
	@Override
	protected boolean onReturnButtonClick() 
	{
		super.onReturnButtonClick();
		return_preview();
		return true;
	}
	
	//白名单返回按钮
	private void init_btn_return()
	{
		// These ids come from the same layout set by onCreate; if it does not define them,
		// findViewById returns null and setOnClickListener throws.
		btn_return = (Button) this.findViewById(R.id.xsystem_pwd_btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				return_preview();
			}
		});
	}
	//保存按钮
	private void init_btn_save()
	{
		txb_white = (EditText) this.findViewById(R.id.xsystem_white_name);
	
		btn_save = (Button) this.findViewById(R.id.xsystem_pwd_btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String white_name = txb_white.getText().toString();
				if(white_name.length() == 0)
				{
					Toast.makeText(SystemManageWhiteActivity.this, "名单不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void scan_preview(){
		Intent intent = new Intent();
		
		//重新封装过的二维码扫描跳转,传int值
		intent.setClass(this, ScanActivity.class);
		// The scan target reads jtype as an int, as the comment above requires.
		intent.putExtra("jtype", 3);
		
		startActivity(intent);
		// This screen is finished after starting the scanner, so it does not stay underneath it.
		finish();
	}
	
	private void return_preview()
	{
		Intent intent = new Intent();
		intent.setClass(SystemManageWhiteActivity.this, SystemManageActivity.class);
		startActivity(intent);
		finish();
	}
}
