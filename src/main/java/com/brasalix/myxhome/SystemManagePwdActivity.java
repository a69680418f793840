/*
 * Checks and submits a password change, then returns to the system settings screen. The save
 * handler checks the old password against XLocalStorage and the new and confirm fields before
 * sending. Sending uses XSendPackage, and onHandler reports the server's flag as a toast.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

public class SystemManagePwdActivity extends XActionBarActivity {

	private Button btn_return = null;	
	private Button btn_save = null;	
	private EditText txb_pwd = null;
	private EditText txb_oldpwd = null;
	private EditText txb_confirm = null;
	
	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);
		
		switch(msg.what){
		case XPackage.PACKAGE_TYPE_PHONE_SEND_MODIFY_PWD_DATA:
			{
			// Flag 1 means success and flag 10 means the feature works only over an external
			// network; every other value, including a missing flag read as 0, counts as failure.
			int type =  msg.getData().getInt("flag");
			if(type==1)
			{
				Toast.makeText(SystemManagePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();				
			}else if (type==10) {
				Toast.makeText(SystemManagePwdActivity.this, "该功能在外网链接有效", Toast.LENGTH_SHORT).show();
			}else{
				Toast.makeText(SystemManagePwdActivity.this, "修改密码失败", Toast.LENGTH_SHORT).show();
			} 
			break;
			}
		default:break;
		}		
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.x_system_pwd);
        
        init_btn_return();
        init_btn_save();
	}

	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();

		return_preview();
		return true;		
	}
	
	/**
	 * The on-screen return button and the action bar return both go through return_preview.
	 */
	private void init_btn_return()	{
		btn_return = (Button)findViewById(R.id.xsystem_pwd_btn_return);
		btn_return.setOnClickListener(new OnClickListener(){
		@Override
		public void onClick(View v) {
			return_preview();			
			}					
		});		
	}
	
	private void init_btn_save()
	{
		txb_oldpwd = (EditText) this.findViewById(R.id.xsystem_pwd_txb_old);
		txb_pwd = (EditText) this.findViewById(R.id.xsystem_pwd_txb_new);
		txb_confirm = (EditText) this.findViewById(R.id.xsystem_pwd_txb_confirm);
		
		btn_save = (Button)findViewById(R.id.xsystem_pwd_btn_save);
		btn_save.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String oldpwd = txb_oldpwd.getText().toString();
				String pwd = txb_pwd.getText().toString();
				String confirm = txb_confirm.getText().toString();
				
				// Checks run in this order and stop at the first failure: old password, empty new
				// password, length, then confirm match.
				if(!XLocalStorage.instance().pwd().equals(oldpwd))
				{
					Toast.makeText(SystemManagePwdActivity.this, "原始密码错误", Toast.LENGTH_SHORT).show();
				}else if (pwd.length() == 0) {
					Toast.makeText(SystemManagePwdActivity.this, "修改密码失败,必须输入新密码", Toast.LENGTH_SHORT).show();
				} else if (pwd.getBytes().length > 18) {
					Toast.makeText(SystemManagePwdActivity.this, "密码长度超过18位", Toast.LENGTH_SHORT).show();
				} else if (!pwd.equals(confirm)) {
					Toast.makeText(SystemManagePwdActivity.this, "修改密码失败,输入新密码与确认密码不一致", Toast.LENGTH_SHORT).show();
				}else  {
					// The admin flag is sent as 1 or 0 from XData.is_admin.
					int is_admin = 0;
					if(XData.instance().is_admin==true) is_admin = 1;
						try {
							XSendPackage.instance().send_password_update_message(is_admin, pwd);
						} catch (Exception e) {
							e.printStackTrace();
						}
					
					// Navigation follows right after the send, without waiting for the reply
					// handled in onHandler.
					return_preview();
				}
				
			}	
		});
	}
	
	private void return_preview()
	{
		// No device extras are passed, so SystemManageActivity reads deviceid, devicetype and
		// devicesid as 0.
		Intent intent = new Intent();			
		intent.setClass(this,  SystemManageActivity.class);
		this.startActivity(intent);
		this.finish();
	}
}
