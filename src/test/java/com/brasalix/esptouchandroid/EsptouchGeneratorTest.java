/*
 * Checks the generator's packet lengths against a device model that decodes them, and checks that
 * the task refuses the main thread.
 */
package com.brasalix.esptouchandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.brasalix.esptouchandroid.task.EsptouchGenerator;

import espdevice.EspDevice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EsptouchGeneratorTest {
	static final byte[] PHONE = { 127, 0, 0, 1 };

	@Test
	public void guideCodeIsFourPacketsFrom515Down() {
		byte[][] gc = new EsptouchGenerator("a", "12:34:56:78:9a:bc", "b", PHONE, false).getGCBytes2();
		assertEquals(4, gc.length);
		for (int i = 0; i < 4; i++)
			assertEquals(515 - i, gc[i].length);
	}

	/** What the generator encodes reads back the same, by the packet lengths alone. */
	@Test
	public void dataCodeReadsBackTheSsidAndPassword() throws Exception {
		// These tests feed the device packet lengths directly through read rather than over a
		// socket.
		EspDevice device = new EspDevice(0, "18fe34a1b2c3");
		device.close();
		// A multi-byte UTF-8 SSID and a password with a space check that lengths and data are
		// carried as encoded bytes.
		byte[][] dc = new EsptouchGenerator("家里的WiFi", "12:34:56:78:9a:bc", "p@ss word", PHONE, true).getDCBytes2();
		boolean done = false;
		for (byte[] packet : dc)
			done = device.read(packet.length);
		assertTrue(done);
		assertEquals("家里的WiFi", device.ssid);
		assertEquals("p@ss word", device.password);
	}

	@Test
	public void aDataByteWithABadCrcIsNotTaken() throws Exception {
		EspDevice device = new EspDevice(0, "18fe34a1b2c3");
		device.close();
		byte[][] dc = new EsptouchGenerator("ssid", "12:34:56:78:9a:bc", "pwd", PHONE, false).getDCBytes2();
		boolean done = false;
		for (int i = 0; i < dc.length; i++)
			done = device.read(i == 2 ? dc[i].length ^ 1 : dc[i].length);
		assertFalse(done);
	}

	@Test
	public void executeRefusesTheMainThread() {
		try {
			// Robolectric runs the test on the main looper's thread, so this call takes the
			// refusal path.
			new EsptouchTask("ssid", "12:34:56:78:9a:bc", "pwd", false, PHONE).executeForResults(1);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("Main"));
		}
	}
}
