package com.brasalix.esptouchandroid.task;

import com.brasalix.esptouchandroid.IEsptouchListener;
import com.brasalix.esptouchandroid.IEsptouchResult;

import java.util.List;

/**
 * esptouch main processor(synchronous).<br/>
 */
public interface __IEsptouchTask {
	static final boolean DEBUG = true;
	
	/**
	 * Interrupt the esptouch task.
	 */
	void interrupt();
	
	/**
	 * Attempts to stop an ongoing task. 
	 * 
	 * @return true if the task has been termained, false otherwise
	 */
	boolean isCancelled(); 
	 
	void setEsptouchListener(IEsptouchListener listener);
	IEsptouchResult executeForResult() throws RuntimeException;
	List<IEsptouchResult> executeForResults(int taskResultCount) throws RuntimeException;
}
