/*
 * Queues byte frames and writes them in order to one TCP connection from a single writer thread.
 * put() adds each frame after a 100 ms pause. send() starts the thread, which connects to a fixed
 * gateway address on port 60001 and then blocks on the queue, writing each frame as it arrives.
 * close() queues an 11-byte closing frame while connected, waits 500 ms for it to go out, closes
 * the socket and wakes the writer so it ends. instance() keeps one shared object, and destroy()
 * drops it.
 */
package com.brasalix.myxhome.components;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;

public class SendByte {
	private final String IP = "192.168.1.176";
	private LinkedBlockingQueue<byte[]> Cachedata;
	private static SendByte instance_ = null;
	public int frame = 0;
	/**
	 * volatile, so the writer thread sees close() setting it to null.
	 */
	public volatile Socket sock_; // 套接字
	private int exit ;
	private Thread writer_;

	public static SendByte instance() {
		if (instance_ == null)
			instance_ = new SendByte();
		return instance_;
	}

	public static void destroy() {
		instance_ = null;
	}

	public SendByte() {
		Cachedata = new LinkedBlockingQueue<byte[]>();
		sock_ = null;
		exit = 0;
	}

	public void put(byte[] data) {
		if (data == null)
			return;
		try {
			try {
				// The queue is unbounded, so put never waits for space; only this 100 ms sleep
				// delays the caller.
				Thread.sleep(100);
			} catch (InterruptedException e) {	
			e.printStackTrace();
			}
			Cachedata.put(data);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public byte[] get() {
		// peek leaves the frame in the queue and returns null when the queue is empty.
		return Cachedata.peek();
	}

	public void send() {
		exit = 0;
		writer_ = new Thread(new Runnable() {
			public void run() {
				try {
					threadstart();
				} catch (Exception e) {
					Log.d("socket", e.getMessage());
				}
			}
		});
		writer_.start();

	}

	public void threadstart() throws IOException {
		boolean error_socket = false;
		try {
			sock_ = new Socket();
			sock_.connect(new InetSocketAddress(IP, 60001));
		} catch (Exception e) {
			// A failed connect runs close(), which skips the closing frame because the socket is
			// not connected. The thread then ends without reading the queue.
			close();
			error_socket = true;
		}
		if (error_socket == false) {
			OutputStream writeStream_ = sock_.getOutputStream();
			 byte[] senddate=null;
			 // This is the same 11-byte pattern that close() queues. It is compared with each
			 // frame to recognise the closing frame.
			 byte[] _data = new byte[11];
				_data[0] = 'h';
				_data[1] = 'y';
				_data[2] = 0x11;
				_data[10] = 0x16;
				while (true) {
					senddate=null;
					try {
						// An interrupt from close() leaves senddate null, and the null-socket
						// check below then ends the loop.
						senddate = Cachedata.take();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (Arrays.equals(senddate, _data)) {
						if(sock_ == null){
							// removeAll with the queue itself empties the queue, so frames left
							// behind the closing frame are dropped.
							Cachedata.removeAll(Cachedata);
							return;
						}
					}
					if(sock_ == null){
						
						return;
					}
				  if(senddate != null)
					writeStream_.write(senddate);

			}
		}
	}

	public void close() {
		byte[] _data = new byte[11];
		_data[0] = 'h';
		_data[1] = 'y';
		_data[2] = 0x11;
		_data[10] = 0x16;
		// 关闭socket前发送关闭网关连接; a socket that never connected has nobody to tell
		if (sock_ != null && sock_.isConnected())
			put(_data);
		try {
			// The 500 ms pause gives the writer time to take and write the closing frame before
			// the socket is closed.
			Thread.sleep(500);
		} catch (InterruptedException e) {	
		e.printStackTrace();
		}
		try {
			if (sock_ != null)
				sock_.close();
		} catch (IOException e) {

		}
		// the writer wakes from its wait, sees no socket and ends
		sock_ = null;
		if (writer_ != null)
			writer_.interrupt();

	}

}
