package com.brasalix.myxhome;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brasalix.myxhome.components.XData;
import com.home.ndk.GetString;
import com.iflytek.voicedemo.Voice_Control;

import gateway.Gateway;

import java.io.File;
import java.net.InetAddress;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * The host's part, as a phone would do it: a running task for the app, the app's data folder,
 * the launcher start, starting each activity the app asks for, window focus, and the main looper
 * run in step with real time. Also reads the screen back as text. Nothing of the app's own.
 */
public class Host {
	public static final String PACKAGE = "com.brasalix.myxhome";
	public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	/** The screens that a screen started on top of them has stopped. */
	private final List<ActivityController<? extends Activity>> stopped = new ArrayList<>();
	public Gateway gateway;

	public Host() throws Exception {
		new File("/data/data/" + PACKAGE).mkdirs();
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(PACKAGE, "com.home.ndk.MainActivity");
		shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
		// the phone is on a Wi-Fi, and its network infos carry their type names
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		Field typeName = NetworkInfo.class.getDeclaredField("mTypeName");
		typeName.setAccessible(true);
		for (NetworkInfo info : cm.getAllNetworkInfo())
			typeName.set(info, info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeWiFi");
		shadowOf(wifi).setBSSID("12:34:56:78:9a:bc");
		shadowOf(wifi).setInetAddress(InetAddress.getByName("127.0.0.1"));
		shadowOf((WifiManager) app().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// the phone plays any sound it is given
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		// a phone starts the app in a new process: no state is left from an earlier run
		GetString.getInstance().nativeThreadclose();
		resetStatics(XData.class);
		resetStatics(Voice_Control.class);
		resetStatics(LoginActivity.class);
	}

	/** The phone leaves its Wi-Fi. */
	public Host offWifi() {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		return this;
	}

	/** Starts the gateway stand-in on a free loopback port and points the app at it. */
	public Host withGateway() throws Exception {
		gateway = Gateway.start("stubs/gateway/home.json");
		System.setProperty("gateway.host", "127.0.0.1");
		System.setProperty("gateway.port", "" + gateway.port());
		return this;
	}

	static void resetStatics(Class<?> cls) throws Exception {
		for (Field f : cls.getDeclaredFields()) {
			int m = f.getModifiers();
			if (!Modifier.isStatic(m) || Modifier.isFinal(m))
				continue;
			f.setAccessible(true);
			Class<?> t = f.getType();
			f.set(null, t == int.class ? (Object) 0 : t == long.class ? (Object) 0L : t == boolean.class ? (Object) false : null);
		}
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** The launcher's start of the app. */
	public Activity launch() {
		Intent intent = app().getPackageManager().getLaunchIntentForPackage(PACKAGE);
		return start(intent);
	}

	public Activity start(Intent intent) {
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// the screen below is paused before the new one starts, and stopped once it shows
			ActivityController<? extends Activity> below = top();
			if (below != null && (below.get().isFinishing() || stopped.contains(below)))
				below = null;
			if (below != null)
				below.pause();
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
			controller.windowFocusChanged(true);
			if (below != null) {
				below.windowFocusChanged(false).stop();
				stopped.add(below);
			}
			activities.add(controller);
			return controller.get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the app for ms of real time, starting what it asks for and ending what it finishes. */
	public Activity run(long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next;
			while ((next = shadowOf(app()).getNextStartedActivity()) != null) {
				if (next.getComponent() != null && next.getComponent().getPackageName().equals(PACKAGE))
					start(next);
			}
			for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
				if (c.get().isFinishing()) {
					(stopped.remove(c) ? c : c.pause().stop()).destroy();
					activities.remove(c);
				}
			}
			// the screen that comes to the front again is resumed
			if (top() != null && stopped.remove(top()))
				top().restart().resume().windowFocusChanged(true);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return current();
			}
		} while (System.currentTimeMillis() < end);
		return current();
	}

	/** Runs until the screen in front is of class cls, for at most ms. */
	public <T extends Activity> T until(Class<T> cls, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!cls.isInstance(current()) && System.currentTimeMillis() < end)
			run(50);
		return cls.cast(current());
	}

