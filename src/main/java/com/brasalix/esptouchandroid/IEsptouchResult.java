package com.brasalix.esptouchandroid;

import java.net.InetAddress;

/**
 * the result of ESPTouch.
 * 
 * It contains the device's BSSID the device's InetAddress and if it is
 * Cancelled.
 */
public interface IEsptouchResult {
	/**
	 * get whether this esptouch operation is cancelled
	 * @return true if it is cancelled, false otherwise
	 */
	boolean isCancelled();
	
	/**
	 * get bssid of ESP32Device . the address format is like 1234567890ab
	 */
	String getBssid();
	
	/**
	 * get InetAddress of ESP32Device
	 */
	InetAddress getInetAddress();
	
	boolean isSuc(); 
}
