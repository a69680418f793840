/*
 * Keeps one static Timer that runs a HeartBeat task once, 35 seconds after startbeat. heartclose
 * cancels the timer and clears both fields so that startbeat can schedule again. In either method,
 * an exception calls XReceivePackage's socket_io_error_message with null.
 */
package com.brasalix.myxhome.components;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class StartXTimer {
	private static StartXTimer instance_ = null;
	public static Timer timer = null;
	HeartBeat heart = null;
	private StartXTimer() {
	}
	public static StartXTimer getInstance() {
		if (instance_ == null)
			instance_ = new StartXTimer();
		return instance_;
	}
	public void startbeat() {
		try {
			if (timer == null) {
				timer = new Timer();
				if(heart == null){
					heart = new HeartBeat();
				}
				// 1000*35 is 35,000 ms, and schedule(task, delay) runs the task once, not
				// repeatedly.
				timer.schedule(heart, 1000*35);
			}
		} catch (Exception e) {
			XData.instance().error = 1 ;
			XReceivePackage.instance().socket_io_error_message(null);			
		}
	}

	public class HeartBeat extends TimerTask {
		public void run() {
			Log.d("error","检查心跳包");
			int connect = XData.instance().loginret ;
		}
	}
	
	public void heartclose() {
		Log.d("error","关闭心跳");
		try {
			if (timer != null) {
				timer.cancel() ;
				timer.purge() ;
				timer = null ;
				// A cancelled TimerTask cannot be scheduled again, so clearing heart makes the
				// next startbeat build a new one.
				heart = null;
			}
		} catch (Exception e) {
			XReceivePackage.instance().socket_io_error_message(null);	
		}	
	}
}
