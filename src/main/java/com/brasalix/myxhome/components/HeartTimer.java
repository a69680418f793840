/*
 * Owns one static java.util.Timer that runs a HeartBeat task 100 ms after the start and then every
 * 10 s. rev_heartbeat starts it only when no timer exists. heartclose cancels it and clears both
 * references, so a later start builds new ones. Failures in either step are passed to
 * XReceivePackage's socket error handler.
 */
package com.brasalix.myxhome.components;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

public class HeartTimer {
	private static HeartTimer instance_ = null;

	private HeartTimer() {
	}

	public static HeartTimer getInstance() {
		if (instance_ == null) {
			instance_ = new HeartTimer();
		}
		return instance_;
	}

	public static Timer timer = null;
	HeartBeat heart = null;

	public class HeartBeat extends TimerTask {
		@Override
		public void run() {
		}
	}

	public void rev_heartbeat() {

		try {
			// When a timer already exists this call does nothing, so repeated calls never schedule
			// twice.
			if (timer == null) {
				timer = new Timer();
				if (heart == null) {
					heart = new HeartBeat();
				}
				timer.schedule(heart, 100, 10 * 1000);
			}
		} catch (Exception e) {
			XData.instance().error = 1;
			XReceivePackage.instance()
			.socket_io_error_message(null);
		}
		
	}

	public void heartclose() {
		Log.d("error", "关闭心跳");
		try {
			if (timer != null) {
				timer.cancel();
				timer.purge();
				// Both references are cleared because neither a cancelled Timer nor an
				// already-scheduled TimerTask can be scheduled again.
				timer = null;
				heart = null;
			}
			
		} catch (Exception e) {
			XReceivePackage.instance().socket_io_error_message(null);
		}
	}
}
