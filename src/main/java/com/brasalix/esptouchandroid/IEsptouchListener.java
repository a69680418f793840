package com.brasalix.esptouchandroid;

/**
 * A handler for results found by an esptouch task.
 *
 */
public interface IEsptouchListener {
	/**
	 * this callback will be invoked when receiving the result from the
	 * ESP32Device.
	 * 
	 * @param result
	 *            the esptouch result
	 */
	void onEsptouchResultAdded(IEsptouchResult result);
}
