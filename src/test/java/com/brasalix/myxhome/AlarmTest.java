package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.os.Vibrator;

import com.brasalix.myxhome.components.AlarmReceiver;
import com.brasalix.myxhome.components.IService;
import com.brasalix.myxhome.components.XLocalStorage;
import com.home.ndk.AlarmActivity;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

public class AlarmTest extends AppTest {
	NotificationManager notifications() {
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void theAlarmIsSetAndCancelled() {
		host.start(new Intent(Host.app(), AlarmActivity.class));
		host.click("button1");
		TimePickerDialog picker = (TimePickerDialog) Host.dialog();
		Calendar before = Calendar.getInstance();
		// A time one minute in the past, so the alarm must fall on the next day, between 22 and 24
		// hours from now.
		before.add(Calendar.MINUTE, -1);
		picker.updateTime(before.get(Calendar.HOUR_OF_DAY), before.get(Calendar.MINUTE));
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		AlarmManager am = (AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE);
		long wait = shadowOf(am).getNextScheduledAlarm().triggerAtTime - System.currentTimeMillis();
		assertTrue(wait > 22 * 3600 * 1000L && wait < 24 * 3600 * 1000L);
		// The button shows the time as hour:minute without zero padding, so 7:05 reads 7:5.
		assertEquals(before.get(Calendar.HOUR_OF_DAY) + ":" + before.get(Calendar.MINUTE), host.text("button1"));
		host.click("button2");
		assertEquals("闹钟已经取消！", Host.toast());
		assertEquals(null, shadowOf(am).getNextScheduledAlarm());
	}

	@Test
	public void aWarningPushAlertsAsTheSettingsSay() throws Exception {
		host.login("home", "123456");
		// With status-bar notices off, the first unlock warning must post no notification.
		XLocalStorage.instance().on_status_bar(false);
		host.click("xlock_door_open").type("lockpwdtext", "1234").dialogButton("确定");
		host.run(1000);
		assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
		XLocalStorage.instance().on_status_bar(true);
		XLocalStorage.instance().on_vibrate(true);
		host.run(3000);
		host.click("xlock_door_open").type("lockpwdtext", "1234").dialogButton("确定");
		host.run(1000);
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		assertTrue(shadowOf((Vibrator) Host.app().getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		assertTrue(XLocalStorage.instance().message_list().contains("检测到大门开锁"));
	}

	@Test
	public void theAlarmAsksForWarningsAndKeepsThem() throws Exception {
		host.login("home", "123456");
		host.click("xlock_door_open").type("lockpwdtext", "1234").dialogButton("确定");
		host.run(500);
		// Clears the notice and messages left by the unlock, so only the alarm's fetch can bring
		// them back.
		notifications().cancelAll();
		XLocalStorage.instance().message_list("");
		long start = System.currentTimeMillis();
		new AlarmReceiver().onReceive(Host.app(), new Intent(Host.app(), AlarmReceiver.class));
		// onReceive must return within a second, so the warning request is sent later, within the
		// 21000 ms run.
		assertTrue(System.currentTimeMillis() - start < 1000);
		host.run(21000);
		assertEquals("home", host.sent("warning_clock").get(0).getString("Name"));
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		// Checks the copy stored in the xhomecfg preferences, not only the in-memory list.
		assertTrue(Host.app().getSharedPreferences("xhomecfg", 0).getString("message_list", "").contains("大门开锁"));
	}

	@Test
	public void bootStartsTheServiceWithItsWakeLock() {
		Host.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		host.run(100);
		Intent started = shadowOf(Host.app()).getNextStartedService();
		assertEquals("Myservice", started.getAction());
		String service = Host.app().getPackageManager().resolveService(started, 0).serviceInfo.name;
		assertEquals(IService.class.getName(), service);
		// Runs the service with the intent the boot broadcast started; the service must then hold
		// a wake lock.
		Robolectric.buildService(IService.class, started).create().startCommand(0, 1);
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
	}
}
