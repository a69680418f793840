package com.weltafen.decode;

/**
 * Loads the native library ywjcode on class load and exposes four byte-array native methods.
 */
public class GetString {
	static{
		System.loadLibrary("ywjcode");
	}
	
	public static native byte[] getStr(byte[] in);
	public static native byte[] dloginStr(byte[] in, int len, int mod);
	public static native byte[] eloginStr(byte[] in, int len);
	public static native byte[] setStr(byte[] in);

}
