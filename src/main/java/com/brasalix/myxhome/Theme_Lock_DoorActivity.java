/*
 * Shows one door lock, picked by the "devicekey" extra or else the first device of type 54 or 27.
 * From this screen the user can unlock it, grant a temporary password, or open the lock's message,
 * user and management screens. onCreate fixes the device, onResume sizes the views from the
 * screen's pixel size and wires the buttons, and onHandler turns later replies into toasts or a
 * redraw by matching them against that device. The dialogs only send requests through XSendPackage
 * and leave the outcome to onHandler. Every screen switch, including picking another lock from the
 * drop-down list, finishes the current instance.
 */
package com.brasalix.myxhome;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;

public class Theme_Lock_DoorActivity extends XActionBarActivity {
	protected GestureDetector detector;
	public DisplayMetrics display;
	/**
	 * Root view of the most recently inflated password dialog; both dialog methods overwrite it.
	 */
	private View layout;
	/**
	 * Lock-selection popup; null until first built, and set back to null when a touch on its
	 * content dismisses it.
	 */
	private PopupWindow popupWindow;
	public LinearLayout lineview;
	public ListView listview;
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public SimpleAdapter saImageItems = null;
	public String screenname = null;
	public int screenid = 0;
	private ImageButton door_img = null;
	private ImageView door_message = null;
	private ImageView door_set = null;
	private EditText etext = null;
	ImageButton btn_system = null;
	/**
	 * The lock this screen controls. It can stay null when neither the key lookup nor select_lock
	 * finds a device, so each action checks it before use, either on click or when its dialog is
	 * confirmed.
	 */
	XData.DeviceManager.DeviceInfo device = null;
	/**
	 * Device key taken from the launching intent and passed on unchanged to each screen this one
	 * opens.
	 */
	String key = "";
	View popupWindow_view = null;
	ImageView link_img = null;
	ImageView message_img = null;
	ImageView open_img = null;
	ImageView manage_img = null;
	ImageView user_img = null;
	private EditText txt1 = null;  
	private EditText txt2 = null;  
	private EditText open_count = null; 
	private EditText open_time = null;  
	/**
	 * Routes replies. Area-control type 6 answers the four-digit unlock sent by Dialog_view,
	 * lock-info types 3 and 4 answer the long password and the temporary grant, and a status push
	 * for this same device redraws the door.
	 */
	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);

		switch (msg.what)
		{
		case XPackage.PACKAGE_TYPE_PHONE_SEND_AREACONTROL_DATA:
		{
			int m_type = msg.getData().getInt("type");
			// Only type 6 is handled, matching the type Dialog_view sends; in the reply, error 1
			// means success and any other value shows the wrong-password toast.
			if(m_type==6)
			{
				int error = msg.getData().getInt("error");
				if(error==1)
				{
					Toast.makeText(this, "开锁成功", Toast.LENGTH_SHORT).show();
				}
				else
				{
					Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
				}
			}
		}
		break;
		case XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_STATUS_DATA:
		{
			Bundle m_b = msg.getData();
			final int dv_type = m_b.getInt("dv_type");
			final int dv_id = m_b.getInt("dv_id");
			final int dv_sid = m_b.getInt("dv_sid");
			// A status push for any other device is ignored; a match redraws the name and icon
			// from device.
			if (device != null) {
				if (device.device_type == dv_type && device.device_id == dv_id
						&& device.device_sid == dv_sid) {
					doorchang();
				}
			}
		}
		break;
		case XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_INFO:
		{
			int type = msg.getData().getInt("type");
			int m_devietype = msg.getData().getInt("devicetype");
			int m_devieid =  msg.getData().getInt("deviceid");
			int m_deviesid = msg.getData().getInt("devicesid");
			// Type, id and sid must all match, so lock-info replies for other locks are dropped;
			// within a match, flag 1 is success for both types.
			if(device!=null&&m_devietype==device.device_type&&m_devieid==device.device_id&&m_deviesid==device.device_sid)
			{
				if(type==3)
				{
					int error = msg.getData().getInt("flag");
					if(error ==1)
					{
						Toast.makeText(this, "开锁密码正确", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, "密码错误", Toast.LENGTH_SHORT).show();
					}
				}
				if(type==4)
				{
					int error = msg.getData().getInt("flag");
					if(error ==1)
					{
						Toast.makeText(this, "临时密码授权成功", Toast.LENGTH_SHORT).show();
					}
					else
					{
						Toast.makeText(this, "临时密码授权错误", Toast.LENGTH_SHORT).show();
					}
				}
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
		// requestWindowFeature has to run before setContentView, or Android rejects the feature
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_theme_lock_door);
		key = getIntent().getStringExtra("devicekey");
		// If this lookup yields null, select_lock picks the first lock-type device instead, and
		// that may also be null.
		device = XData.instance().device_manager().get(key);
		if(device==null)
		{
			device = select_lock();
		}
		
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {


		super.onResume();
		// Sizing runs on every resume and uses pixel sizes from the current display metrics, so it
		// follows the screen as it is at that moment.
		door_img = (ImageButton) findViewById(R.id.xarea_door_img);
		display = this.getResources().getDisplayMetrics();
		int ydpi = display.heightPixels;
		int xdpi = display.widthPixels;
		// The door button takes half the screen in each direction, e.g. 540 wide by 960 high on a
		// 1080x1920 screen.
		LayoutParams para = door_img.getLayoutParams();   
		para.height = ydpi/2;   
		para.width = xdpi/2;   
		door_img.setLayoutParams(para);
		door_img.setScaleType(ScaleType.FIT_CENTER); 
		door_img.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (device == null) {
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent = new Intent();
				intent.setClass(Theme_Lock_DoorActivity.this, DoorManageSetActivity.class);
				intent.putExtra("devicetype", device.device_type);
				intent.putExtra("deviceid", device.device_id);
				intent.putExtra("devicesid", device.device_sid);
				intent.putExtra("devicekey", key);
				startActivity(intent);
				finish();
			}
		});
		FrameLayout flay = (FrameLayout)findViewById(R.id.xarea_device_fl_top);
		LayoutParams fpara = flay.getLayoutParams();   
		// The top frame gets the height left after 40 pixels and two bands derived from the width:
		// on 1080x1920 that is 1920-40-360-135 = 1385.
		int fff = ydpi-40-xdpi/3-xdpi/8;
		fpara.height = fff;   
		fpara.width = xdpi;   
		flay.setLayoutParams(fpara);
		message_img = (ImageView) findViewById(R.id.xlock_door_message);
		LayoutParams para2 = message_img.getLayoutParams();  
		// The four action icons share one size: on a 1080-pixel-wide screen, height is 216-27-10 =
		// 179 and width is 270.
		para2.height = xdpi / 5 - xdpi/40 -10;   
		para2.width = xdpi / 4;   
		message_img.setLayoutParams(para2);
		open_img = (ImageView) findViewById(R.id.xlock_door_open);
		LayoutParams para3 = open_img.getLayoutParams();   
		para3.height = xdpi / 5 - xdpi/40 - 10;   
		para3.width = xdpi / 4;   
		open_img.setLayoutParams(para3);
		manage_img = (ImageView) findViewById(R.id.xlock_door_manage);
		LayoutParams para4 = manage_img.getLayoutParams();   
		para4.height = xdpi / 5 - xdpi/40 - 10;   
		para4.width = xdpi / 4;   
		manage_img.setLayoutParams(para4);
		user_img = (ImageView) findViewById(R.id.xlock_door_user);
		LayoutParams para5 = user_img.getLayoutParams();   
		para5.height = xdpi / 5 - xdpi/40 - 10;   
		para5.width = xdpi / 4;   
		user_img.setLayoutParams(para5);
		// doorchang needs door_img found above, and the init_ calls attach listeners to the icon
		// views looked up above, so both must follow those findViewById calls.
		doorchang();
		init_index();
		init_btn_message();
		init_btn_user();
		init_btn_openpwd();
		init_btn_pwdmanage();
		init_btn_set();
	}
	/**
	 * Unlock dialog. The password rule depends on XLocalStorage.lock_net(). When it is true,
	 * exactly four digits are sent as an area-control command of type 6. Otherwise, 6 to 12
	 * characters go to send_drive_lock_user_pwd. Either way the result arrives later in onHandler.
	 */
	void Dialog_view()
	{
		LayoutInflater inflater = this.getLayoutInflater(); 

		layout = inflater.inflate(R.layout.lockpwddialog, 

		(ViewGroup) findViewById(R.id.pwddialog)); 

		txt1 = (EditText) layout.findViewById(R.id.lockpwdtext);
		txt1.setRawInputType(Configuration.KEYBOARD_QWERTY);
		txt1.setFocusableInTouchMode(true);
		txt1.requestFocus();
		// show the soft keyboard once the dialog is up
		final Timer timer = new Timer(); 
		timer.schedule(new TimerTask(){ 
		@Override 
		public void run() { 
		InputMethodManager inputManager = (InputMethodManager)txt1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);  
		inputManager.showSoftInput(txt1,0); 
		// The timer cancels itself after its single run, which ends its background thread.
		timer.cancel(); 
		} 
		}, 800); 

		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("开锁密码")

		.setView(layout)
		
		.setPositiveButton("确定", null)
		
		.setNegativeButton("取消", null)

		.show(); 

		// The confirm listener is replaced after show() because getButton gives no button before
		// the dialog is shown. A plain view listener also skips the dialog's automatic dismiss, so
		// a failed check keeps the dialog open with the typed text.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() { 

		@Override 

		public void onClick(View v) { 
			EditText txt = (EditText) layout.findViewById(R.id.lockpwdtext);
			String pwdstring = txt.getText().toString();
			if(device==null)
			{
				Toast.makeText(Theme_Lock_DoorActivity.this, "没有设备", Toast.LENGTH_SHORT).show();
			}
			else
			{	
				if(XLocalStorage.instance().lock_net())
				{
					// Length is checked before parsing, so "12a4" passes here and is rejected only
					// when Long.parseLong throws.
					if(pwdstring.length()!=4)
					{
						Toast.makeText(Theme_Lock_DoorActivity.this, "密码必须4位", Toast.LENGTH_SHORT).show();
						return;
					}
					try {
						// Long.parseLong drops leading zeros, so "0123" goes out as 123. Non-digit
						// input throws, and the dialog stays open with a message.
						XSendPackage.instance().send_area_control_message(device.device_type,0,device.device_id,device.device_sid,6,0,0, 0,0,0,0,Long.parseLong(pwdstring),1);
					} catch (Exception e) {
						Toast.makeText(Theme_Lock_DoorActivity.this, "密码必须是数字", Toast.LENGTH_SHORT).show();
						return;
					}

				}
				else
				{
					if(pwdstring.length()<6||pwdstring.length()>12)
					{
						Toast.makeText(Theme_Lock_DoorActivity.this, "密码必须大于6-12位", Toast.LENGTH_SHORT).show();
						return;
					}
					// A failed send returns without a message and leaves the dialog open.
					try {
						XSendPackage.instance().send_drive_lock_user_pwd(device.device_type, device.device_id, device.device_sid, pwdstring.length(), pwdstring);

					} catch (Exception e) {

						return;
					}
				}
				// Reached only after a request was handed to XSendPackage; a null device shows its
				// toast and keeps the dialog open.
				dialog.dismiss();
			}
		} 
		})

		; } 


	/**
	 * Temporary-user dialog. It collects a password, an open count and a time, checks them, and
	 * sends all three with send_drive_lock_user_pwd_manage. onHandler's lock-info type 4 reports
	 * the outcome.
	 */
	void Dialog_view1()
	{
		LayoutInflater inflater = this.getLayoutInflater(); 

		layout = inflater.inflate(R.layout.lockmanangedialog, 

		(ViewGroup) findViewById(R.id.manangedialog)); 

		txt2 = (EditText) layout.findViewById(R.id.lockpwdtext);
		txt2.setRawInputType(Configuration.KEYBOARD_QWERTY);
		open_count = (EditText) layout.findViewById(R.id.open_count);
		open_time = (EditText) layout.findViewById(R.id.open_time);
		open_count.setRawInputType(Configuration.KEYBOARD_QWERTY);
		open_time.setRawInputType(Configuration.KEYBOARD_QWERTY);
		final AlertDialog dialog = new AlertDialog.Builder(this).setTitle("临时授权用户")

		.setView(layout).setPositiveButton("确定", null)

		.setNegativeButton("取消", null)

		.show(); 

		dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new OnClickListener() { 

		@Override 

		public void onClick(View v) { 
			// The checks run in a fixed order: device, password length 6 to 12, non-empty count
			// and time, count and time in digits, time at most 240, count at most 254. Only the
			// first failing check shows a message.
			String pwdstring = txt2.getText().toString();
			String cout = open_count.getText().toString();
			String time = open_time.getText().toString();
			if(device==null)
			{
				Toast.makeText(Theme_Lock_DoorActivity.this, "没有设备", Toast.LENGTH_SHORT).show();
			}
			else if(pwdstring.length()<6||pwdstring.length()>12)
			{
				Toast.makeText(Theme_Lock_DoorActivity.this, "密码必须大于6-12位", Toast.LENGTH_SHORT).show();
				return;
			}
			else if(cout.equals("")||time.equals(""))
			{
				Toast.makeText(Theme_Lock_DoorActivity.this, "次数和时间不能为空", Toast.LENGTH_SHORT).show();
			}
			else if(!cout.matches("[0-9]{1,9}")||!time.matches("[0-9]{1,9}"))
			{
				Toast.makeText(Theme_Lock_DoorActivity.this, "次数和时间必须是数字", Toast.LENGTH_SHORT).show();
			}
			else
			{	
				
				if(Integer.parseInt(time)>240)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "时间最大4小时", Toast.LENGTH_SHORT).show();
					return;
				}
				int i = Integer.parseInt(time)/24;
				int maxcount = Integer.parseInt(cout);
				if(maxcount>254)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "次数不能大于254", Toast.LENGTH_SHORT).show();
					return;
				}
				else
				{
					try {
						// time goes out as the typed digit string rather than the parsed number,
						// so a value such as "060" keeps its leading zero.
						XSendPackage.instance().send_drive_lock_user_pwd_manage(device.device_type, device.device_id, device.device_sid, pwdstring.length(), pwdstring,maxcount,time);
						
	
					} catch (Exception e) {
	
						return;
					}
				}
				// As in the unlock dialog, the dialog closes only after a send did not throw.
				dialog.dismiss();
			}
		} 
		})

		;

		} 
	/**
	 * Redraws the label and door icon from device. A blank or "unknown" name falls back to the
	 * type name. Status 1 or 3 shows the open icon when data is 1 and the closed icon otherwise,
	 * status 0 shows closed, and any other status leaves the current image.
	 */
	private void doorchang() {
		if (device != null) {

			String devicename = "";
			if (device.name.trim().equals("") || device.name.equals("unknown")) {
				int device_type = device.device_type;
				devicename = XData.instance().device_manager()
						.device_type_name(device_type);
			} else {
				devicename = device.name;
			}
			TextView txt_index = (TextView) findViewById(R.id.xdoor_ibt_name);
			txt_index.setText(devicename);

			if (device != null) {
				if (device.status == 1 || device.status == 3) {
					door_img.setImageResource(R.drawable.t_lock_close);
					if (device.data == 1) {
						door_img.setImageResource(R.drawable.t_lock_open);
					}
				}
				if (device.status == 0) {
					door_img.setImageResource(R.drawable.t_lock_close);
				}
			}
		}

	}


	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		return exit();
	}

	/**
	 * The index button shows the lock list. getPopupWindow builds the popup on the first press; on
	 * a later press it dismisses the existing popup before this handler shows it again.
	 */
	private void init_index() {
		ImageButton btn_index = (ImageButton) findViewById(R.id.xdoor_ibt_index);
		btn_index.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				getPopupWindow();
				popupWindow.showAsDropDown(view);
			}
		});
	}

	private void init_btn_link() {
		link_img.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (device == null) {
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT)
					.show();
				}
			}

		}

		);
	}

	private void init_btn_message() 
	{
		message_img.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (device == null)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT).show();
				} 
				else
				{
					on_message_dButtonClick();
				}
			}
		});

    }

	/**
	 * Cached lock user info is cleared before the request is sent. A failed send is only printed,
	 * and the switch to LockDataInfoActivity still happens with the same four extras.
	 */
	private void on_message_dButtonClick() 
	{
		XData.instance().lockuserinfo_manager().removeall();
		try 
		{
			XSendPackage.instance().send_drive_lock_userinfo(device.device_type, device.device_id, device.device_sid);
		} catch (Exception e) 
		{

			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(this, LockDataInfoActivity.class);
		intent.putExtra("devicetype", device.device_type);
		intent.putExtra("deviceid", device.device_id);
		intent.putExtra("devicesid", device.device_sid);
		intent.putExtra("devicekey", key);
		startActivity(intent);
		// The transition override takes effect because it follows startActivity directly.
		overridePendingTransition(R.animator.animal_back_activity,R.animator.animal_enter_last_activity);
		finish();


	}

	private void init_btn_user() 
	{

		user_img.setOnClickListener(new android.view.View.OnClickListener() 
		{

			@Override
			public void onClick(View view) 
			{
				if (device == null)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT).show();
				}
				else 
				{
					on_user_dButtonClick();
				}

			}


		});

	}

	private void init_btn_openpwd() 
	{
		open_img.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (device == null)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT).show();
				} 
				else
				{
					Dialog_view();
				}
			}
		});
	}


	private void init_btn_pwdmanage() 
	{
		manage_img.setOnClickListener(new android.view.View.OnClickListener() 
		{
			@Override
			public void onClick(View view) 
			{
				if (device == null)
				{
					Toast.makeText(Theme_Lock_DoorActivity.this, "没有门锁设备", Toast.LENGTH_SHORT).show();
				}
				else
				{
				    on_system_dButtonClick();
				}
			}
		});
	}

	/**
	 * Opens SystemManageActivity with the same device extras; unlike the message and user screens,
	 * no request is sent first.
	 */
	private void on_system_dButtonClick() 
	{
			Intent intent = new Intent();
			intent.setClass(this, SystemManageActivity.class);
			intent.putExtra("devicetype",device.device_type);
			intent.putExtra("deviceid",device.device_id);
			intent.putExtra("devicesid",device.device_sid);
			intent.putExtra("devicekey", key);
			startActivity(intent);
			overridePendingTransition(R.animator.animal_back_activity,R.animator.animal_enter_last_activity);
			finish();
	}

	/**
	 * Same pattern as on_message_dButtonClick, but it clears the lock user cache, requests the
	 * user list, and opens Theme_LockDataActivity.
	 */
	private void on_user_dButtonClick() 
	{
		XData.instance().lockuser_manager().removeall();
		try 
		{
			XSendPackage.instance().send_drive_lock_user(device.device_type, device.device_id, device.device_sid);
		} catch (Exception e) 
		{

			e.printStackTrace();
		}
		Intent intent = new Intent();
		intent.setClass(this, Theme_LockDataActivity.class);
		intent.putExtra("devicetype", device.device_type);
		intent.putExtra("deviceid", device.device_id);
		intent.putExtra("devicesid", device.device_sid);
		intent.putExtra("devicekey", key);
		startActivity(intent);
		overridePendingTransition(R.animator.animal_back_activity,R.animator.animal_enter_last_activity);
		finish();


	}

	/**
	 * The settings button itself has no device check; Dialog_view1 checks device when its confirm
	 * button is pressed.
	 */
	private void init_btn_set() {
		Button btn_set = (Button) findViewById(R.id.xdevice_btn_set);
		btn_set.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View view) {
				Dialog_view1();
			}

		});

	}
	/**
	 * Builds a focusable 250x350 pixel popup (the last constructor argument). A touch on its
	 * content dismisses it and clears popupWindow, so the next index press builds a fresh one;
	 * returning false leaves the event unconsumed.
	 */
	protected void initPopuptWindow() {
		popupWindow_view = getLayoutInflater().inflate(R.layout.pop, null,
				false);
		popupWindow = new PopupWindow(popupWindow_view, 250, 350, true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
		popupWindow_view.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});
		init_listview();
	}

	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}

	/**
	 * Lists only devices of type 54 or 27, the same test select_lock uses. Each row keeps key, id,
	 * type and sid, so a click can relaunch this activity for that lock.
	 */
	private void init_listview() {
		listview = (ListView) popupWindow_view
				.findViewById(R.id.xlock_list_lview);
		// 生成动态数组，加入数据
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		Collection<XData.DeviceManager.DeviceInfo> dvs = XData.instance()
				.device_manager().getAll();
		Iterator<XData.DeviceManager.DeviceInfo> it = dvs.iterator();
		while (it.hasNext()) {
			XData.DeviceManager.DeviceInfo dv = it.next();
			String key = XData.instance().device_manager()
					.make_key(dv.device_type, dv.device_id, dv.device_sid);
			if (dv.device_type == 54 || dv.device_type == 27 ) 
			{
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("key", key);
				map.put("id", dv.device_id);
				map.put("type", dv.device_type);
				map.put("sid", dv.device_sid);
				if (dv.name.trim().equals("") || dv.name.equals("unknown")) {
					map.put(
							"ItemText",
							XData.instance().device_manager()
									.device_type_name(dv.device_type));
				} else {
					map.put("ItemText", dv.name);
				}

				lstImageItem.add(map);
			}
		}
		saImageItems = new SimpleAdapter(this, lstImageItem,
				R.layout.x_lock_set_item, new String[] { "ItemText" },
				new int[] { R.id.ItemText });
		listview.setAdapter(saImageItems);
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int index,
					long arg3) {

				Intent intent = new Intent();
				// index is the row position, which matches lstImageItem because the adapter was
				// built from that list in the same order.
				String selcet_key = (String) Theme_Lock_DoorActivity.this.lstImageItem
						.get(index).get("key");
				int select_type = (Integer) Theme_Lock_DoorActivity.this.lstImageItem
						.get(index).get("type");
				int select_id = (Integer) Theme_Lock_DoorActivity.this.lstImageItem
						.get(index).get("id");
				int select_sid = (Integer) Theme_Lock_DoorActivity.this.lstImageItem
						.get(index).get("sid");
				intent.putExtra("devicekey", selcet_key);
				intent.putExtra("devicetype", select_type);
				intent.putExtra("devicetype", select_type);
				intent.putExtra("devicesid", select_sid);
				intent.putExtra("deviceid",  select_id);
				// The new instance resolves its device in onCreate from devicekey, and this one
				// finishes, so only one lock screen stays in the task.
				intent.setClass(Theme_Lock_DoorActivity.this,Theme_Lock_DoorActivity.class);
				Theme_Lock_DoorActivity.this.startActivity(intent);
				Theme_Lock_DoorActivity.this.finish();
				popupWindow.dismiss();
			}
		});
	}
	/**
	 * Returns the first lock-type device in getAll's iteration order, or null when there is none;
	 * which lock is first depends on that collection's order.
	 */
	private XData.DeviceManager.DeviceInfo select_lock()
	{
		XData.DeviceManager.DeviceInfo devicehit = null;
		Collection<XData.DeviceManager.DeviceInfo> dvs = XData.instance()
				.device_manager().getAll();
		Iterator<XData.DeviceManager.DeviceInfo> it = dvs.iterator();
		while (it.hasNext()) 
		{
			XData.DeviceManager.DeviceInfo dv = it.next();
			String key = XData.instance().device_manager().make_key(dv.device_type, dv.device_id, dv.device_sid);
			if (dv.device_type == 54 || dv.device_type == 27 ) 
			{
				devicehit = dv;
				break;
			}
		}
		return devicehit;
	}
}
