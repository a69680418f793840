/*
 * Runs one repeating check, first at once and then every 50 seconds, that measures how long the
 * screen has been off while XData reports SCREEN_OFF. Screen_heartbeat starts it and heartclose
 * stops it. The static timer guards against scheduling twice, and close clears both timer and task
 * so a later start builds new ones.
 */
package com.brasalix.myxhome.components;

import android.util.Log;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 锁屏记时器
 */
public class XScreenTimer {  
    /**实例对象*/   
    private static XScreenTimer instance_ = null;  
    
  
    /** 定时器*/  
    public static Timer timer = null;  
  
    /* ScreenHeartBeat */  
    ScreenHeartBeat screenheart = null;  
  
  
    public static XScreenTimer getInstance() {  
        if (instance_ == null) {    
            instance_ = new XScreenTimer();  
        }  
        return instance_;  
    }  
  
    private XScreenTimer() {  
    }  
  
    // 周期为50秒  
    public void Screen_heartbeat() {  
        if (timer == null) {  
            timer = new Timer();  
            if (screenheart == null) {  
            	screenheart = new ScreenHeartBeat();  
            }  
            timer.schedule(screenheart, 0, 50 * 1000);  
        }  
    }  
  
  
    /* 
     * 关闭定时器 
     */  
    public void heartclose() {  
    	Log.d("error","关闭心跳");
    	// Without a started timer there is nothing to close. The task is dropped because a
    	// TimerTask cannot be scheduled twice.
    	try {  
    		if (timer != null) {
    			timer.cancel();    
    			timer.purge();    
    			timer = null;    
    			screenheart = null;  
    		}
        } catch (Exception _err) {  
        	// A failure while stopping sets the XData error flag and is reported as a socket I/O
        	// error.
        	XData.instance().error=1;
        	XReceivePackage.instance().socket_io_error_message(null);
        }  
    }  
  
  
    /* 
     * 检查锁屏时长 
     */  
    public  class  ScreenHeartBeat extends TimerTask {  
        public void run() {  
            Log.d("error","检查锁屏");  
            Date date;
            if(XData.instance().SCREEN_OFF)
            {
            	 date = new Date();    
            	 // Takes the seconds elapsed since screentime, reduces them modulo an hour and
            	 // converts the rest to whole minutes. For example, 3725 seconds gives 125 seconds
            	 // and then 2 minutes.
            	 long fen=((date.getTime()-XData.instance().screentime.getTime()) / 1000 % 3600)/60;
            }
        }  
    }  
}