	/** Logs in from the start, as a user would, and returns the lock screen. */
	public Theme_Lock_DoorActivity login(String name, String pwd) {
		launch();
		until(LoginActivity.class, 5000);
		type("xlogin_txb_name", name).type("xlogin_txb_pwd", pwd).click("xlogin_btn_ok");
		return until(Theme_Lock_DoorActivity.class, 5000);
	}

	/** The requests of that Type that reached the gateway stand-in. */
	public List<org.json.JSONObject> sent(String type) throws Exception {
		List<org.json.JSONObject> found = new ArrayList<>();
		synchronized (gateway) {
			for (org.json.JSONObject r : gateway.requests)
				if (r.getString("Type").equals(type))
					found.add(r);
		}
		return found;
	}

	/** A device of the gateway stand-in's home, by its name. */
	public org.json.JSONObject device(String name) throws Exception {
		synchronized (gateway) {
			org.json.JSONArray dvs = gateway.home().getJSONArray("Devices");
			for (int i = 0; i < dvs.length(); i++)
				if (dvs.getJSONObject(i).getString("Device_name").equals(name))
					return dvs.getJSONObject(i);
		}
		throw new IllegalArgumentException("no device " + name);
	}

	/** Runs until a dialog shows, for at most ms, and returns its message. */
	public String dialogMessage(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (dialog() == null && System.currentTimeMillis() < end)
			run(50);
		return dialog() == null ? null : message(dialog());
	}

	/** Runs until a toast shows text, for at most ms. */
	public String toast(String text, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (!text.equals(toast()) && System.currentTimeMillis() < end)
			run(50);
		return toast();
	}

	public String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public Activity current() {
		return top() == null ? null : top().get();
	}

