/*
 * Keeps one Timer that, once rev_heartbeat is called, runs HeartBeat after 10 seconds and then
 * every 10 seconds; the task only logs. A null check on the static timer makes repeat starts do
 * nothing until heartclose cancels and clears it. A failure to start is reported as a socket I/O
 * error.
 */
package com.brasalix.myxhome.components;

import android.util.Log;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 心跳时钟
 */
public class XTimer {  
    /**实例对象*/   
    private static XTimer instance_ = null;  
    /** 定时器*/  
    public static Timer timer = null;  
  
    /* HeartBeat */  
    HeartBeat heart = null;  
  
  
    public static XTimer getInstance() {  
        if (instance_ == null) {    
            instance_ = new XTimer();  
        }  
        return instance_;  
    }  
  
    private XTimer() {  
    }  

    // 周期为10秒  
    public void rev_heartbeat() {  
    	try {
    		if (timer == null) {  
                timer = new Timer();  
                if (heart == null) {  
                    heart = new HeartBeat();  
                }  
                // Delay and period are both in milliseconds, so the first run comes 10 seconds
                // after starting rather than at once.
                timer.schedule(heart, 1000 * 10, 1000 * 10);  
            }  
		} catch (Exception e) {
			XData.instance().error=1;
			XReceivePackage.instance().socket_io_error_message(null);
		}
        
    }  
  
  
    /* 
     * 关闭定时器 
     */  
    public void heartclose() {  
    	Log.d("error","关闭心跳");
    	// Without a started timer there is nothing to close. heart is cleared because a TimerTask
    	// cannot be scheduled again.
    	try {  
    		if (timer != null) {
    			timer.cancel();    
    			timer.purge();    
    			timer = null;    
    			heart = null;  
    		}
        } catch (Exception _err) {  
        	XReceivePackage.instance().socket_io_error_message(null);
        }  
    }  
  
  
    /* 
     * 心跳检查任务 
     */  
    public  class  HeartBeat extends TimerTask {  
        public void run() {   
        Log.d("error","检查心跳包");  
        }  
    } 
}
