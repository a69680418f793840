/*
 * Shows one door lock, picked by the device type, id and sub-id in the launching intent, with a
 * list of its users and two switches. onResume does all setup each time it runs: it reads the ids,
 * finds the cached device and the area that holds it, rebuilds the user list, sets the switch
 * states and wires the listeners. onHandler calls onResume again when config data arrives or
 * changes. A rename dialog sends a user's new name, and the list row changes only when a lock-data
 * reply with flag 1 comes back. Context menu items act on the lock's area, and both return paths
 * open Theme_Lock_DoorActivity.
 */
package com.brasalix.myxhome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.ContextMenu;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brasalix.myxhome.button.ToggleListener;
import com.brasalix.myxhome.components.BaseFragmentDataAdapter;
import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Theme_LockDataActivity extends XActionBarActivity {
	protected GestureDetector detector;
	public DisplayMetrics display;
	/**
	 * Filled in onResume from the area whose device list holds this lock, and used by the context
	 * menu; stays null and 0 if no area holds it.
	 */
	public String screenname = null;
	public int screenid = 0;
	public GridView gridview;
	/**
	 * Row 0 is a header row, so a ListView position is also the index of that user's map here;
	 * send_name and onHandler both index into it by position.
	 */
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public ArrayList<HashMap<String, Object>> lstImageItemtop;
	private View layout;

	private ImageButton toggleButton_AutoPlay;
	private ImageButton toggleButton_StartOnBoot;
	private ToggleButton toggle_AutoPlay;
	private ToggleButton toggle_StartOnBoot;
	private LinearLayout layout_AutoPlay;
	private LinearLayout layout_StartOnBoot;
	private ImageButton btn_add = null;
	private ImageButton btn_toolbar_scene = null;
	private ImageButton btn_toolbar_device_manage = null;
	private ImageButton btn_toolbar_video_manage = null;
	private int deviceid = 0;
	private int devicetype = 0;
	private int devicesid = 0;

	/**
	 * Cached device entry for this lock, or null if the cache has none; the start-on-boot
	 * listeners change its level field in place.
	 */
	private XData.DeviceManager.DeviceInfo dv = null;
	String devicekey = "";
	ListView listview = null;
	BaseFragmentDataAdapter saImageItems = null;
	public SimpleAdapter saImageItems1 = null;
	/**
	 * selectid and username are set by a row click and the rename dialog, then read by onHandler
	 * when the reply arrives, so they must still hold the last submitted values.
	 */
	int selectid = 0;
	String username = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Android needs window features requested before setContentView; view lookups wait until
		// onResume.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_theme_lock_data);
	}

	protected void onHandler(Message msg) {
		super.onHandler(msg);
		switch (msg.what) {
		// Both config messages rerun onResume, which rebuilds the list and switch states from the
		// updated cache.
		case XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA:
			this.onResume();
			break;
		case XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE:
			this.onResume();
			break;
		case XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_DATA:
			int flag = msg.getData().getInt("flag");
			if (flag == 1) {
				// Applies the name kept from the dialog to the row picked before sending, and only
				// after the lock confirms with flag 1.
				HashMap<String, Object> usermap = lstImageItem.get(selectid);
				usermap.put("name", username);
				saImageItems1.notifyDataSetChanged();
			}
			break;
		case XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_INFO:
			int type = msg.getData().getInt("type");
			int m_devietype = msg.getData().getInt("devicetype");
			int m_devieid = msg.getData().getInt("deviceid");
			int m_deviesid = msg.getData().getInt("devicesid");

			// Replies for any other device are ignored, so one lock's result never shows on
			// another lock's screen.
			if (m_devietype != this.devicetype || m_devieid != this.deviceid
					|| m_deviesid != this.devicesid) {
				break;
			}

			// Type 6 reports the outcome of disabling local unlocking and type 7 of enabling it;
			// flag 1 means success.
			if (type == 6) {
				int error = msg.getData().getInt("flag");
				if (error == 1) {
					Toast.makeText(this, "禁止本地开锁成功", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(this, "禁止本地开锁失败", Toast.LENGTH_SHORT).show();
				}
			}
			if (type == 7) {
				int error = msg.getData().getInt("flag");
				if (error == 1) {
					Toast.makeText(this, "开启本地开锁成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "开启本地开锁失败", Toast.LENGTH_SHORT).show();
				}
			}
		default:
			break;
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		// Item ids 1 to 3 are the cases handled in onContextItemSelected.
		menu.add(0, 1, 0, "区域图片");
		menu.add(0, 2, 0, "重命名");
		menu.add(0, 3, 0, "删除区域");
	}

	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
				.getMenuInfo();
		int index = item.getItemId();
		switch (index) {
		case 1:
			Intent intent = new Intent();
			intent.setClass(Theme_LockDataActivity.this,
					AreaCameraActivity.class);
			intent.putExtra("screenid", this.screenid + "");
			// Copying this activity's extras after putExtra passes the device ids on too, and any
			// incoming extra with the same name replaces the value set just above.
			intent.putExtras(getIntent());
			startActivity(intent);
			finish();
			break;
		case 2:
			Intent intentrename = new Intent();
			intentrename.putExtra("areaid", this.screenid + "");
			intentrename.putExtra("area_id", 0);
			intentrename.putExtras(getIntent());
			intentrename.setClass(Theme_LockDataActivity.this,
					AreaRenameActivity.class);
			startActivity(intentrename);
			finish();
			break;
		case 3:
			// The 0 passed here comes back as arg in onShowMessageResultOK, which does the delete.
			this.showMessage("删除区域", "确定删除" + this.screenname, true, 0);
			break;
		default:
			break;
		}

		return true;
	}

	@Override
	protected void onShowMessageResultOK(int arg) {
		super.onShowMessageResultOK(arg);

		switch (arg) {
		case 0:
			// Once init_listview has run, the list always holds at least the header row, so this
			// check passes whenever the list was built.
			if (this.lstImageItem.size() != 0) {
				XLocalStorage.instance().area_pic();
				try {
					// A send failure is dropped silently and the screen stays as it is.
					XSendPackage.instance().send_area_del(this.screenid);
				} catch (Exception e) {

				}
			}
			break;
		}
	}

	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		Intent intent = new Intent();
		// The key is rebuilt from the same three ids so the door screen finds the same cached
		// device.
		String key = XData.instance().device_manager()
				.make_key(devicetype, deviceid, devicesid);
		intent.putExtra("devicetype", devicetype);
		intent.putExtra("devicesid", devicesid);
		intent.putExtra("deviceid", deviceid);
		intent.putExtra("devicekey", key);
		intent.setClass(Theme_LockDataActivity.this, Theme_Lock_DoorActivity.class);
		startActivity(intent);
		// The transition is set right after startActivity and before finish so it applies to this
		// switch.
		this.overridePendingTransition(R.animator.animal_back_activity,
				R.animator.animal_enter_last_activity);
		finish();
		return true;
	}

	private void init_listview() {
		listview = (ListView) findViewById(R.id.xlock_user_view);
		display = this.getResources().getDisplayMetrics();
		int height = display.heightPixels / 2 + 150;
		ViewGroup.LayoutParams layoutParams = listview.getLayoutParams();

		// A new list is built on each call, so repeated onResume calls replace the rows rather
		// than adding to them.
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		HashMap<String, Object> maptop = new HashMap<String, Object>();
		maptop.put("userid", "用户ID");
		maptop.put("usertype", 0);
		maptop.put("usertypename", "类型");
		maptop.put("name", "用户名");
		lstImageItem.add(maptop);

		// Users are shown in the order of the lock user manager's list, one row each after the
		// header.
		List<XData.LockUserId> ms = XData.instance()
				.lockuser_manager().dvs;
		int size = ms.size();
		String typename = "";
		for (int i = 0; i < ms.size(); i++) {
			XData.LockUserId msg = ms.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("userid", msg.userid);
			map.put("usertype", msg.usertype);
			typename = get_usertype(msg.usertype);
			map.put("usertypename", typename);
			map.put("name", msg.name);
			lstImageItem.add(map);
		}
		// Only userid, usertypename and name are shown; the numeric usertype stays in the map for
		// send_name.
		saImageItems1 = new SimpleAdapter(Theme_LockDataActivity.this, lstImageItem,// 数据源
				R.layout.x_lockuserlist_item,// 显示布局
				new String[] { "userid", "usertypename", "name" },
				new int[] { R.id.ItemUserId, R.id.ItemUserType, R.id.ItemContent });
		// 绑定视图
		listview.setAdapter(saImageItems1);
		// A long press on a row opens the menu built in onCreateContextMenu.
		registerForContextMenu(listview);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// row 0 is the header row
				if (arg2 != 0) {
					// Position 3, for example, is lstImageItem index 3, which is the third user
					// after the header.
					selectid = arg2;
					Dialog_view();
				}
			}
		});
	}

	void Dialog_view() {
		LayoutInflater inflater = getLayoutInflater();
		// A new dialog view is inflated each time and kept in the layout field, which the button
		// handler reads.
		layout = inflater.inflate(R.layout.lockuserdialog,
				(ViewGroup) findViewById(R.id.dialog));
		final AlertDialog dialog = new AlertDialog.Builder(this)
				.setTitle("修改用户名").setView(layout).setPositiveButton("确定", null)
				.setNegativeButton("取消", null).show();
		// The button exists only after show(); a listener set on it this way replaces the dialog's
		// own, so dismiss is called by hand.
		Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText txt = (EditText) layout.findViewById(R.id.etname);
				// The name is stored before sending so the reply in onHandler can write it into
				// the row.
				username = txt.getText().toString();
				send_name(username);
				dialog.dismiss();
			}
		});
	}

	void send_name(String name) {
		HashMap<String, Object> usermap = lstImageItem.get(selectid);
		// These casts need Integer values; the header row holds strings here, and row 0 is never
		// selected.
		int userid = (Integer) usermap.get("userid");
		int usertype = (Integer) usermap.get("usertype");
		try {
			XSendPackage.instance().send_drive_lock_user_name(devicetype,
					deviceid, devicesid, userid, usertype, name);
		} catch (Exception e) {
			// A failed send is only logged; the row keeps its old name because the change waits
			// for a reply.
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The ids are read on each resume, so a new intent's values are used whenever the screen
		// comes back.
		deviceid = getIntent().getIntExtra("deviceid", 0);
		devicetype = getIntent().getIntExtra("devicetype", 0);
		devicesid = getIntent().getIntExtra("devicesid", 0);
		devicekey = getIntent().getStringExtra("devicekey");

		layout_AutoPlay = (LinearLayout) findViewById(R.id.layout_AutoPlay);
		layout_StartOnBoot = (LinearLayout) findViewById(R.id.layout_StartOnBoot);
		toggle_AutoPlay = (ToggleButton) findViewById(R.id.toggle_AutoPlay);
		toggle_StartOnBoot = (ToggleButton) findViewById(R.id.toggle_StartOnBoot);
		toggleButton_AutoPlay = (ImageButton) findViewById(R.id.toggleButton_AutoPlay);
		toggleButton_StartOnBoot = (ImageButton) findViewById(R.id.toggleButton_StartOnBoot);
		String key = XData.instance().device_manager()
				.make_key(devicetype, deviceid, devicesid);
		dv = XData.instance().device_manager().get(key);
		// The area menu acts on the area that holds this lock.
		for (int i = 0; i < XData.instance().area_manager().size(); i++) {
			XData.AreaManager.AreaInfo area = XData.instance().area_manager().getAt(i);
			// If several areas hold the key, the last one in the loop wins; if none does, the
			// previous screenid and screenname stay.
			if (area.dvs.contains(key)) {
				screenid = area.id;
				screenname = area.name;
			}
		}
		// On the first run, initViews sets the checked states before setListeners attaches the
		// checked-change listeners.
		init_listview();
		init_index();
		initViews();
		// The start-on-boot toggle's own click listener has no admin check, so disabling it here
		// is what keeps non-admins from using it.
		if(!XData.instance().is_admin){
			toggle_StartOnBoot.setEnabled(false);
		}
		setListeners();
		init_pwd();
	}

	private void initViews() {

		// The auto-play switch mirrors the lock_net flag in local storage, not a device field.
		boolean islock = XLocalStorage.instance().lock_net();

		toggle_AutoPlay.setChecked(islock);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggleButton_AutoPlay
				.getLayoutParams();
		// When on, the thumb is aligned to the toggle's left edge and the text goes to the right;
		// when off it is the reverse, so thumb and text never overlap.
		if (islock) {
			params.addRule(RelativeLayout.ALIGN_RIGHT, -1);
			params.addRule(RelativeLayout.ALIGN_LEFT,
					R.id.toggle_AutoPlay);
			toggleButton_AutoPlay.setLayoutParams(params);
			toggleButton_AutoPlay
					.setImageResource(R.drawable.progress_thumb_selector);
			toggle_AutoPlay.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

		} else {

			params.addRule(RelativeLayout.ALIGN_RIGHT,
					R.id.toggle_AutoPlay);
			params.addRule(RelativeLayout.ALIGN_LEFT, -1);
			toggleButton_AutoPlay.setLayoutParams(params);
			toggleButton_AutoPlay
					.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle_AutoPlay.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		}

		// With no cached device the start-on-boot switch keeps its layout default.
		boolean stonboot = false;
		if (dv != null) {
			if (!level_on(dv.level)) {
				stonboot = false;
			} else {
				stonboot = true;
			}
			toggle_StartOnBoot.setChecked(stonboot);

			RelativeLayout.LayoutParams params3 = (RelativeLayout.LayoutParams) toggleButton_StartOnBoot
					.getLayoutParams();
			if (stonboot) {
				params3.addRule(RelativeLayout.ALIGN_RIGHT, -1);
				params3.addRule(RelativeLayout.ALIGN_LEFT,
						R.id.toggle_StartOnBoot);
				toggleButton_StartOnBoot.setLayoutParams(params3);
				toggleButton_StartOnBoot
						.setImageResource(R.drawable.progress_thumb_selector);
				toggle_StartOnBoot.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

			} else {
				params3.addRule(RelativeLayout.ALIGN_RIGHT,
						R.id.toggle_StartOnBoot);
				params3.addRule(RelativeLayout.ALIGN_LEFT, -1);
				toggleButton_StartOnBoot.setLayoutParams(params3);
				toggleButton_StartOnBoot
						.setImageResource(R.drawable.progress_thumb_off_selector);
				toggle_StartOnBoot.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
			}
		}
		
	}

	private void setListeners() {
		// 显示文字的关键代码
		toggle_AutoPlay.setOnCheckedChangeListener(new ToggleListener(this,
				"自动播放", toggle_AutoPlay, toggleButton_AutoPlay));
		toggle_StartOnBoot.setOnCheckedChangeListener(new ToggleListener(this,
				"开机自启动", toggle_StartOnBoot, toggleButton_StartOnBoot));

		// 这是点击文字时进行的设置，点击文字也能让ToggleButton切换状态

		View.OnClickListener clickToToggleListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A click on the thumb or row does not switch the ToggleButton by itself, so it is
				// toggled here and the stored flag is flipped to match.
				toggle_AutoPlay.toggle();
				boolean islock = XLocalStorage.instance().lock_net();
				if (islock) {
					XLocalStorage.instance().lock_net(false);
				} else {
					XLocalStorage.instance().lock_net(true);
				}

			}
		};
		
		View.OnClickListener clickToToggleListener_false1 = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A click on the ToggleButton has already switched it, so only the stored flag is
				// flipped.
				boolean islock = XLocalStorage.instance().lock_net();
				if (islock) {
					XLocalStorage.instance().lock_net(false);
				} else {
					XLocalStorage.instance().lock_net(true);
				}
			}
		};
		toggleButton_AutoPlay.setOnClickListener(clickToToggleListener);
		layout_AutoPlay.setOnClickListener(clickToToggleListener);
		toggle_AutoPlay.setOnClickListener(clickToToggleListener_false1);
		

		View.OnClickListener clickToToggleAutostartListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				if (!XData.instance().is_admin) {
					Toast.makeText(Theme_LockDataActivity.this, "请使用管理用户",
							Toast.LENGTH_SHORT).show();
					return;
				}
				// Without a cached device there is no level to read or update, so the click does
				// nothing.
				if (dv == null) {
					return;
				}

				// The handler above returns before this point for non-admins. Turning on stores
				// level 1, and turning off stores 255 in the cached device, which initViews reads
				// as off just like 0. A level that initViews shows as on is turned off. The last
				// argument sent is the new state.
				if (level_on(dv.level)) {
					XData.instance().device_manager()
							.Device_level(devicetype, deviceid, devicesid, 0);
					dv.level = 255;
					try {
						XSendPackage.instance()
								.send_area_control_message(devicetype, 0,
										deviceid, devicesid, 5, 0, 0, 0, 0, 0,
										0, 2, 0);
					} catch (Exception e) {
						// On a send failure this returns before the toggle call below, so the
						// switch keeps its look though the cached level has already changed.
						return;
					}
				} else {
					XData.instance().device_manager()
							.Device_level(devicetype, deviceid, devicesid, 1);
					dv.level = 1;
					try {
						XSendPackage.instance()
								.send_area_control_message(devicetype, 0,
										deviceid, devicesid, 5, 0, 0, 0, 0, 0,
										0, 2, 1);
					} catch (Exception e) {
						return;
					}
				}
			    // Reached only after the message was sent, so the switch moves only after a
			    // successful send.
			    toggle_StartOnBoot.toggle();
			}
		};
		
		View.OnClickListener clickToToggleListener_false = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No admin check here; non-admins are blocked by the toggle being disabled in
				// onResume.
				if (dv == null) {
					return;
				}
				if (level_on(dv.level)) {
					XData.instance().device_manager()
							.Device_level(devicetype, deviceid, devicesid, 0);
					// Stores 0 where the other handler stores 255; level_on reads both as off.
					dv.level = 0;
					try {
						XSendPackage.instance()
								.send_area_control_message(devicetype, 0,
										deviceid, devicesid, 5, 0, 0, 0, 0, 0,
										0, 2, 0);
					} catch (Exception e) {
					}
				} else {
					XData.instance().device_manager()
							.Device_level(devicetype, deviceid, devicesid, 1);
					dv.level = 1;
					try {
						XSendPackage.instance()
								.send_area_control_message(devicetype, 0,
										deviceid, devicesid, 5, 0, 0, 0, 0, 0,
										0, 2, 1);
					} catch (Exception e) {
					}
				}
			}
		};
		// The thumb and row go through the admin-checked handler, and the toggle itself goes
		// through the handler that does not toggle again.
		toggleButton_StartOnBoot.setOnClickListener(clickToToggleAutostartListener);
		layout_StartOnBoot.setOnClickListener(clickToToggleAutostartListener);
		toggle_StartOnBoot.setOnClickListener(clickToToggleListener_false);
	}

	private static boolean level_on(int level) {
		// 0xffffffff is the int -1, so levels 0, 255 and -1 read as off; level 1, for example,
		// reads as on.
		return level != 0 && level != 255 && level != 0xffffffff;
	}

	private String get_usertype(int usertype) {
		String typename = "";
		// Type codes 1 to 3 map to their labels; any other code gives an empty label, so that
		// column is blank.
		if (usertype == 1) {
			typename = "密码";
		}
		if (usertype == 2) {
			typename = "卡";
		}
		if (usertype == 3) {
			typename = "指纹";
		}
		return typename;
	}

	private void init_index() {
		Button btn_index = (Button) findViewById(R.id.x_lockdata_btn_return);
		// Does the same as onReturnButtonClick, so the on-screen return button and the back action
		// land on the same door screen.
		btn_index.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();
				String key = XData.instance().device_manager()
						.make_key(devicetype, deviceid, devicesid);
				intent.putExtra("devicetype", devicetype);
				intent.putExtra("devicesid", devicesid);
				intent.putExtra("deviceid", deviceid);
				intent.putExtra("devicekey", key);
				intent.setClass(Theme_LockDataActivity.this, Theme_Lock_DoorActivity.class);
				startActivity(intent);
				Theme_LockDataActivity.this.overridePendingTransition(
						R.animator.animal_back_activity, R.animator.animal_enter_last_activity);
				finish();
			}
		});
	}

	private void init_pwd() {
		Button btn_index = (Button) findViewById(R.id.theme_pwd_button);
		btn_index.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Non-admins see a toast and stay on this screen.
				if (!XData.instance().is_admin) {
					Toast.makeText(Theme_LockDataActivity.this, "请使用管理用户",
							Toast.LENGTH_SHORT).show();
				} else {
					onpwdButtonClick();
				}
			}
		});

	}

	private void onpwdButtonClick() {
		// Only the three ids are passed, not devicekey, and this screen finishes after starting
		// the password screen.
		Intent intent = new Intent();
		intent.setClass(this, DoorManagePwdActivity.class);
		intent.putExtra("devicetype", this.devicetype);
		intent.putExtra("deviceid", this.deviceid);
		intent.putExtra("devicesid", this.devicesid);
		startActivity(intent);
		finish();
	}
}
