/*
 * Lets the signed-in account enter its password again to switch role, and keeps the shared admin
 * flag in step with the reply. onCreate inflates the layout and then wires the return and save
 * buttons. init_btn_save also binds the password box and the title label, and sets the title from
 * XData's cached is_admin. Save sends the locally stored account name with the typed password
 * through XSendPackage. The reply comes back later as a Message to onHandler, which shows a toast
 * with the result and, on success, updates both the title and XData.instance().is_admin.
 */
package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

/**
 * 系统设置 切换用户 Activity
 * 
 *
 */
public class SystemManageUserActivity extends XActionBarActivity {
	private Button btn_return = null;		//返回按钮
	private Button btn_save = null;			//切换按钮
	
	private EditText txb_pwd = null;
	
	private TextView txt_title = null;
	
	//HANDLER扩展
	@Override
	protected void onHandler(Message msg) {
		// The base handler runs first, then this class handles its one package type.
		super.onHandler(msg);
		Bundle data = msg.getData();
		switch(msg.what){
			case XPackage.PACKAGE_TYPE_PHONE_QEQUEST_LOGIN://切换账号
			{
				// result stays empty when flag is neither 1 nor 2, or when a failure code is
				// outside 1 to 4; for example, flag 2 with admin 5 shows an empty toast.
				String result = "";
				// The login reply carries flag as a String and the role as the int "admin".
				int flag = Integer.valueOf(data.getString("flag"));
				int error = data.getInt("admin");
				// Flag 1 is success, and admin then carries the role: 1 is admin, anything else is
				// a general user. Flag 2 is failure, with admin as the reason code.
				switch(flag){
					case 1:
					{
						result = "用户切换成功，当前用户为" + ((error==1)?"管理员":"一般用户");
						if(error==1){
							txt_title.setText("当前登录账号为管理员");
						}else{
							txt_title.setText("当前登录账号为一般用户");
						}
						// The singleton flag is the same value init_btn_save reads, so the title
						// is correct when this screen opens again; for example, flag 1 with admin
						// 1 sets it true.
						XData.instance().is_admin = (error==1);
						break;
					}
					case 2:
					{
						switch(error){
							case 1:result="用户切换失败，该账号不存在";break;
							case 2:result="用户切换失败，密码错误";break;
							case 3:result="用户切换失败，解码错误";break;
							case 4:result="用户切换失败，消息格式错误";break;
						}
						break;
					}
				}
				Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_system_user);
		init_btn_return();
		// init_btn_save binds txb_pwd and txt_title, which onHandler writes to when a reply
		// arrives.
		init_btn_save();
	}
	
	//返回按钮事件挂载
	@Override
	protected boolean onReturnButtonClick() 
	{
		super.onReturnButtonClick();
		return_preview();
		return true;
	}

	//返回按钮事件点击
	private void init_btn_return(){
		btn_return = (Button) this.findViewById(R.id.xsystem_user_btn_return);
		btn_return.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) 
			{
				return_preview();
			}
		});
	}
	
	private void init_btn_save(){
		txb_pwd = (EditText)this.findViewById(R.id.xsystem_user_txb_pwd);
		txt_title = (TextView)this.findViewById(R.id.xsystem_user_lab_title);
		// The title starts from the cached role, and no request is sent when the screen opens.
		if(XData.instance().is_admin)
		{
			txt_title.setText("当前登录账号为管理员");
		}else{
			txt_title.setText("当前登录账号为一般用户");
		}
		
		btn_save = (Button) this.findViewById(R.id.xsystem_user_btn_save);
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String password = txb_pwd.getText().toString();
				// An empty password is rejected here and never reaches the network.
				if(password.length() == 0){
					Toast.makeText(SystemManageUserActivity.this, "切换权限失败,必须提供切换密码", Toast.LENGTH_SHORT).show();
				}else{
					// Only the password is typed, because the account comes from local storage and
					// the user cannot change it here.
					String account = XLocalStorage.instance().name();
					try {
						//发送用户切换请求
						XSendPackage.instance().send_login_message(account, password);	
					} catch (Exception e) {
						// A send failure is only printed, so the user gets no toast and no reply
						// arrives.
						e.printStackTrace();
					}
				}
			}
		});
	}
	
	//返回前一个Activity
	private void return_preview(){
		Intent intent = new Intent();
		intent.setClass(SystemManageUserActivity.this, SystemManageActivity.class);
		startActivity(intent);
		// Finishing means this screen is not left beneath the settings screen that has just been
		// started.
		finish();
	}

}
