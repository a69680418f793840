package com.brasalix.esptouchandroid.task;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Turns the Wi-Fi's SSID, password and BSSID and the phone's address into the guide code and the
 * data code, one packet per value, the value carried in the packet's length (data values plus
 * EXTRA_LEN). The data is: total length, password length, SSID length, hidden flag, BSSID crc,
 * the phone's IPv4 address, the password, the SSID.
 */
public class EsptouchGenerator implements IEsptouchGenerator {
	public static final int EXTRA_LEN = 40;
	public static final int HEADER_LEN = 9;
	private final byte[] data;

	public EsptouchGenerator(String apSsid, String apBssid, String apPassword, byte[] localAddress, boolean isSsidHidden) {
		byte[] ssid = apSsid.getBytes(StandardCharsets.UTF_8);
		byte[] pwd = apPassword.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(HEADER_LEN + pwd.length + ssid.length);
		out.write(pwd.length);
		out.write(ssid.length);
		out.write(isSsidHidden ? 1 : 0);
		out.write(CRC8.of(parseBssid(apBssid)));
		out.write(localAddress, 0, 4);
		out.write(pwd, 0, pwd.length);
		out.write(ssid, 0, ssid.length);
		data = out.toByteArray();
	}

	static byte[] parseBssid(String bssid) {
		byte[] mac = new byte[6];
		String hex = bssid == null ? "" : bssid.replace(":", "");
		for (int i = 0; i < 6 && i * 2 + 2 <= hex.length(); i++)
			mac[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		return mac;
	}

	/** The byte a device answers with first: SSID and password lengths added. */
	public int getExpectedReply() {
		return (data[1] + data[2]) & 0xff;
	}

	@Override
	public byte[][] getGCBytes2() {
		byte[][] packets = new byte[GuideCode.VALUES.length][];
		for (int i = 0; i < packets.length; i++)
			packets[i] = new byte[GuideCode.VALUES[i]];
		return packets;
	}

	@Override
	public byte[][] getDCBytes2() {
		byte[][] packets = new byte[data.length * 3][];
		for (int i = 0; i < data.length; i++) {
			int[] values = new DataCode(data[i], i).getValues();
			for (int j = 0; j < 3; j++)
				packets[i * 3 + j] = new byte[values[j] + EXTRA_LEN];
		}
		return packets;
	}
}
