package com.brasalix.myxhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.brasalix.esptouchandroid.ui.EsptouchDemoActivity;

import espdevice.EspDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WifiSetupTest {
	Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		System.setProperty("esptouch.target", "127.0.0.1");
		host.launch();
		host.until(LoginActivity.class, 5000);
		host.click("wifi_config");
		host.until(EsptouchDemoActivity.class, 3000);
	}

	@After
	public void tearDown() {
		// Only the no-device test sets esptouch.timeout, and clearing it here keeps it out of
		// later tests in the same JVM.
		System.clearProperty("esptouch.timeout");
	}

	String result(long ms) {
		long end = System.currentTimeMillis() + ms;
		// Polls in 100 ms steps until an AlertDialog shows or ms pass. On timeout it returns
		// Host.message of whatever dialog is shown then.
		while ((Host.dialog() == null || !Host.dialog().getClass().getSimpleName().equals("AlertDialog")) && System.currentTimeMillis() < end)
			host.run(100);
		return Host.message(Host.dialog());
	}

	@Test
	public void deviceFoundGetsTheWifiTypedForEachSetup() throws Exception {
		// The device must be listening before btnConfirm. The success message echoes its BSSID and
		// 127.0.0.1.
		EspDevice device = EspDevice.start(7001, "18fe34a1b2c3");
		try {
			assertTrue(host.screen().contains("tvApSssidConnected \"HomeWiFi\""));
			host.type("edtApPassword", "pass1234").click("btnConfirm");
			assertEquals("配置成功, BSSID = 18fe34a1b2c3, IP = 127.0.0.1", result(20000));
			assertEquals("HomeWiFi", device.ssid);
			assertEquals("pass1234", device.password);
			// After its answer, EspDevice clears its data on the next guide code, so the second
			// setup is read afresh and must bring pass5678.
			host.dialogButton("确定");
			host.type("edtApPassword", "pass5678").click("btnConfirm");
			assertEquals("配置成功, BSSID = 18fe34a1b2c3, IP = 127.0.0.1", result(20000));
			assertEquals("pass5678", device.password);
		} finally {
			// Closing the socket frees port 7001 and ends the serve loop through its exception.
			device.close();
		}
	}

	@Test
	public void noDeviceReportsNoneAnsweredAndBackReturnsToLogin() {
		// 2500 ms lets the failure arrive well within result's 10000 ms wait.
		System.setProperty("esptouch.timeout", "2500");
		host.type("edtApPassword", "pass1234").click("btnConfirm");
		assertEquals("配置失败，没有设备响应", result(10000));
		host.dialogButton("确定");
		host.back();
		assertTrue(host.until(LoginActivity.class, 3000) != null);
	}
}
