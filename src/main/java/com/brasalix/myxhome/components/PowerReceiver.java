/*
 * On any broadcast it receives, logs a line and starts the service registered for the implicit
 * action "Myservice".
 */
package com.brasalix.myxhome.components;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class PowerReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("error", "获取屏幕");
		Intent intent1 = new Intent();
		intent1.setAction("Myservice");
		context.startService(intent1);	
	}

}
