package com.brasalix.esptouchandroid.task;

/**
 * CRC-8 with the polynomial x^8 + x^5 + x^4 + 1 (reflected 0x8c), initial value 0.
 */
public class CRC8 {
	private int value = 0;

	public void update(int b) {
		value ^= b & 0xff;
		for (int i = 0; i < 8; i++) {
			value = (value & 1) != 0 ? (value >>> 1) ^ 0x8c : value >>> 1;
		}
	}

	public void update(byte[] buf) {
		for (byte b : buf)
			update(b);
	}

	public int getValue() {
		return value;
	}

	public static int of(byte[] buf) {
		CRC8 crc = new CRC8();
		crc.update(buf);
		return crc.getValue();
	}
}
