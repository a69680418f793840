/*
 * Splash screen: loading the class loads the native library, onCreate initializes the native layer
 * through the GetString singleton, and a background thread waits 500 ms, then opens LoginActivity
 * and finishes this screen. call_close stops the native thread through the same singleton.
 */
package com.home.ndk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brasalix.myxhome.LoginActivity;
import com.brasalix.myxhome.R;

import java.util.Timer;

public class MainActivity extends Activity {
	TextView tv = null;
	static {  
		// Runs when the class is first loaded, before onCreate calls any native method.
		System.loadLibrary("ywjNDk");   
	} 
	private native  String jni_call();
	int count = 0;
	Timer timer = null;
	private TextView tout;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.x_screen_load);
		
		GetString.getInstance().nativeInitilize();
		
		
		// The wait runs on its own thread so the UI thread keeps drawing the splash layout
		// meanwhile.
		try{(new Thread(new Runnable(){
			public void run(){
				try {
					// wait 500 ms on the splash screen before opening the login screen
					Thread.currentThread().join(500);
					Intent intent = new Intent();
					intent.setClass(MainActivity.this, LoginActivity.class);
					startActivity(intent);
					MainActivity.this.finish();
					} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
			}
		})).start();}
		catch (Exception e){
			
		}
	}

	/**
	 * Takes a View, the form used for click handlers, and asks the native layer to close its
	 * thread.
	 */
	public void call_close(View v)
	{
		GetString.getInstance().nativeThreadclose();
	}



}
