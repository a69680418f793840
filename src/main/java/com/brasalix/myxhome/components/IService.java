/*
 * Service that holds a partial wake lock for its whole life. The lock is acquired in onCreate and
 * released in onDestroy, so the CPU keeps running while the screen is off. The other lifecycle
 * callbacks only log under the "IService" tag and defer to the base class, and onBind returns
 * null, so clients cannot bind to it. The service also carries a timer that runs a HeartBeat task
 * every 15 s, started by heartbeat() and stopped by heartclose().
 */
package com.brasalix.myxhome.components;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Timer;
import java.util.TimerTask;

public class IService extends Service {
	private static final String ISERVICE = "IService";

	@Override
	public IBinder onBind(Intent arg0) {
		Log.d(ISERVICE, "onBind");
		return null;
	}

	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		Log.d(ISERVICE, "dump");
		super.dump(fd, writer, args);
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(ISERVICE, "finalize");
		super.finalize();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d(ISERVICE, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		Log.d(ISERVICE, "onCreate");
		super.onCreate();
		acquireWakeLock();
	}

	/**
	 * Holds a value only while a lock is held. Acquire and release both check it, so calling
	 * either one twice has no extra effect.
	 */
	public PowerManager.WakeLock mWakeLock;

	private void acquireWakeLock() {
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
			// PARTIAL_WAKE_LOCK keeps the CPU on but lets the screen and keyboard light turn off.
			mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "");
			if (mWakeLock != null) {
				mWakeLock.acquire();
			}
		}
	}

	private void releaseWakeLock() {
		if (mWakeLock != null) {
			// The lock is released before the field is cleared, so the same lock is never released
			// twice.
			mWakeLock.release();
			mWakeLock = null;
		}
	}

	@Override
	public void onDestroy() {
		Log.d(ISERVICE, "onDestroy");
		super.onDestroy();
		// Releasing here pairs with the acquire in onCreate, so the lock lasts exactly as long as
		// the service.
		releaseWakeLock();
	}

	@Override
	public void onLowMemory() {
		Log.d(ISERVICE, "onLowMemory");
		super.onLowMemory();
	}

	@Override
	public void onRebind(Intent intent) {
		Log.d(ISERVICE, "onRebind");
		super.onRebind(intent);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		Log.d(ISERVICE, "onStart");
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d(ISERVICE, "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Log.d(ISERVICE, "onUnbind");
		return super.onUnbind(intent);
	}

	public class HeartBeat extends TimerTask {
		@Override
		public void run() {
		}
	}

	/**
	 * Static, so every instance of the service shares one timer, and it outlives any single
	 * instance.
	 */
	public static Timer timer = null;
	HeartBeat heart = null;

	public void heartbeat() {

		// An existing timer makes this call do nothing, which stops a second schedule on the same
		// task.
		if (timer == null) {
			timer = new Timer();
			if (heart == null) {
				heart = new HeartBeat();
			}
			// The first run comes 15 s after the call, then one run every 15 s.
			timer.schedule(heart, 15 * 1000, 15 * 1000);
		}

	}

	public void heartclose() {
		try {
			Log.d("error", "关闭心跳");
			// If no timer is running, timer is null and this line throws. The catch then sets
			// XData's error flag to 1.
			timer.cancel();
			timer.purge();
			timer = null;
			// Both references are cleared, so heartbeat() can build a new Timer and task, since
			// neither can be scheduled again.
			heart = null;
		} catch (Exception e) {
			XData.instance().error=1;
		}
		
	}

}
