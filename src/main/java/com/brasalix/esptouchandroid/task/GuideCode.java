package com.brasalix.esptouchandroid.task;

/**
 * The guide code: four packets of lengths 515, 514, 513 and 512 that tell a listening device an
 * ESP-Touch sender is on the air.
 */
public class GuideCode implements ICodeData {
	public static final int[] VALUES = { 515, 514, 513, 512 };

	@Override
	public char[] getU8s() {
		return DataCode.u8s(VALUES);
	}

	@Override
	public byte[] getBytes() {
		return DataCode.bytes(getU8s());
	}
}
