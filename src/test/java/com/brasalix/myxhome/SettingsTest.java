/*
 * Checks the settings screen reached from the lock screen: stored switches, warning registration,
 * device rename, device check and join, cache refresh, account and gateway Wi-Fi passwords, role
 * switching and the white list. setUp logs in and opens that screen before each test. Switch
 * states are read from screen text through shows(). Effects on the gateway are read from the
 * messages sent or from the gateway's stored home record.
 */
package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingsTest extends AppTest {
	@Before
	public void setUp() throws Exception {
		host.login("home", "123456");
		host.click("xlock_door_manage");
		host.until(SystemManageActivity.class, 3000);
	}

	/**
	 * Splits the picture argument at its first space into label and picture name. "震动 switch_on"
	 * therefore matches id "震动" picture switch_on, and a label containing a space can't be
	 * checked.
	 */
	boolean shows(String id, String picture) {
		return host.screen().contains(id + " \"" + picture.split(" ")[0] + "\" picture " + picture.split(" ")[1]);
	}

	@Test
	public void vibrateAndSoundSwitchesAreKept() {
		// After one click each, both settings are on in storage, and they still show on when the
		// screen is opened again.
		host.click("xsystem_btn_change_vibrat").click("xsystem_btn_change_voice");
		assertTrue(shows("xsystem_btn_change_vibrat", "震动 switch_on"));
		assertTrue(XLocalStorage.instance().on_vibrate() && XLocalStorage.instance().on_music());
		host.start(new Intent(Host.app(), SystemManageActivity.class));
		assertTrue(shows("xsystem_btn_change_vibrat", "震动 switch_on"));
		assertTrue(shows("xsystem_btn_change_voice", "声音 switch_on"));
		host.click("xsystem_btn_change_voice");
		assertTrue(shows("xsystem_btn_change_voice", "声音 switch_off"));
	}

	@Test
	public void warningRegistrationSendsTheClientIdAndTurnsTheSwitchesOn() throws Exception {
		// The device token must already be set after login. Warnings on sends it as Token in a
		// res_message and turns on vibration and the status bar flag. Warnings off turns sound and
		// the status bar flag off.
		String token = XLocalStorage.instance().device_token();
		assertTrue(token.length() > 0);
		host.click("xsystem_btn_change_warning");
		host.run(1000);
		assertEquals(token, host.sent("res_message").get(0).getString("Token"));
		assertTrue(shows("xsystem_btn_change_warning", "告警推送 switch_on"));
		assertTrue(shows("xsystem_btn_change_vibrat", "震动 switch_on"));
		assertTrue(XLocalStorage.instance().on_status_bar());
		host.click("xsystem_btn_change_warning");
		host.run(1000);
		assertTrue(shows("xsystem_btn_change_voice", "声音 switch_off"));
		assertTrue(!XLocalStorage.instance().on_status_bar());
		// With the token emptied, the switch is refused with an immediate toast.
		XLocalStorage.instance().device_token("");
		host.click("xsystem_btn_change_warning");
		assertEquals("token没有获取到", Host.toast());
	}

	@Test
	public void renameTheDevice() throws Exception {
		host.click("xlayout_btn_yunlock_rename1");
		host.until(DeviceRenameActivity.class, 3000);
		// Local rules refuse an empty name, seven characters when six is the limit, and an @. None
		// of these sends senddevicename, and 前门 then succeeds and shows on the lock screen.
		host.type("xdevice_rename_name", "").click("xdevice_btn_save");
		assertEquals("设置设备名称失败,必须输入设备名称", Host.toast());
		host.type("xdevice_rename_name", "abcdefg").click("xdevice_btn_save");
		assertEquals("设置设备名称失败,设备名称大于6个字符", Host.toast());
		host.type("xdevice_rename_name", "a@b").click("xdevice_btn_save");
		assertEquals("设置设备名称失败,设备名称有非法字符", Host.toast());
		host.run(300);
		assertTrue(host.sent("senddevicename").isEmpty());
		host.type("xdevice_rename_name", "前门").click("xdevice_btn_save");
		assertEquals("设置设备名称成功", host.toast("设置设备名称成功", 3000));
		host.until(Theme_Lock_DoorActivity.class, 3000);
		host.run(300);
		assertEquals("前门", host.text("xdoor_ibt_name"));
	}

	@Test
	public void deviceCheckJoinAndGatewayVersion() throws Exception {
		host.click("xlayout_btn_yunlock_check1");
		assertEquals("设备大门强度86", host.toast("设备大门强度86", 3000));
		// The starting toast is found in Robolectric's toast history, because the result toast has
		// replaced it.
		assertTrue(ShadowToast.showedToast("开始进行设备检查"));
		host.click("xlayout_btn_in_net");
		assertEquals("请等待2秒后，设备开启入网", Host.toast());
		host.click("xlayout_btn_gatway_list");
		assertEquals("管家版本号：2.7", host.toast("管家版本号：2.7", 3000));
		assertEquals(1, host.sent("innet").size());
		// a home with no devices left: the version button sends nothing
		XData.instance().device_manager().removeAll();
		host.click("xlayout_btn_gatway_list");
		host.run(300);
		// Two areacontorl messages in the whole test, so the version click after removeAll added
		// none.
		assertEquals(2, host.sent("areacontorl").size());
	}

	@Test
	public void dataRefreshClearsTheCacheAndAsksForALogin() {
		// Confirming the cache-cleared dialog ends the session and returns to the login form.
		host.click("xlayout_btn_data_up1");
		assertEquals("缓存清除完毕，请重新登录", host.dialogMessage(4000));
		host.dialogButton("确定");
		assertTrue(host.until(LoginActivity.class, 3000) != null);
	}

	@Test
	public void accountPassword() throws Exception {
		host.click("xsystem_btn_change_pwd");
		host.until(SystemManagePwdActivity.class, 3000);
		// Checked in order: old password, new one present, at most 18 characters (the 19 typed
		// here fail), then confirmation equal.
		host.type("xsystem_pwd_txb_old", "000000").click("xsystem_pwd_btn_save");
		assertEquals("原始密码错误", Host.toast());
		host.type("xsystem_pwd_txb_old", "123456").type("xsystem_pwd_txb_new", "").click("xsystem_pwd_btn_save");
		assertEquals("修改密码失败,必须输入新密码", Host.toast());
		host.type("xsystem_pwd_txb_new", "1234567890123456789").click("xsystem_pwd_btn_save");
		assertEquals("密码长度超过18位", Host.toast());
		host.type("xsystem_pwd_txb_new", "654321").type("xsystem_pwd_txb_confirm", "654320").click("xsystem_pwd_btn_save");
		assertEquals("修改密码失败,输入新密码与确认密码不一致", Host.toast());
		host.type("xsystem_pwd_txb_confirm", "654321").click("xsystem_pwd_btn_save");
		host.until(SystemManageActivity.class, 3000);
		host.run(500);
		// A second host on the same gateway logs in with 654321, showing the gateway took the new
		// password.
		Host again = new Host();
		again.gateway = host.gateway;
		assertTrue(again.login("home", "654321") != null);
	}

	@Test
	public void theGatewayWifiRowShowsOnlyOnWifi() throws Exception {
		assertTrue(host.screen().contains("xsystem_btn_change_wifi"));
		// The host from offWifi() logs into the same gateway, yet its settings screen has no
		// gateway Wi-Fi row.
		Host again = new Host().offWifi();
		again.gateway = host.gateway;
		again.login("home", "123456");
		again.click("xlock_door_manage");
		again.until(SystemManageActivity.class, 3000);
		assertFalse(again.screen().contains("xsystem_btn_change_wifi"));
	}

	@Test
	public void gatewayWifi() throws Exception {
		host.click("xsystem_btn_change_wifi");
		host.until(SystemManageWifiActivity.class, 3000);
		// An empty name is refused. A filled form returns to settings, and the name ends up under
		// Wifi.Wifi in the gateway's home record.
		host.click("xsystem_pwd_btn_save");
		assertEquals("WIFI名称不能为空", Host.toast());
		host.type("xsystem_wifi_name", "HomeWiFi5G").type("xsystem_wifi_pwd", "wifi5678").click("xsystem_pwd_btn_save");
		assertTrue(host.until(SystemManageActivity.class, 3000) != null);
		host.run(500);
		assertEquals("HomeWiFi5G", host.gateway.home().getJSONObject("Wifi").getString("Wifi"));
	}

	@Test
	public void switchUserShowsTheNewRoleAndTheAppStaysAlive() {
		host.click("xsystem_acc_changeview");
		host.until(SystemManageUserActivity.class, 3000);
		host.click("xsystem_user_btn_save");
		assertEquals("切换权限失败,必须提供切换密码", Host.toast());
		// Switching needs a password; 888888 makes the current user admin and retitles the screen.
		host.type("xsystem_user_txb_pwd", "888888").click("xsystem_user_btn_save");
		assertEquals("用户切换成功，当前用户为管理员", host.toast("用户切换成功，当前用户为管理员", 3000));
		assertEquals("当前登录账号为管理员", host.text("xsystem_user_lab_title"));
	}

	@Test
	public void whiteListShowsTheScannedNameAndRefusesAnEmptyOne() {
		// The scan_res extra fills the name field on opening, and saving it empty is refused.
		host.start(new Intent(Host.app(), SystemManageWhiteActivity.class).putExtra("scan_res", "guest"));
		assertEquals("guest", host.text("xsystem_white_name"));
		host.type("xsystem_white_name", "").click("xsystem_pwd_btn_save");
		assertEquals("名单不能为空", Host.toast());
	}
}