	private ActivityController<? extends Activity> top() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1);
	}

	/** The dialog in front, if one shows. */
	public static Dialog dialog() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d != null && d.isShowing() ? d : null;
	}

	public static PopupWindow popup() {
		PopupWindow p = shadowOf(app()).getLatestPopupWindow();
		return p != null && p.isShowing() ? p : null;
	}

	/** A view by its id name, in the popup, the dialog or the screen in front. */
	public View view(String idName) {
		int id = app().getResources().getIdentifier(idName, "id", PACKAGE);
		View v = null;
		if (popup() != null)
			v = popup().getContentView().findViewById(id);
		if (v == null && dialog() != null)
			v = dialog().findViewById(id);
		if (v == null)
			v = current().findViewById(id);
		if (v == null)
			throw new IllegalArgumentException("no view " + idName);
		return v;
	}

	/** A tap on the view: a hidden, disabled or unclickable view does nothing. */
	public Host click(String idName) {
		View v = view(idName);
		if (v.isShown() && v.isEnabled() && v.isClickable())
			v.performClick();
		run(100);
		return this;
	}

	/** A tap on the app's latest notification in the status bar. */
	public Host openNotification() throws Exception {
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(nm).getAllNotifications();
		all.get(all.size() - 1).contentIntent.send();
		run(100);
		return this;
	}

	/** The back key, pressed and let go, as a phone sends it to the screen in front. */
	public Host back() {
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		current().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(100);
		return this;
	}

	public Host type(String idName, String text) {
		((EditText) view(idName)).setText(text);
		return this;
	}

	/** Clicks the dialog's button that reads label. */
	public Host dialogButton(String label) {
		AlertDialog d = (AlertDialog) dialog();
		for (int which : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL }) {
			Button b = d.getButton(which);
			if (b != null && b.getVisibility() == View.VISIBLE && label.equals(b.getText().toString())) {
				b.performClick();
				run(100);
				return this;
			}
		}
		throw new IllegalArgumentException("no dialog button " + label);
	}

	/** Picks row pos of a list, as a tap on it would. */
	public Host pick(String idName, int pos) {
		AdapterView<?> list = (AdapterView<?>) view(idName);
		list.performItemClick(null, pos, pos);
		run(100);
		return this;
	}

	/** A long press on the view, as for its context menu. */
	public Host longPress(String idName) {
		view(idName).showContextMenu();
		run(100);
		return this;
	}

	/** Picks the item that reads label in the menu or list dialog in front. */
	public Host menu(String label) {
		ListView list = ((AlertDialog) dialog()).getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i).toString().equals(label)) {
				list.performItemClick(null, i, i);
				run(100);
				return this;
			}
		}
		throw new IllegalArgumentException("no menu item " + label);
	}

	/** The first row of a list whose item reads like text. */
	public int row(String idName, String text) {
		Adapter adapter = ((AdapterView<?>) view(idName)).getAdapter();
		for (int i = 0; i < adapter.getCount(); i++)
			if (adapter.getItem(i).toString().contains(text))
				return i;
		throw new IllegalArgumentException("no row " + text + " in " + idName);
	}

	public static String toast() {
		CharSequence t = ShadowToast.getTextOfLatestToast();
		return t == null ? null : t.toString();
	}

	public static String message(Dialog d) {
		TextView m = d.findViewById(android.R.id.message);
		return m == null ? "" : m.getText().toString();
	}

	/** The screen in front as text: the activity, its views, then a popup, a dialog and the last toast. */
	public String screen() {
		StringBuilder out = new StringBuilder();
		Activity a = current();
		out.append("== ").append(a == null ? "(no screen)" : a.getClass().getName()).append('\n');
		if (a != null)
			describe(a.getWindow().getDecorView(), out, 1);
		if (popup() != null) {
			out.append("  [popup]\n");
			describe(popup().getContentView(), out, 2);
		}
		Dialog d = dialog();
		if (d != null) {
			out.append("  [dialog] ").append(d instanceof AlertDialog ? title(d) : "").append('\n');
			describe(d.getWindow().getDecorView(), out, 2);
		}
		return out.toString();
	}

	private static String title(Dialog d) {
		TextView t = d.findViewById(app().getResources().getIdentifier("alertTitle", "id", "android"));
		return t == null ? "" : t.getText().toString();
	}

	static String name(View v) {
		if (v.getId() == View.NO_ID)
			return "";
		try {
			return v.getResources().getResourceEntryName(v.getId());
		} catch (Exception e) {
			return "";
		}
	}

	private static void describe(View v, StringBuilder out, int depth) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		String line = null;
		String id = name(v);
		if (v instanceof TextView) {
			TextView t = (TextView) v;
			line = v.getClass().getSimpleName() + " " + id + " \"" + t.getText() + "\"";
			if (v instanceof EditText && t.getText().length() == 0 && t.getHint() != null)
				line += " (" + t.getHint() + ")";
			if (v instanceof CompoundButton)
				line += ((CompoundButton) v).isChecked() ? " [on]" : " [off]";
		} else if (v instanceof ImageView) {
			line = v.getClass().getSimpleName() + " " + id;
			if (v.getContentDescription() != null)
				line += " \"" + v.getContentDescription() + "\"";
			Drawable picture = ((ImageView) v).getDrawable();
			int res = picture == null ? 0 : shadowOf(picture).getCreatedFromResId();
			if (res > 0)
				line += " picture " + v.getResources().getResourceEntryName(res);
		} else if (v instanceof AdapterView) {
			Adapter adapter = ((AdapterView<?>) v).getAdapter();
			line = v.getClass().getSimpleName() + " " + id;
			if (adapter != null)
				for (int i = 0; i < adapter.getCount(); i++)
					line += "\n" + "  ".repeat(depth + 1) + "- " + adapter.getItem(i);
		}
		if (line != null && !(id.isEmpty() && line.endsWith("\"\"")))
			out.append("  ".repeat(depth)).append(line.trim()).append('\n');
		if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++)
				describe(g.getChildAt(i), out, depth + 1);
		}
	}
}
