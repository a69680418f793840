/*
 * Runs the login screen: it sends the typed name and password as a JSON "login" request through
 * GetString, then reacts when onHandler receives the login reply. On success it saves the
 * credentials and server version, sets the admin flag and logged-in state, and takes a CPU wake
 * lock. It then keeps a recent-accounts list of at most five entries and, for themes 0 to 2, opens
 * Theme_Lock_DoorActivity. onCreate resets the shared login state and may log in at once when
 * auto-login is on and both saved fields are non-empty. It also pre-fills the name from the
 * "login" or "scan_res" extras. The recent-accounts drop-down is built in the first focus
 * callback, because the parent layout only has a width after layout.
 */
package com.brasalix.myxhome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.home.ndk.GetString;
import com.igexin.sdk.PushManager;
import com.brasalix.esptouchandroid.ui.EsptouchDemoActivity;
import com.brasalix.myxhome.components.StartXTimer;
import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XDatabaseHelper;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XReceivePackage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lmw.tools.qr.ScanActivity;
import org.lmw.tools.qr.dapter.OptionsAdapter;

public class LoginActivity extends XActionBarActivity {
	Button btn_ok = null;
	Button btn_cancel = null;
	CheckBox cb_auto = null;
	EditText et_name = null;
	EditText et_pwd = null;
	ImageView code = null;
	ImageView xiala_btn = null;
	ImageView jianpan_btnImageView = null;
	ImageView wifi_config = null;
	private DatagramSocket socket_;
	private DatagramPacket packet_;
	private InetAddress addr_;
	private Timer timer_ = null;
	private boolean is_wifi_connect_ = false;

	private String ip_ = "";
	private String CONNECT_IP = "";
	/**
	 * Copied from the "jtype" extra in onCreate, defaulting to 0; when it is 1 the "scan_res"
	 * extra replaces the name field.
	 */
	private int jtype = 0; // 0:普通点击 1:扫码操作
	private Handler handler;
	/**
	 * Static, so a lock taken after one login is still seen, and released, by the onCreate of a
	 * later LoginActivity instance.
	 */
	public static PowerManager.WakeLock mWakeLock;
	/**
	 * Value of the "login" extra; when non-empty and auto-login is off, it replaces the pre-filled
	 * name and clears the password.
	 */
	public String loginstring = null;

