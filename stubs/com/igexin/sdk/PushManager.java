package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push client (no registry serves it). It holds only the calls the app
 * makes: the client id is what the push service would assign to this install, made once on the
 * first initialize and kept in the app's preferences, so later starts hand out the same id.
 */
public class PushManager {
	private static PushManager instance_ = null;

	public static PushManager getInstance() {
		if (instance_ == null)
			instance_ = new PushManager();
		return instance_;
	}

	public void initialize(Context context) {
		SharedPreferences pre_ = context.getSharedPreferences("getui", Context.MODE_PRIVATE);
		if (pre_.getString("clientid", "").equals("")) {
			pre_.edit().putString("clientid", UUID.randomUUID().toString().replace("-", "")).commit();
		}
	}

	/** Returns the kept client id, or "" before initialize, as the push client does. */
	public String getClientid(Context context) {
		return context.getSharedPreferences("getui", Context.MODE_PRIVATE).getString("clientid", "");
	}
}
