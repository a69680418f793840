/*
 * Holds byte payloads with their timestamps in one shared store, keyed by string and kept in
 * ascending key order by a TreeMap. Every read and write goes through a single ReentrantLock, so
 * threads can share it. instance() creates the shared object lazily, and destroy() drops it, so
 * the next call builds a fresh, empty one.
 */
package com.brasalix.myxhome.components;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CacheData
{
	private static CacheData instance_=null;
	 /**
	  * A new holder is built on each put. The array is kept as given, so later changes the caller
	  * makes to it show up here.
	  */
	 public class SendData{
		public Date time;
		public byte[] data;
	}
	
	 public int frame=0;
	private final Map<String, SendData> map;

	private final Lock lock = new ReentrantLock();

	public CacheData() {

		map = new TreeMap<String, SendData>();

	}

	public static CacheData instance() {
		if (instance_ == null)
			instance_ = new CacheData();
		return instance_;
	}

	public static void destroy() {
		instance_ = null;
	}

	public SendData get(final String key) {
		lock.lock();
		try {
			// Returns null for an unknown key.
			return map.get(key);
		} finally {
			lock.unlock();
		}
	}

	public String[] allKeys() {
		lock.lock();
		try {
			// Returns a snapshot array in ascending key order, so callers can loop over it while
			// other threads change the map.
			return map.keySet().toArray(new String[0]);
		} finally {
			lock.unlock();
		}
	}

	public void put(final String key, Date time, byte[] data) {
		lock.lock();
		try {
			SendData value = new SendData();
			value.time = time;
			value.data = data;
			
			// An existing entry with the same key is replaced.
			map.put(key, value);

		} finally {
			lock.unlock();
		}
	}

	public void move(final String key) {
		lock.lock();
		try {
			// Removing a key that is absent does nothing.
			map.remove(key);
		} finally {
			lock.unlock();
		}
	}

	public void clear() {
		lock.lock();
		try {
			map.clear();
		} finally {
			lock.unlock();
		}
	}
}
