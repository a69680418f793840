/*
 * Sends a warning heartbeat package every 20 seconds, first at once, while XLocalStorage reports
 * the status-bar option on. Warning_heartbeat starts one shared static Timer only if none exists.
 * heartclose cancels and clears both timer and task, so the next start schedules fresh ones.
 * Errors on start or stop go to XReceivePackage as a socket I/O error.
 */
package com.brasalix.myxhome.components;

import android.content.Context;
import android.util.Log;

import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 报警心跳时钟
 */
public class XWarningTimer {  
    /**实例对象*/   
    private static XWarningTimer instance_ = null;  
    
  
    /** 定时器*/  
    public static Timer timer = null;  
  
    /* WarningHeartBeat */  
    WarningHeartBeat warningheart = null;  
  
    private Socket socket = null;  
    public Context context;
    
    public void setContext(Context con){
    	this.context = con;
    }
    
    public static XWarningTimer getInstance() {  
        if (instance_ == null) {    
            instance_ = new XWarningTimer();  
        }  
        return instance_;  
    }  
  
    private XWarningTimer() {  
    }  
  
    // 周期为20秒  
    public void Warning_heartbeat() {  
    	try {
			if (timer == null) {  
			    timer = new Timer();  
			    if (warningheart == null) {  
			        warningheart = new WarningHeartBeat();  
			    }  
			    timer.schedule(warningheart, 0, 20 * 1000);  
			}
		} catch (Exception e) {
			XReceivePackage.instance().socket_io_error_message(null);
		}
    	
    }  
  
  
    /* 
     * 关闭定时器 
     */  
    public void heartclose() {  
    	Log.d("error","关闭心跳");
    	// Without a started timer there is nothing to close. warningheart is cleared because a
    	// TimerTask cannot be scheduled again.
    	try {  
    		if (timer != null) {
    			timer.cancel();    
    			timer.purge();    
    			timer = null;    
    			warningheart = null;  
    		}
        } catch (Exception _err) {  
        	XReceivePackage.instance().socket_io_error_message(null);
        }  
    }  
  
  
    /* 
     * 报警心跳包发送调用 
     */  
    public  class  WarningHeartBeat extends TimerTask {  
        public void run() {  
            Log.d("MyTag","线程开始");  
            // The status-bar setting is read on each run, so turning it off stops the sending
            // without stopping the timer.
            boolean on_or_off=XLocalStorage.instance().on_status_bar();
            if(on_or_off)
            {
            	// An exception escaping run would cancel the whole Timer, so send failures are
            	// only printed and the next tick still runs.
            	try {  
                    XSendPackage.instance().send_warning_clock();  
                } catch (Exception e) {  
                    e.printStackTrace();  
                }  
            }
        }  
    } 
}
