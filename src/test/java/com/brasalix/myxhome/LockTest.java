/*
 * Drives the lock screens through the shared host. Each test logs in, taps views by resource id,
 * and then checks three things: the toasts and screen text, the gateway's record of the lock
 * (host.device), and the messages the app sent, looked up by command name (host.sent). Refusals
 * that the form decides alone are read at once with Host.toast(). Answers from the gateway go
 * through the timed toast call, which is given the expected text.
 */
package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Adapter;
import android.widget.ListView;

import com.brasalix.myxhome.components.XLocalStorage;

import gateway.Gateway;

import org.json.JSONObject;
import org.junit.Test;

public class LockTest extends AppTest {
	/**
	 * Opens the unlock dialog, fills its password field and confirms, leaving each caller to check
	 * the answer.
	 */
	void unlock(String pwd) {
		host.click("xlock_door_open").type("lockpwdtext", pwd).dialogButton("确定");
	}

	@Test
	public void theLockListReopensTheScreenForThePickedLock() {
		host.login("home", "123456");
		host.click("xdoor_ibt_index");
		host.pick("xlock_list_lview", host.row("xlock_list_lview", "后门"));
		host.run(300);
		assertEquals("后门", host.text("xdoor_ibt_name"));
	}

	@Test
	public void theRightPasswordOpensTheLockUntilItClosesAgain() throws Exception {
		host.login("home", "123456");
		unlock("1234");
		// 1234 is accepted for the first lock. The gateway then records Data 1, and after
		// Gateway.OPEN_MS more of run time the picture shows closed again without a tap.
		assertEquals("开锁成功", host.toast("开锁成功", 3000));
		host.run(500);
		assertTrue(host.screen().contains("picture t_lock_open"));
		assertEquals(1, host.device("大门").getInt("Data"));
		host.run(Gateway.OPEN_MS);
		assertTrue(host.screen().contains("picture t_lock_close"));
	}

	@Test
	public void aWrongOrShortPasswordIsRefused() {
		host.login("home", "123456");
		// Three digits fail the length rule on the form, so the toast is already there. 9999 has
		// the right length and is refused by the gateway instead.
		unlock("123");
		assertEquals("密码必须4位", Host.toast());
		host.type("lockpwdtext", "9999").dialogButton("确定");
		assertEquals("密码错误", host.toast("密码错误", 3000));
		assertTrue(host.screen().contains("picture t_lock_close"));
	}

	@Test
	public void withLocalUnlockOffALongPasswordGoesAsLockData() throws Exception {
		host.login("home", "123456");
		// With local unlock off, an eight-digit password goes out unchanged as the PWD of a
		// lock_data message.
		XLocalStorage.instance().lock_net(false);
		unlock("12345678");
		assertEquals("开锁密码正确", host.toast("开锁密码正确", 3000));
		assertEquals("12345678", host.sent("lock_data").get(0).getString("PWD"));
		unlock("87654321");
		assertEquals("密码错误", host.toast("密码错误", 3000));
	}

	@Test
	public void aTemporaryPasswordReachesTheLock() throws Exception {
		host.login("home", "123456");
		host.click("xdevice_btn_set");
		// The time field reaches the lock multiplied by 60: 30 arrives as Time 1800. The count of
		// 3 passes through as typed.
		host.type("lockpwdtext", "246810").type("open_count", "3").type("open_time", "30").dialogButton("确定");
		assertEquals("临时密码授权成功", host.toast("临时密码授权成功", 3000));
		JSONObject temp = host.device("大门").getJSONObject("TempPassword");
		assertEquals("246810", temp.getString("Pwd"));
		assertEquals(3, temp.getInt("Count"));
		assertEquals(30 * 60, temp.getInt("Time"));
	}

	@Test
	public void aTemporaryPasswordNeedsCountAndTimeInRange() throws Exception {
		host.login("home", "123456");
		host.click("xdevice_btn_set");
		// Each bad form is refused before sending: an empty count, a count with a non-digit, time
		// 241 when 240 is the limit, and count 255 when 254 is. The empty lock_data list at the
		// end shows none went out.
		host.type("lockpwdtext", "246810").type("open_count", "").type("open_time", "30").dialogButton("确定");
		assertEquals("次数和时间不能为空", Host.toast());
		host.type("open_count", "3次").dialogButton("确定");
		assertEquals("次数和时间必须是数字", Host.toast());
		host.click("xdevice_btn_set");
		host.type("lockpwdtext", "246810").type("open_count", "3").type("open_time", "241").dialogButton("确定");
		assertEquals("时间最大4小时", Host.toast());
		host.type("open_time", "240").type("open_count", "255").dialogButton("确定");
		assertEquals("次数不能大于254", Host.toast());
		host.run(300);
		assertTrue(host.sent("lock_data").isEmpty());
	}

