package com.brasalix.esptouchandroid.task;

/**
 * The guide code: four packets of lengths 515, 514, 513 and 512 that tell a listening device an
 * ESP-Touch sender is on the air.
 */
public class GuideCode implements ICodeData {
	public static final int[] VALUES = { 515, 514, 513, 512 };

	@Override
	public char[] getU8s() {
		char[] u8s = new char[VALUES.length * 2];
		for (int i = 0; i < VALUES.length; i++) {
			u8s[i * 2] = (char) (VALUES[i] >> 8);
			u8s[i * 2 + 1] = (char) (VALUES[i] & 0xff);
		}
		return u8s;
	}

	@Override
	public byte[] getBytes() {
		char[] u8s = getU8s();
		byte[] bytes = new byte[u8s.length];
		for (int i = 0; i < u8s.length; i++)
			bytes[i] = (byte) u8s[i];
		return bytes;
	}
}
