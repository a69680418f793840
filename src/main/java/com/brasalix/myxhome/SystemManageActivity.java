/*
 * Lets the user change notification switches, warning registration, device actions and cache state
 * for one device, and routes server replies back into the switches. onCreate reads the device
 * type, id and sid from the launching intent, then init_btn wires the buttons. Requests go out
 * through XSendPackage, and replies arrive in onHandler keyed by package type. Vibrate and voice
 * change locally at once. The warning switch changes only after the server answers, and a
 * successful registration or close sets warning, voice and vibrate together in XLocalStorage.
 * Navigation starts another activity and finishes this one, and the device ids are carried along
 * so the lock screen can rebuild its key.
 */
package com.brasalix.myxhome;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.brasalix.myxhome.components.AlarmReceiver;
import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XReceivePackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SystemManageActivity extends XActionBarActivity {
    // 界面的宽高
	public DisplayMetrics display;
	public LinearLayout lineview;
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public String screenname = null;
	public int screenid = 0;
	protected ScrollView scrollview;
	protected GestureDetector detector;	// 定义手势检测器实例
	ImageButton btn_change_access = null;	//修改访问权限
	ImageButton btn_change_pwd = null;
	ImageButton btn_change_vibrat = null;
	ImageButton btn_change_voice = null;
	ImageButton btn_change_warning = null;

	ImageButton btn_check_update = null;
	ImageButton btn_rename_lock = null;
	ImageButton btn_check_lock = null;
	ImageButton btn_send_setup = null;
	ImageButton btn_change_wifi = null;
	ImageButton btn_message = null;
	EditText iphone = null;
	ImageButton btn_data_updata = null;	//数据同步
	ImageButton btn_white_list = null;	//白名单
	ImageButton btn_change_gatway = null;
	ImageButton btn_change_433 =null;
	boolean on_vibrate_ = false;
	boolean on_voice_ = false;
	boolean on_warning = false;
	private int  deviceid = 0;	
	private int  devicetype = 0;  
	private int  devicesid = 0;	
	Timer timer_ = null;
	boolean repeat_send_setup_ = true;
	
	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);
		
		Bundle bundle = msg.getData();
		switch (msg.what) {
		// Config sync reply: flag 1 reports success; flag 2 with error 1 asks the user to wait 30
		// seconds because another user is syncing.
		case XPackage.PACKAGE_TYPE_PHONE_SEND_CONFIG_DATA: {
			String info = "";
			int flag = bundle.getInt("flag");
			int error = bundle.getInt("error");
			switch (flag) {
			case 1: {
				info = "同步配置信息成功";
				break;
			}
			case 2: {
				switch (error) {
				case 1:
					info = "其他用户正在同步配置信息，请等待30秒后再试";
					break;
				default:
					break;
				}
				break;
			}
			default:
				break;
			}

			Toast.makeText(SystemManageActivity.this, info, Toast.LENGTH_SHORT)
					.show();
			break;
		}
		// Type 5 carries a two-part housekeeper version shown as "number1.number2", for example 3
		// and 7 give "3.7". Type 4 carries a device signal strength, named by the local device
		// when it is found and as unknown otherwise.
		case XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA: {
			int type = msg.getData().getInt("type");
			if(type == 5 ){
				int number1 = msg.getData().getInt("number1");			
				int number2 = msg.getData().getInt("number2");
				String dmessage = "管家版本号：" + number1 + "." + number2;
				Toast.makeText(SystemManageActivity.this, dmessage, Toast.LENGTH_SHORT).show();			
			}else if(type ==4){
				int device_id = msg.getData().getInt("dev_id");
				int device_type = msg.getData().getInt("dev_type");
				int device_sid = msg.getData().getInt("dev_sid");
				int device_sigle = msg.getData().getInt("dev_sigle");
				XData.DeviceManager.DeviceInfo dinfo=XData.instance().device_manager()
						.get(device_type,device_id,device_sid);
				String dmessage;
				if (dinfo==null)
					dmessage= "设备未知强度"+device_sigle;
				else
					dmessage= "设备"+dinfo.name+"强度"+device_sigle;
				Toast.makeText(SystemManageActivity.this, dmessage, Toast.LENGTH_SHORT).show();			
			}
			
			break;
		}
		
		case XPackage.PACKAGE_TYPE_PHONE_SEND_WARNING_REGIST_DATA: {
			// Flag and type arrive as strings here, so Integer.valueOf throws
			// NumberFormatException if the bundle holds non-numeric text, and a missing key gives
			// null.
			int flag = Integer.valueOf(bundle.getString("flag"));
			int type = Integer.valueOf(bundle.getString("type"));

			if (flag == 0) {
				Toast.makeText(SystemManageActivity.this, "注册告警信息失败", Toast.LENGTH_SHORT)
						.show();
			} else if (flag == 1) {// 1:注册成功，0:注册失败
				btn_change_warning.setImageResource(R.drawable.switch_on);
				on_warning = true;
				XLocalStorage.instance().on_status_bar(on_warning);
				on_voice_ = true;
				XLocalStorage.instance().on_music(on_voice_);
				btn_change_voice.setImageResource(R.drawable.switch_on);
				btn_change_vibrat.setImageResource(R.drawable.switch_on);
				on_vibrate_ = true;
				XLocalStorage.instance().on_vibrate(on_vibrate_);
			}else if (flag ==10)
			{
				Toast.makeText(SystemManageActivity.this, "该功能只在外网连接有效", Toast.LENGTH_SHORT)
				.show();
			} else if (flag == 2) {
				if (type == 2) {
					Toast.makeText(SystemManageActivity.this, "已经有6部手机号，注册告警信息失败",
							Toast.LENGTH_SHORT).show();
				} else if (type == 1) {
					Toast.makeText(SystemManageActivity.this, "将使用已注册手机号告警信息",
							Toast.LENGTH_SHORT).show();
					btn_change_warning.setImageResource(R.drawable.switch_on);
					on_warning = true;
					XLocalStorage.instance().on_status_bar(on_warning);
					on_voice_ = true;
					XLocalStorage.instance().on_music(on_voice_);
					btn_change_voice.setImageResource(R.drawable.switch_on);
					btn_change_vibrat.setImageResource(R.drawable.switch_on);
					on_vibrate_ = true;
					XLocalStorage.instance().on_vibrate(on_vibrate_);
				}
			}
			break;
		}
		
		case XPackage.PACKAGE_TYPE_PHONE_SEND_WARNING_CLOSE_DATA:
		{		
			int flag = Integer.valueOf(bundle.getString("flag"));			
			@SuppressWarnings("unused")
			int type = Integer.valueOf(bundle.getString("type"));
			
			// Flag 1 and flag 2 both turn off warning, voice and vibrate and persist all three;
			// flag 0 only shows a failure toast.
			if(flag==1)
			{		
				btn_change_warning.setImageResource(R.drawable.switch_off);
				on_warning = false;
				XLocalStorage.instance().on_status_bar(on_warning);
				on_voice_ = false;
				XLocalStorage.instance().on_music(on_voice_);
				btn_change_voice.setImageResource(R.drawable.switch_off);
				btn_change_vibrat.setImageResource(R.drawable .switch_off);
				on_vibrate_ = false;
				XLocalStorage.instance().on_vibrate(on_vibrate_);
			}else if (flag==0)
			{
				Toast.makeText(SystemManageActivity.this, "注册告警信息失败", Toast.LENGTH_SHORT)
				.show();
			}else if (flag ==10)
			{
				Toast.makeText(SystemManageActivity.this, "该功能只在外网连接有效", Toast.LENGTH_SHORT)
				.show();
			}else if (flag==2)
			{
				btn_change_warning.setImageResource(R.drawable.switch_off);
				on_warning = false;
				XLocalStorage.instance().on_status_bar(on_warning);
				on_voice_ = false;
				XLocalStorage.instance().on_music(on_voice_);
				btn_change_voice.setImageResource(R.drawable.switch_off);
				btn_change_vibrat.setImageResource(R.drawable .switch_off);
				on_vibrate_ = false;
				XLocalStorage.instance().on_vibrate(on_vibrate_);
			}
				
			break;
		}
		
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置屏幕布局
		setContentView(R.layout.x_system_manage);
		
		// Missing extras default to 0. The three ids are reused by rename, device check and
		// return_preview to build the device key.
		deviceid=this.getIntent().getIntExtra("deviceid", 0);
		devicetype = this.getIntent().getIntExtra("devicetype", 0);
		devicesid = this.getIntent().getIntExtra("devicesid", 0);
		init_btn();
		init_index();
	}
	
	//初始化按钮
	private void init_btn()
	{	
		ImageView view=(ImageView)findViewById(R.id.xsystem_acc_changeview);
		RelativeLayout layout=(RelativeLayout)findViewById(R.id.xsystem_pwd_change);
		RelativeLayout wifilayout = (RelativeLayout)findViewById(R.id.xlayout_btn_change_wifi);
		RelativeLayout white = (RelativeLayout)findViewById(R.id.xlayout_whit_list);
		RelativeLayout layout1 = (RelativeLayout)findViewById(R.id.xlayout_gatway_list);
		view.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemManageActivity.this, SystemManageUserActivity.class);
				SystemManageActivity.this.startActivity(intent);
				SystemManageActivity.this.finish();
			}
		});
		
		// The white list row is always hidden, and the wifi row is hidden only when XLocalStorage
		// reports no wifi network.
		white.setVisibility(View.GONE);
		
		ImageView imviewsetwifi = (ImageView) findViewById(R.id.xview_btn_change_wifi);
		if (!XLocalStorage.instance().net_wifi()) {
			wifilayout.setVisibility(View.GONE);
			imviewsetwifi.setVisibility(View.GONE);
		}
		
		//修改密码
		btn_change_pwd = (ImageButton) findViewById(R.id.xsystem_btn_change_pwd);
		btn_change_pwd.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemManageActivity.this, SystemManagePwdActivity.class);
				SystemManageActivity.this.startActivity(intent);
				
				SystemManageActivity.this.finish();
			}			
		});
		
		//震动
		btn_change_vibrat = (ImageButton) findViewById(R.id.xsystem_btn_change_vibrat);
		// The icon is set from the stored value first, so the click handler's toggle starts from
		// what is persisted.
		on_vibrate_ = XLocalStorage.instance().on_vibrate();
		if(on_vibrate_) {
			btn_change_vibrat.setImageResource(R.drawable.switch_on);	
		} else	{
			btn_change_vibrat.setImageResource(R.drawable.switch_off);
		}
		
		btn_change_vibrat.setOnClickListener(new OnClickListener()	{
			@Override
			public void onClick(View view) {
				// Vibrate changes only on this device: the icon is swapped, the field is flipped
				// and the new value is stored, with no server round trip.
				if (on_vibrate_) {
					btn_change_vibrat.setImageResource(R.drawable.switch_off);			
				} else {
					btn_change_vibrat.setImageResource(R.drawable.switch_on);		
				}
				
				on_vibrate_ = !on_vibrate_;
				XLocalStorage.instance().on_vibrate(on_vibrate_);
			}			
		});
		
		//声音
		btn_change_voice = (ImageButton) findViewById(R.id.xsystem_btn_change_voice);
		on_voice_ = XLocalStorage.instance().on_music();
		if(on_voice_) {
			btn_change_voice.setImageResource(R.drawable.switch_on);
		} else {
			btn_change_voice.setImageResource(R.drawable.switch_off);
		}
		
		btn_change_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view){
				if(on_voice_) {
					btn_change_voice.setImageResource(R.drawable.switch_off);
				} else {
					btn_change_voice.setImageResource(R.drawable.switch_on);
				}
				
				on_voice_ = !on_voice_;
				XLocalStorage.instance().on_music(on_voice_);
			}			
		});
		
		//告警设置
		btn_change_warning = (ImageButton) findViewById(R.id.xsystem_btn_change_warning);
		on_warning = XLocalStorage.instance().on_status_bar();
		if(on_warning)	{
			btn_change_warning.setImageResource(R.drawable.switch_on);
		} else {
			btn_change_warning.setImageResource(R.drawable.switch_off);
		}
		
		// This click only sends a request; on_warning and the icons change later in onHandler when
		// the close or register reply arrives.
		btn_change_warning.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View view) {
				String token = XLocalStorage.instance().device_token();
				if(on_warning == true)	{
					try	{
						XSendPackage.instance().send_warning_regist_close(token);					
					} catch (Exception e) {
						e.printStackTrace();		
					}
					
				}	else {
					//注册
					if(token.equals(""))	{
						Toast.makeText(SystemManageActivity.this, "token没有获取到", Toast.LENGTH_SHORT).show();
					} else {
						try	{
							XSendPackage.instance().send_warning_regist(token);
						} catch (Exception e) {
							
						}					
					}
				}				
			}			
		});
		
		//重命名设备
		btn_rename_lock = (ImageButton)findViewById(R.id.xlayout_btn_yunlock_rename1);
		btn_rename_lock.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();			

				// The rename screen gets the raw ids plus the key built from them, and this
				// activity finishes.
				String key = XData.instance().device_manager().make_key(devicetype, deviceid, devicesid);
				intent.putExtra("devicetype", devicetype);
				intent.putExtra("devicesid", devicesid);
				intent.putExtra("deviceid", deviceid);			
				intent.putExtra("devicekey", key);

				intent.setClass(SystemManageActivity.this,  DeviceRenameActivity.class);
				SystemManageActivity.this.startActivity(intent);
				SystemManageActivity.this.finish();	
			}		
		});
		
		//设备检查
		btn_check_lock = (ImageButton) findViewById(R.id.xlayout_btn_yunlock_check1);
		btn_check_lock.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v){
				try	{
					// Sends a control message to the device this screen was opened for, then shows
					// the "check started" toast whether or not the send threw.
					XSendPackage.instance().send_area_control_message(devicetype, 1, deviceid, devicesid, 4, 0, 0, 0, 0, 0, 0, 0xFF, 1);		
				} catch(Exception e) {
					e.printStackTrace();
				}		
				
				Toast.makeText(SystemManageActivity.this, "开始进行设备检查", Toast.LENGTH_SHORT).show();			
			}
		});

		//设备入网
		btn_check_update = (ImageButton)findViewById(R.id.xlayout_btn_in_net);
		btn_check_update.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				try	{
					XSendPackage.instance().send_device_in_net();		
				} catch(Exception e) {
					e.printStackTrace();		
				}
				
				// The toast is shown even when send_device_in_net throws, because the send is
				// wrapped on its own.
				Toast.makeText(SystemManageActivity.this, "请等待2秒后，设备开启入网", Toast.LENGTH_SHORT).show();								
			}		
		});
		
		btn_change_wifi = (ImageButton)findViewById(R.id.xsystem_btn_change_wifi);
		btn_change_wifi.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(SystemManageActivity.this, SystemManageWifiActivity.class);
				SystemManageActivity.this.startActivity(intent);
				SystemManageActivity.this.finish();				
			}			
		});
	
		//数据更新
		btn_data_updata = (ImageButton)findViewById(R.id.xlayout_btn_data_up1);
		btn_data_updata.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Automatic mode is turned off, the cached scenes and areas are emptied and the
				// stored system version is reset to 0 before the reload.
				XLocalStorage.instance().on_auto(false);
				XData.instance().scene_manager().removeAll();
				XData.instance().area_manager().removeAll();
				Toast.makeText(SystemManageActivity.this, "正在清除缓存，请稍后", Toast.LENGTH_SHORT).show();
				XLocalStorage.instance().system_version(0L);
				
				
				// 再次初始化
				new Handler().postDelayed(new Runnable(){
					public void run()	{
						XData.instance();
						XData.error = 0;
						XReceivePackage.instance().clear_cache_reload(null);
					}						
				}, 2000L);
			}		
		});
		
		//网关列表
		btn_change_gatway = (ImageButton) findViewById(R.id.xlayout_btn_gatway_list);
		btn_change_gatway.setOnClickListener(new OnClickListener(){
			public void onClick(View v){
				// Which device counts as "first" depends on the iteration order of the collection
				// returned by getAll.
				Collection<XData.DeviceManager.DeviceInfo> dvs =
						XData.instance().device_manager().getAll();
				// The first device returned is the target; with no device, next() throws inside the
				// try and nothing is sent.
				//查询管家版本
				try	{
					XData.DeviceManager.DeviceInfo dev = dvs.iterator().next();
					XSendPackage.instance().send_area_control_message(dev.device_type, 0, dev.device_id, dev.device_sid,
							8, 0, 0, 0, 0, 0, 0, 0x01, 1);	
					Toast.makeText(SystemManageActivity.this, "检查管家版本", Toast.LENGTH_SHORT).show();	
				}catch(Exception e) {
					e.printStackTrace();				
				}
			}	
			
		});
	}	
	
	@Override
	protected boolean onReturnButtonClick(){
		super.onReturnButtonClick();
		return_preview();
		return true;		
	}
	
	/**
	 * Whole-string match only: the pattern is anchored with ^ and $, and the input must be one of
	 * the listed prefixes followed by exactly eight digits.
	 */
	public static boolean isMobileNum(String mobiles)
	{
		Pattern p = Pattern
				.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		System.out.println(m.matches() + "---");
		return m.matches();
	}

	/**
	 * The index button takes the same path as the return button.
	 */
	private void init_index() {
		ImageButton btn_index =(ImageButton)findViewById(R.id.xarea_ibt_index);
		btn_index.setOnClickListener(new OnClickListener() {
			public void onClick(View v){
				return_preview(); 
			}			
		});
	}
	
	/**
	 * Builds the same AlarmReceiver intent with request code 0 as start_waring, so the
	 * PendingIntent matches and cancel removes the alarm that method set.
	 */
	void close_waring(){
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);
		
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.cancel(pendingIntent);
	}
	
	/**
	 * The trigger time is the current wall clock with RTC_WAKEUP, so the broadcast fires as soon
	 * as the alarm manager delivers it and can wake the device.
	 */
	void start_waring(){
		Intent intent = new Intent(this, AlarmReceiver.class);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent, 0);

		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		alarmManager.set(
				AlarmManager.RTC_WAKEUP,
				Calendar.getInstance().getTimeInMillis(),
				pendingIntent);
	}
	
	@SuppressWarnings("deprecation")
	private void return_preview() {
	   	// Both branches open Theme_Lock_DoorActivity with the same device extras. Theme 2 uses the
	   	// default transition, and any other theme adds the back and enter animations, which must
	   	// come right after startActivity.
	   	int soft_theme_style = XLocalStorage.instance().soft_theme();
 		if(soft_theme_style==2)
 		{ 
 			Intent intent = new Intent();			
 			String key = XData.instance().device_manager().make_key(devicetype, deviceid, devicesid);
 			intent.putExtra("devicetype", devicetype);
 			intent.putExtra("devicesid", devicesid);
 			intent.putExtra("deviceid", deviceid);	
 			intent.putExtra("devicekey", key);
 			intent.setClass(this,  Theme_Lock_DoorActivity.class);//lockdoor
 			this.startActivity(intent);
 			this.finish();
 		}else{
 			Intent intent = new Intent();			
 			String key = XData.instance().device_manager().make_key(devicetype, deviceid, devicesid);
 			intent.putExtra("devicetype", devicetype);
 			intent.putExtra("devicesid", devicesid);
 			intent.putExtra("deviceid", deviceid);	
 			intent.putExtra("devicekey", key);
 			intent.setClass(this,  Theme_Lock_DoorActivity.class);//lockdoor		
 			this.startActivity(intent);
 			this.overridePendingTransition(R.animator.animal_back_activity, R.animator.animal_enter_last_activity);
 			this.finish();
 		}
	}
}
