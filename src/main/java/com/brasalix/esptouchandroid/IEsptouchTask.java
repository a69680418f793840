package com.brasalix.esptouchandroid;

import java.util.List;

/**
 * ESP32 configuration main processor(synchronous).
 **/
public interface IEsptouchTask {
	/**
	 * Interrupt the ESP-Touch task when User tap back or close the Application.<br/>
	 * 
	 * Don't call it in UI Main Thread.
	 */
	void interrupt();
	
	/**
	 * Attempts to stop an ongoing task. 
	 * 
	 * @return true if the task has been termained, false otherwise
	 */
	boolean isCancelled(); 
	
	/**
	 * set the ESPTouch listener when esptouch task finish one device's connection
     *
	 * @param listener
	 * 			the listener
	 */
	void setEsptouchListener(IEsptouchListener listener);
	
	/**
	 * Execute the ESP-Touch task, and return the only one IEsptouchResult.<br/>
	 * 
	 * If there are more than one result, this method will return null.<br/><br/>
	 * 
	 * This method will be blocked until there is a result.
	 *
	 * @return the instance of IEsptouchResult, null if there are more than one result 
	 * @throws RuntimeException if this method is called in Main Thread or any unexpected thing has happen this will be thrown 
	 */
	IEsptouchResult executeForResult() throws RuntimeException;
	
	/**
	 * Execute the ESP-Touch task, return the List of IESPTouchResult.<p>
	 * 
	 * This method will be blocked until there is a result.
	 *
	 * @return the instance of IEsptouchResult
	 * @throws RuntimeException  if this method is called in Main Thread or any unexpected thing has happen this will be thrown 
	 */
	List<IEsptouchResult> executeForResults(int taskResultCount) throws RuntimeException;
}
