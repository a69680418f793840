/*
 * Runs one ESP-Touch pass. The calling thread loops sending the generator's guide and data
 * packets, while a second thread reads replies from the same socket into a shared results list.
 * The list is guarded by its own lock, and isDone reads it together with the interrupt flag and
 * the expected count, so both threads stop on the same condition. interrupt closes the socket,
 * which ends the receiver's blocking receive and makes the sender's next send throw into its
 * catch.
 */
package com.brasalix.esptouchandroid.task;

import android.os.Looper;
import android.util.Log;

import com.brasalix.esptouchandroid.EsptouchResult;
import com.brasalix.esptouchandroid.IEsptouchListener;
import com.brasalix.esptouchandroid.IEsptouchResult;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Sends the guide code for 2 s and the data code for 4 s, in turns, to the target's port 7001
 * until the task's time is up (the settings esptouch.target, default the broadcast address, and
 * esptouch.timeout in ms, default 58000), and listens on the same socket for the devices' replies:
 * the expected first byte, the device's BSSID (6 bytes) and its IPv4 address (4 bytes).
 */
public class __EsptouchTask implements __IEsptouchTask {
	private static final String TAG = "EsptouchTask";
	public static final int TARGET_PORT = 7001;
	private static final long GUIDE_TIME = 2000;
	private static final long DATA_TIME = 4000;
	/**
	 * Pause in ms after each packet, so a 2000 ms guide round sends at most about 250 packets.
	 */
	private static final long INTERVAL = 8;

	private final EsptouchGenerator generator;
	private final List<IEsptouchResult> results = new ArrayList<IEsptouchResult>();
	/**
	 * Written by interrupt from another thread; volatile so the send loop and isDone see it
	 * without taking this object's lock.
	 */
	private volatile boolean isInterrupt = false;
	private volatile boolean isExecuted = false;
	/**
	 * A count of zero or less never meets isDone's count test, so the task then runs until the
	 * deadline or an interrupt.
	 */
	private volatile int expectedCount = 1;
	/**
	 * Created under this object's lock, the same lock interrupt takes, so interrupt sees either
	 * null or the live socket.
	 */
	private DatagramSocket socket;
	private IEsptouchListener listener;

	public __EsptouchTask(String apSsid, String apBssid, String apPassword, boolean isSsidHidden, byte[] localAddress) {
		generator = new EsptouchGenerator(apSsid, apBssid, apPassword, localAddress, isSsidHidden);
	}

	@Override
	public synchronized void interrupt() {
		isInterrupt = true;
		if (socket != null)
			socket.close();
	}

	@Override
	public boolean isCancelled() {
		return isInterrupt;
	}

	@Override
	public void setEsptouchListener(IEsptouchListener listener) {
		this.listener = listener;
	}

	@Override
	public IEsptouchResult executeForResult() throws RuntimeException {
		// The list always has an element, because a pass with no answer returns one unsuccessful
		// result.
		return executeForResults(1).get(0);
	}

	private boolean isDone() {
		synchronized (results) {
			return isInterrupt || (expectedCount > 0 && results.size() >= expectedCount);
		}
	}

	@Override
	public List<IEsptouchResult> executeForResults(int taskResultCount) throws RuntimeException {
		// Checked before isExecuted is set, so a call refused on the main thread leaves the task
		// runnable.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			throw new RuntimeException("Don't call the esptouch Task at Main(UI) thread directly.");
		}
		if (isExecuted) {
			throw new IllegalStateException("the Esptouch task could be executed only once");
		}
		isExecuted = true;
		expectedCount = taskResultCount;
		try {
			InetAddress target = InetAddress.getByName(System.getProperty("esptouch.target", "255.255.255.255"));
			// With the default 58000 ms, nine guide and data pairs of 6000 ms run, then a 2000 ms
			// guide round, then a data round cut to 2000 ms by the min below.
			long deadline = System.currentTimeMillis() + Long.parseLong(System.getProperty("esptouch.timeout", "58000"));
			synchronized (this) {
				socket = new DatagramSocket();
				socket.setBroadcast(true);
			}
			Thread receiver = new Thread(new Runnable() {
				public void run() {
					receive();
				}
			});
			// Started only after the socket exists, since receive reads the socket field at once.
			receiver.start();
			byte[][] gc = generator.getGCBytes2();
			byte[][] dc = generator.getDCBytes2();
			boolean guide = true;
			while (!isDone() && System.currentTimeMillis() < deadline) {
				long roundEnd = Math.min(deadline, System.currentTimeMillis() + (guide ? GUIDE_TIME : DATA_TIME));
				byte[][] packets = guide ? gc : dc;
				// i wraps by modulo, so the 4 guide packets go 0, 1, 2, 3, 0, 1 and so on until
				// the round ends.
				for (int i = 0; !isDone() && System.currentTimeMillis() < roundEnd; i = (i + 1) % packets.length) {
					socket.send(new DatagramPacket(packets[i], packets[i].length, target, TARGET_PORT));
					Thread.sleep(INTERVAL);
				}
				guide = !guide;
			}
			// Closing the socket unblocks the receiver's receive, so join can return.
			socket.close();
			receiver.join();
		} catch (Exception e) {
			// After an interrupt the closed socket makes send throw, so that exception is not
			// logged.
			if (!isInterrupt)
				Log.e(TAG, "esptouch failed", e);
			if (socket != null)
				socket.close();
		}
		synchronized (results) {
			// One unsuccessful result stands for both a timeout and a cancel; its isCancelled
			// tells them apart.
			if (results.isEmpty()) {
				EsptouchResult none = new EsptouchResult(false, null, null);
				none.setIsCancelled(isInterrupt);
				List<IEsptouchResult> list = new ArrayList<IEsptouchResult>();
				list.add(none);
				return list;
			}
			return new ArrayList<IEsptouchResult>(results);
		}
	}

	private void receive() {
		byte[] buf = new byte[64];
		while (!socket.isClosed()) {
			DatagramPacket packet = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(packet);
			} catch (Exception e) {
				return;
			}
			// A reply needs 11 bytes: the expected byte, six BSSID bytes and four IPv4 bytes. With
			// SSID length 4 and password length 3, the expected first byte is 7.
			if (packet.getLength() < 11 || (buf[0] & 0xff) != generator.getExpectedReply())
				continue;
			StringBuilder bssid = new StringBuilder();
			for (int i = 1; i <= 6; i++)
				bssid.append(String.format("%02x", buf[i] & 0xff));
			EsptouchResult result;
			try {
				result = new EsptouchResult(true, bssid.toString(), InetAddress.getByAddress(new byte[] { buf[7], buf[8], buf[9], buf[10] }));
			} catch (Exception e) {
				continue;
			}
			synchronized (results) {
				boolean known = false;
				for (IEsptouchResult r : results)
					known |= r.getBssid().equals(result.getBssid());
				if (known || isDone())
					continue;
				results.add(result);
			}
			// The listener runs on the receiver thread, outside the results lock.
			if (listener != null)
				listener.onEsptouchResultAdded(result);
		}
	}
}