	@Test
	public void anUnlockLeadsTheRecordsNewestFirst() {
		host.login("home", "123456");
		unlock("1234");
		host.toast("开锁成功", 3000);
		host.click("xlock_door_message");
		host.until(LockDataInfoActivity.class, 3000);
		host.run(1000);
		Adapter rows = ((ListView) host.view("xmessage_lview")).getAdapter();
		assertEquals(4, rows.getCount());
		// Row 0 is the unlock just made, so the records are newest first across all four rows.
		assertTrue(rows.getItem(0).toString().contains("ItemContent=home密码开锁"));
		assertEquals("{ItemDateTime=2026-12-17 07:15:30, ItemContent=孩子指纹开锁}", rows.getItem(1).toString());
		assertTrue(rows.getItem(3).toString().contains("爸爸密码开锁"));
	}

	/**
	 * Logs in, opens the lock users screen, and runs a second so its list is filled before
	 * returning the activity.
	 */
	Theme_LockDataActivity usersScreen(String name, String pwd) {
		host.login(name, pwd);
		host.click("xlock_door_user");
		Theme_LockDataActivity users = host.until(Theme_LockDataActivity.class, 3000);
		host.run(1000);
		return users;
	}

	@Test
	public void aUserIsRenamedOnceTheLockConfirms() throws Exception {
		usersScreen("home", "123456");
		Adapter rows = ((ListView) host.view("xlock_user_view")).getAdapter();
		assertEquals(4, rows.getCount());
		assertTrue(rows.getItem(0).toString().contains("用户名"));
		host.pick("xlock_user_view", host.row("xlock_user_view", "妈妈"));
		host.type("etname", "奶奶").dialogButton("确定");
		host.run(1000);
		// Row 0 of the list is the header, so list row 2 matches index 1 of the lock's Users
		// array.
		assertTrue(rows.getItem(2).toString().contains("name=奶奶"));
		assertEquals("奶奶", host.device("大门").getJSONArray("Users").getJSONObject(1).getString("UserName"));
	}

	@Test
	public void theLocalUnlockSwitchFlipsTheSetting() {
		usersScreen("home", "123456");
		assertTrue(XLocalStorage.instance().lock_net());
		host.click("layout_AutoPlay");
		assertFalse(XLocalStorage.instance().lock_net());
		assertTrue(host.screen().contains("toggle_AutoPlay \"关\" [off]"));
	}

	@Test
	public void startOnBootIsForAdminsAndSendsTheLevel() throws Exception {
		usersScreen("home", "123456");
		host.click("layout_StartOnBoot");
		assertEquals("请使用管理用户", Host.toast());
		// A fresh host on a new gateway logs in with 888888, the admin account. There, one click
		// sends exactly one areacontorl message, and either toggle direction is accepted.
		host.gateway.close();
		host = new Host().withGateway();
		usersScreen("home", "888888");
		host.click("layout_StartOnBoot");
		String answer = host.toast("禁止本地开锁成功", 3000);
		assertTrue(answer, answer.equals("禁止本地开锁成功") || answer.equals("开启本地开锁成功"));
		assertEquals(1, host.sent("areacontorl").size());
	}

	@Test
	public void theLockPasswordChangesWhenTheOldOneMatches() throws Exception {
		usersScreen("home", "888888");
		host.click("theme_pwd_button");
		host.until(DoorManagePwdActivity.class, 3000);
		// The old password passes through the checks in order: a letter fails the digits rule,
		// three digits fail the length rule, 0000 is refused by the gateway, and 1234 succeeds.
		host.type("xsystem_pwd_txb_old", "12a4").type("xsystem_pwd_txb_new", "5678").click("xsystem_pwd_btn_save");
		assertEquals("必须输入数字", Host.toast());
		host.type("xsystem_pwd_txb_old", "123").click("xsystem_pwd_btn_save");
		assertEquals("密码必须4位", Host.toast());
		host.type("xsystem_pwd_txb_old", "0000").click("xsystem_pwd_btn_save");
		assertEquals("修改密码失败", host.toast("修改密码失败", 3000));
		host.type("xsystem_pwd_txb_old", "1234").click("xsystem_pwd_btn_save");
		assertEquals("修改密码成功", host.toast("修改密码成功", 3000));
		assertEquals("5678", host.device("大门").getString("Password"));
	}

	@Test
	public void lockSetAndCancelReachTheLockFromItsPicture() throws Exception {
		host.login("home", "123456");
		host.click("xarea_door_img");
		host.until(DoorManageSetActivity.class, 3000);
		host.click("x_lock_set_btn");
		host.run(500);
		assertTrue(host.device("大门").getBoolean("Set"));
		host.click("x_lock_set_btn");
		assertEquals("设备错误", host.toast("设备错误", 3000));
		host.click("x_lock_cancel_btn");
		host.run(500);
		assertFalse(host.device("大门").getBoolean("Set"));
		// One areacontorl message per click, including the second set, which the lock answers with
		// a device error.
		assertEquals(3, host.sent("areacontorl").size());
	}
}
