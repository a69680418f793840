/*
 * Covers the path from launch to the lock screen and back. It tests the splash, the form's local
 * checks, gateway failures shown as dialogs, saved and automatic logins, QR scanning of the name,
 * and logout. Tests that need a new app start build another Host and hand it the existing gateway,
 * so what the first session stored stays visible.
 */
package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.home.ndk.MainActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.shadows.ShadowPowerManager;

public class LoginTest extends AppTest {
	/**
	 * Launches from the launcher and waits, with a 5000 ms limit, for the login form.
	 */
	LoginActivity loginScreen() {
		host.launch();
		return host.until(LoginActivity.class, 5000);
	}


	@Test
	public void startShowsSplashThenLoginForm() {
		assertTrue(host.launch() instanceof MainActivity);
		assertTrue(host.until(LoginActivity.class, 5000) != null);
		String screen = host.screen();
		// Each id is asserted on its own, so a failure names the missing view.
		for (String id : new String[] { "xlogin_txb_name", "xlogin_txb_pwd", "xlogin_btn_ok", "xlogin_btn_cancel", "xlogin_cb_auto", "imageView1", "wifi_config" })
			assertTrue(id, screen.contains(id));
	}

	@Test
	public void illegalNameIsRefusedAndCancelEmptiesTheFields() throws Exception {
		loginScreen();
		// The @ is refused on the device, so no login message is sent; cancel then empties both
		// fields.
		host.type("xlogin_txb_name", "ho@me").type("xlogin_txb_pwd", "123456").click("xlogin_btn_ok");
		assertEquals("登录名有非法字符", Host.toast());
		host.run(300);
		assertTrue(host.sent("login").isEmpty());
		host.click("xlogin_btn_cancel");
		assertEquals("", host.text("xlogin_txb_name"));
		assertEquals("", host.text("xlogin_txb_pwd"));
	}

	@Test
	public void loginOpensTheFirstLockClosed() {
		assertTrue(host.login("home", "123456") instanceof Theme_Lock_DoorActivity);
		assertEquals("大门", host.text("xdoor_ibt_name"));
		assertTrue(host.screen().contains("xarea_door_img \"门锁\" picture t_lock_close"));
	}

	@Test
	public void savedAutoLoginLogsInByItselfOnEachNewStart() throws Exception {
		loginScreen();
		// Ticking auto-login makes each later start skip the form and open the lock screen
		// directly; three starts sharing the same gateway check this.
		host.click("xlogin_cb_auto");
		host.type("xlogin_txb_name", "home").type("xlogin_txb_pwd", "123456").click("xlogin_btn_ok");
		host.until(Theme_Lock_DoorActivity.class, 5000);
		for (int i = 0; i < 3; i++) {
			Host again = new Host();
			again.gateway = host.gateway;
			again.launch();
			assertTrue(again.until(Theme_Lock_DoorActivity.class, 5000) != null);
		}
	}

	@Test
	public void backTwiceOnTheLockScreenLogsOut() {
		host.login("home", "123456");
		// The wake lock is held while logged in. The first back press only warns; the second logs
		// out and releases it.
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.back();
		assertEquals("再按一次退出登录", Host.toast());
		assertTrue(host.current() instanceof Theme_Lock_DoorActivity);
		host.back();
		assertEquals("退出登录", Host.toast());
		assertTrue(host.until(LoginActivity.class, 3000) != null);
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void wrongPasswordShowsLoginFailed() {
		loginScreen();
		host.type("xlogin_txb_name", "home").type("xlogin_txb_pwd", "000000").click("xlogin_btn_ok");
		assertEquals("登录失败，请重新登录", host.dialogMessage(3000));
	}

	@Test
	public void noGatewayShowsConnectFailed() throws Exception {
		// Closed before login, the gateway gives the connect-failed dialog; closed after login, it
		// gives the disconnected one.
		host.gateway.close();
		loginScreen();
		host.type("xlogin_txb_name", "home").type("xlogin_txb_pwd", "123456").click("xlogin_btn_ok");
		assertEquals("服务器连接失败，请重新登录", host.dialogMessage(3000));
	}

	@Test
	public void gatewayGoneWhileLoggedInShowsDisconnected() throws Exception {
		host.login("home", "123456");
		host.gateway.close();
		assertEquals("网络断开，系统将在点击2秒后重新登录", host.dialogMessage(3000));
		host.dialogButton("确定");
		assertTrue(host.until(LoginActivity.class, 3000) != null);
	}

	@Test
	public void savedLoginsFillTheFormFromTheDropDown() {
		host.login("home", "123456");
		// The form is reopened so that its drop-down lists the account the login saved; entry 0
		// fills both fields.
		host.start(new Intent(Host.app(), LoginActivity.class));
		host.run(300);
		host.click("xiala_btn");
		assertTrue(host.screen().contains("name=home"));
		host.pick("list", 0);
		assertEquals("home", host.text("xlogin_txb_name"));
		assertEquals("123456", host.text("xlogin_txb_pwd"));
	}

	@Test
	public void scannedNameComesBackInTheForm() throws Exception {
		// Draws a 200 by 200 QR image of "home" pixel by pixel, black where the matrix is set,
		// saves it as PNG and passes its path through scan.picture.
		BitMatrix m = new QRCodeWriter().encode("home", BarcodeFormat.QR_CODE, 200, 200);
		BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 200; y++)
				img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
		File picture = File.createTempFile("scan", ".png");
		ImageIO.write(img, "png", picture);
		System.setProperty("scan.picture", picture.getPath());
		loginScreen();
		// The password typed first comes back empty, so the scan resets the form, not only the
		// name.
		host.type("xlogin_txb_pwd", "x").click("imageView1");
		host.until(LoginActivity.class, 3000);
		host.run(300);
		assertTrue(host.current() instanceof LoginActivity);
		assertEquals("home", host.text("xlogin_txb_name"));
		assertEquals("", host.text("xlogin_txb_pwd"));
	}

	@Test
	public void aPictureWithNoCodeSaysSoAndGoesBack() throws Exception {
		File picture = File.createTempFile("scan", ".png");
		// A new RGB image is all black and holds no code.
		ImageIO.write(new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
		System.setProperty("scan.picture", picture.getPath());
		loginScreen();
		host.click("imageView1");
		host.run(500);
		assertEquals("没有识别到二维码", Host.toast());
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void theReconnectLoginAfterScreenOffIsNotTakenForAFailure() throws Exception {
		host.login("home", "123456");
		// Screen off, then pause and resume of the top activity, makes the app log in again,
		// giving two login messages. 16 idle seconds later no failure dialog is open.
		Host.app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		host.run(300);
		host.activities.get(host.activities.size() - 1).pause().resume();
		host.run(1000);
		assertEquals(2, host.sent("login").size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		assertNull(Host.dialog());
	}
}