	// 下拉列表
	private LinearLayout parent;
	/**
	 * Width of the parent layout, read after layout in initWedget, and used as the popup width so
	 * the drop-down matches the input row.
	 */
	private int pwidth;
	private PopupWindow selectPopupWindow = null;
	/**
	 * One map per saved account with "name" and "pwd" keys, in stored order, so the oldest entry
	 * comes first.
	 */
	public ArrayList<HashMap<String, Object>> lstImageItem;
	private OptionsAdapter optionsAdapter = null;
	private ListView listView = null;
	/**
	 * Becomes true once the drop-down exists; it stops the popup being rebuilt on later focus
	 * changes and gates the drop-down button.
	 */
	private boolean flag = false;

	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);
		switch (msg.what) {
		// The reply bundle carries "aversion" (server version) and "admin" (1 means administrator;
		// any other value means ordinary user).
		case XPackage.PACKAGE_TYPE_PHONE_QEQUEST_LOGIN:
			long version = msg.getData().getLong("aversion");
			int admin = msg.getData().getInt("admin");
			hideProgressBar();
			// The name and password are read from the fields when the reply arrives, not from the
			// sent request.
			XLocalStorage.instance().name(et_name.getText().toString());
			XLocalStorage.instance().pwd(et_pwd.getText().toString());
			XLocalStorage.instance().system_version(version);
			// Auto-login is only turned on here; an unchecked box leaves the stored flag as the
			// checkbox listener last wrote it.
			if (cb_auto.isChecked()) {
				XLocalStorage.instance().on_auto(true);
			}
			if (admin == 1) {
				XData.instance().is_admin = true;
			} else {
				XData.instance().is_admin = false;
			}
			// 1 marks the session as logged in; onCreate sets it back to 0.
			XData.instance().loginret = 1;
			acquireWakeLock();
			XLocalStorage.instance().on_status_bar();
			XLocalStorage.instance().alarm_on(0);
			// The device token was stored in onCreate from the push client id; a failure to
			// register it is ignored, so login continues.
			if (XLocalStorage.instance().on_status_bar()) {
				try {
					String token = XLocalStorage.instance().device_token();
					// 接口调用
					XSendPackage.instance().send_warning_regist(token);
				} catch (Exception e) {
				}
			}
			// 下拉列表存放登录名
			String name_msg = XLocalStorage.instance().listname();
			// An empty stored list starts a new one-element JSON array.
			if (name_msg.equals("")) {
				try {

					JSONArray json_arry1 = new JSONArray();
					JSONObject json_new = new JSONObject();
					json_new.put("name", et_name.getText().toString());
					json_new.put("pwd", et_pwd.getText().toString());
					json_arry1.put(json_new);
					XLocalStorage.instance().listname(json_arry1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			} else {
				try {

					// A name already in the list is removed and appended again, which moves it to
					// the end with the new password. A new name is appended, and the first
					// (oldest) entry is dropped when five or more exist. Example: [a,b,c,d,e] plus
					// f gives [b,c,d,e,f]; logging in as c gives [a,b,d,e,c].
					JSONArray json_arry1 = new JSONArray(name_msg);
					int remove = -1;
					for (int i = 0; i < json_arry1.length(); i++) {
						JSONObject login = (JSONObject) json_arry1.get(i);
						if (et_name.getText().toString().equals(login.get("name").toString())) {
							remove = i;
						}
					}
					if (remove == -1) {
						if (json_arry1.length() >= 5) {
							json_arry1.remove(0);
							JSONObject json_new = new JSONObject();
							json_new.put("name", et_name.getText().toString());
							json_new.put("pwd", et_pwd.getText().toString());
							json_arry1.put(json_new);
						} else {
							JSONObject json_new = new JSONObject();
							json_new.put("name", et_name.getText().toString());
							json_new.put("pwd", et_pwd.getText().toString());
							json_arry1.put(json_new);
						}
					} else {
						json_arry1.remove(remove);
						JSONObject json_new = new JSONObject();
						json_new.put("name", et_name.getText().toString());
						json_new.put("pwd", et_pwd.getText().toString());
						json_arry1.put(json_new);
					}
					XLocalStorage.instance().listname(json_arry1.toString());
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// Values 0, 1 and 2 each open the same screen and finish this one; any other value
			// leaves the user on the login screen.
			int theme = XLocalStorage.instance().soft_theme();
			if (theme == 0) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Theme_Lock_DoorActivity.class);
				startActivity(intent);
				finish();
			}
			if (theme == 1) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Theme_Lock_DoorActivity.class);
				startActivity(intent);
				finish();
			}
			if (theme == 2) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, Theme_Lock_DoorActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The push client id is fetched right after initialize and stored as the device token that
		// the login reply handler later registers.
		PushManager.getInstance().initialize(this.getApplicationContext());
		String cid = PushManager.getInstance().getClientid(this);
		Intent intent = getIntent();
		loginstring = intent.getStringExtra("login");
		XLocalStorage.instance().device_token(cid);

		XLocalStorage.instance().android_version((long) 0);

		// requestWindowFeature must run before setContentView, or Android throws at runtime.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_login);
		XData.instance();
		// Clears the error flag and logged-in state so nothing from an earlier session or failed
		// attempt carries over.
		XData.error = 0;
		XData.instance().loginret = 0; // 未登录状态
		initProgressBar();
		loginpage = 1;
		// 关闭本地数据连接，连接中心
		GetString.getInstance().nativeThreadclose();
		// 关闭提示信息
		JSONObject user = new JSONObject();
		try {
			user.put("Type", "warning_close");
			GetString.getInstance().sendmessage(user.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		btn_ok = (Button) findViewById(R.id.xlogin_btn_ok);
		btn_cancel = (Button) findViewById(R.id.xlogin_btn_cancel);
		cb_auto = (CheckBox) findViewById(R.id.xlogin_cb_auto);
		et_name = (EditText) findViewById(R.id.xlogin_txb_name);
		et_pwd = (EditText) findViewById(R.id.xlogin_txb_pwd);
		code = (ImageView) findViewById(R.id.imageView1);
		wifi_config = (ImageView) findViewById(R.id.wifi_config);

		// Drops any wake lock kept from a previous login, since mWakeLock is shared across
		// instances.
		releaseWakeLock();
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 为了防止一瞬间按下两次确定按钮
				btn_ok.setEnabled(false);
				String ename = et_name.getText().toString();
				// A true result rejects the name; the button is enabled again so the user can
				// correct it and retry.
				if (XPackage.instance().make_tool().String_Ex(ename)) {
					Toast.makeText(LoginActivity.this, "登录名有非法字符", Toast.LENGTH_SHORT).show();
					btn_ok.setEnabled(true);
				} else {
					Login_connect();
				}

			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_name.setText("");
				et_pwd.setText("");
			}
		});
		wifi_config.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(LoginActivity.this, EsptouchDemoActivity.class);
				startActivity(intent);
				// Finishing here means the login screen must be reopened after Wi-Fi setup.
				finish();

			}
		});

		// 扫码登录
		code.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				scan_preview();
			}
		});

		cb_auto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Calling setChecked with the state the box already has raises no new change
				// event, so this listener does not loop.
				if (isChecked) {// 选中状态
					XLocalStorage.instance().on_auto(true);
					cb_auto.setChecked(true);
				} else
				// 未选中状态
				{
					XLocalStorage.instance().on_auto(false);
					cb_auto.setChecked(false);
				}
			}
		});

		// Auto-login needs both a saved name and a saved password. In that case the buttons are
		// made unclickable, handler_ is handed to XReceivePackage, and the connection starts
		// before the user can act.
		if (XLocalStorage.instance().on_auto()) {
			if (XLocalStorage.instance().pwd().equals("") || XLocalStorage.instance().name().equals("")) {
			} else {
				et_name.setText(XLocalStorage.instance().name());
				et_pwd.setText(XLocalStorage.instance().pwd());
				cb_auto.setChecked(true);
				btn_ok.setClickable(false);
				btn_cancel.setClickable(false);
				XReceivePackage.instance().handler(handler_);
				Login_connect();
			}
		} else {
			et_name.setText(XLocalStorage.instance().name());
			et_pwd.setText(XLocalStorage.instance().pwd());
			if (loginstring != null) {
				if (!loginstring.equals("")) {
					et_name.setText(loginstring);
					et_pwd.setText("");
				}
			}
		}
		// This runs after the pre-fill above, so a scan result (jtype 1) overrides any restored
		// name and clears the password.
		try {
			Intent localintent = getIntent();
			String scan_res = localintent.getStringExtra("scan_res");
			int rjtype = localintent.getIntExtra("jtype", 0);
			jtype = rjtype;
			if (jtype == 1) {
				et_name.setText(scan_res);
				et_pwd.setText("");
			}
		} catch (Exception ex) {

		}
	}

	protected void Login_close() {
	}

	/**
	 * Recreates the database through XDatabaseHelper, starts the native connection thread, and
	 * empties the device, scene and area managers before re-adding the base scenes. It then sends
	 * the login JSON with the Wi-Fi flag and IP, shows the progress bar and calls login_check.
	 */
	protected void Login_connect() {
		XDatabaseHelper dbhelper = new XDatabaseHelper();
		dbhelper.onCreate();
		dbhelper.close();

		// 开启本地数据连接，连接中心
		GetString.getInstance().nativeThreadStart();
		XData.instance().device_manager().removeAll();

		XData.instance().scene_manager().removeAll();

		XData.instance().area_manager().removeAll();
		XData.instance().scene_manager().base_add_All();
		JSONObject user = new JSONObject();
		int wifi = isWiFiActive(this);
		XData.instance();
		XData.wifi = wifi;
		XLocalStorage.instance().net_wifi(wifi == 1);
		String wifi_ip = "";
		// The IP stays an empty string unless isWiFiActive returned 1.
		if (wifi == 1) {
			wifi_ip = WiFi_IP(this);
		}
		alogin = et_name.getText().toString();
		try {
			user.put("Type", "login");
			user.put("Name", et_name.getText().toString());
			user.put("Pwd", et_pwd.getText().toString());
			user.put("OldName", "jiangsu");
			user.put("Version", "233");
			user.put("WIFI", wifi);
			user.put("IP", wifi_ip);
			GetString.getInstance().sendmessage(user.toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		showProgressBar("连接网络");
		login_check();

	}

	/**
	 * Hides progress, sets XData.error to 1 and calls exit_to before showing a dialog that cannot
	 * be closed by tapping outside. Both OK and cancel reset the error to 0 and call to_login, and
	 * any exception while building the dialog falls straight back to to_login.
	 */
	public void error_login() {
		try {
			hideProgressBar();
			AlertDialog.Builder bd = new AlertDialog.Builder(LoginActivity.this);
			bd.setTitle("系统提示");
			bd.setMessage("登录错误，系统将在点击2秒后重新登录");
			XData.instance();
			XData.error = 1;
			exit_to();
			bd.setCancelable(false);
			dialog_ = bd.create();
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					XData.instance();
					XData.error = 0;
					XData.instance().writeFileToSD("确定重新开始");
					to_login();
					dialog.dismiss();
				}
			});
			bd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					XData.instance();
					XData.error = 0;
					to_login();
				}
			});
			bd.show();
		} catch (Exception e) {
			to_login();
		}
	}

	/**
	 * Same flow as error_login; only the message differs, telling the user an administrator is
	 * already logged in.
	 */
	public void error_admin() {
		try {
			hideProgressBar();
			AlertDialog.Builder bd = new AlertDialog.Builder(LoginActivity.this);
			bd.setTitle("系统提示");
			bd.setMessage("管理员已经登录，请换普通用户重新登录");
			XData.instance();
			XData.error = 1;
			exit_to();
			// 不能点击空白取消窗口
			bd.setCancelable(false);
			dialog_ = bd.create();
			bd.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					XData.instance();
					XData.error = 0;
					XData.instance().writeFileToSD("确定重新开始");
					to_login();
					dialog.dismiss();
				}
			});
			bd.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					XData.instance();
					XData.error = 0;

					to_login();
				}
			});
			bd.show();
		} catch (Exception e) {
			to_login();
		}
	}

	/**
	 * Posts a socket-connect-failure message to handler_ and then calls StartXTimer's heartclose.
	 */
	public void error_connect() {
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_FAIL;
		handler_.sendMessage(msg);
		StartXTimer.getInstance().heartclose();
	}

	/**
	 * Opens ScanActivity with jtype 1 and finishes; when this screen is later started with jtype
	 * 1, onCreate puts "scan_res" into the name field.
	 */
	private void scan_preview() {
		Intent intent = new Intent();
		intent.setClass(LoginActivity.this, ScanActivity.class);
		intent.putExtra("jtype", 1);
		startActivity(intent);
		finish();
	}

	@Override
	protected boolean onReturnButtonClick() {
		finish();
		return true;
	}

	/** 分别是申请和释放CPU唤醒锁 **/
	private void acquireWakeLock() {
		// A lock is only created when none is held; PARTIAL_WAKE_LOCK keeps the CPU running with
		// the screen off, and any failure is swallowed.
		if (null == mWakeLock) {
			try {
				PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
				mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
				if (null != mWakeLock) {
					mWakeLock.acquire();
				}
			} catch (Exception e) {
			}

		}
	}

	private void releaseWakeLock() {
		if (null != mWakeLock) {
			try {
				mWakeLock.release();
				// Set to null so the next acquireWakeLock creates a fresh lock.
				mWakeLock = null;
			} catch (Exception e) {
			}

		}
	}

	static public boolean isKitKatOrLater() {
		// JELLY_BEAN_MR2 is API 18, so this is true from API 19 (KitKat) upward.
		return Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2;
	}

	private String intToIp(int i) {
		// Takes the low three bytes of a little-endian address as the first three octets and
		// always ends in "15". Example: 0x0101A8C0 gives 192.168.1.15.
		return ((i & 0xff) + "." + ((i >> 8) & 0xff) + "." + ((i >> 16) & 0xff) + "."
				+ "15");
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		  //初始化布局的方法写到onWindowFocusChanged()中，不能写到onCreate()中，
		  //因为onCreate()时测量得到的宽度和高度都是0
		  super.onWindowFocusChanged(hasFocus);
		  // The body runs at most once, since flag becomes true inside it; later focus changes
		  // skip it.
		  while (!flag) {
		   //在popupWindow里面就是需要listview来显示内容
		   initWedget();
		   flag=true;
		  }
		 }

		private void initWedget() {
			parent = (LinearLayout) findViewById(R.id.parent);
			xiala_btn = (ImageView) findViewById(R.id.xiala_btn);
			jianpan_btnImageView = (ImageView) findViewById(R.id.jianpan_btn);
			// getWidth returns 0 before layout, which is why this runs from the focus callback
			// rather than onCreate.
			pwidth = parent.getWidth();
			
			xiala_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Prevents showing the popup before initPopuWindow has created it.
					if (flag) {
						popupWindwShowing();
					}
				}
			});
			
			initPopuWindow();
		}

		/**
		 * Parses the stored recent-accounts JSON into lstImageItem; an empty or malformed string
		 * throws JSONException, which is caught, leaving the list empty.
		 */
		private void initDatas() {
			lstImageItem = new ArrayList<HashMap<String, Object>>();
			// 下拉列表存放登录名
			String name = XLocalStorage.instance().listname();
			try {

				JSONArray json_arry1 = new JSONArray(name);
				for(int i=0;i<json_arry1.length();i++){
					HashMap<String, Object> map = new HashMap<String, Object>();
					JSONObject jsonObject=(JSONObject) json_arry1.get(i);
					String nameString=jsonObject.getString("name");
					String pwdString=jsonObject.getString("pwd");
					map.put("name", nameString);
					map.put("pwd", pwdString);
					lstImageItem.add(map);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
			}



		}

		private void initPopuWindow() {
			// The data must be loaded before the adapter wraps lstImageItem; the list is read
			// once, so it reflects storage as it was when the window first gained focus.
			initDatas();
			View loginwindow = getLayoutInflater().inflate(R.layout.options,
					null);
			listView = (ListView) loginwindow.findViewById(R.id.list);
			optionsAdapter = new OptionsAdapter(LoginActivity.this, lstImageItem);

			listView.setAdapter(optionsAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					// Fills both fields from the chosen entry, then closes the popup.
					et_name.setText(lstImageItem.get(position).get("name").toString());
					et_pwd.setText(lstImageItem.get(position).get("pwd").toString());
					selectPopupWindow.dismiss();
				}
			});

			selectPopupWindow = new PopupWindow(loginwindow, pwidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Outside-touch dismissal is paired with a background drawable so that a tap outside
			// the popup closes it.
			selectPopupWindow.setOutsideTouchable(true);
			selectPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		}
		public void popupWindwShowing() {
			//将selectPopupWindow作为parent的下拉框显示,并指定selectPopupWindow在Y方向上偏移3pix  
			selectPopupWindow.showAsDropDown(parent, 0, 3);
		}
		public void dismiss(){
			selectPopupWindow.dismiss();
		}


	}
