package com.brasalix.esptouchandroid.task;

/**
 * One data byte at its index, as three 9-bit values: (crc high nibble, data high nibble), 0x100
 * plus the index, (crc low nibble, data low nibble). The crc is CRC8 over the data byte and the
 * index, so a device can check each byte it reads back.
 */
public class DataCode implements ICodeData {
	private final int data;
	private final int index;
	private final int crc;

	public DataCode(byte data, int index) {
		this.data = data & 0xff;
		this.index = index & 0xff;
		this.crc = crc(this.data, this.index);
	}

	public static int crc(int data, int index) {
		CRC8 crc8 = new CRC8();
		crc8.update(data);
		crc8.update(index);
		return crc8.getValue();
	}

	/** The three values, each sent as one packet's length. */
	public int[] getValues() {
		return new int[] { (crc & 0xf0) | (data >> 4), 0x100 | index, ((crc & 0x0f) << 4) | (data & 0x0f) };
	}

	@Override
	public char[] getU8s() {
		return u8s(getValues());
	}

	@Override
	public byte[] getBytes() {
		return bytes(getU8s());
	}

	/** Each value as its high and low byte. */
	static char[] u8s(int[] values) {
		char[] u8s = new char[values.length * 2];
		for (int i = 0; i < values.length; i++) {
			u8s[i * 2] = (char) (values[i] >> 8);
			u8s[i * 2 + 1] = (char) (values[i] & 0xff);
		}
		return u8s;
	}

	static byte[] bytes(char[] u8s) {
		byte[] bytes = new byte[u8s.length];
		for (int i = 0; i < u8s.length; i++)
			bytes[i] = (byte) u8s[i];
		return bytes;
	}
}
