/*
 * Hands a camera session to a separate app when constructed. With no context it only logs, and
 * with an empty user or password it just launches that app. Otherwise it picks a method from the
 * user prefix, collects option flags into urlString, hashes the password and opens the built URL
 * through an ACTION_VIEW intent.
 */
package com.fenletro.lib_skiptomipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;

public class MipcCtrl {
	private final String ENCODING = "ISO-8859-1";
	MipcCtrlCtx ctx;
	private StringBuffer urlString = new StringBuffer();//main string

	public MipcCtrl(MipcCtrlCtx ctx)
	{
		this.ctx = ctx;
		if(this.ctx.context == null){
			Log.e("error", "the Context is null");
		} else if(this.ctx.user.equals("") || this.ctx.pass.equals("")){

			PackageManager packageManager = this.ctx.context.getPackageManager();
			// A null intent means the fixed package is not installed, and nothing is launched.
			Intent intent = packageManager.getLaunchIntentForPackage("com.fenletro.app.mipca");  
			if(null == intent){
				System.out.println("APP not found!");
				return;
			}  
			try {
				this.ctx.context.startActivity(intent);
			} catch (Exception e) {
				System.out.println("APP not found!");
			}
		} else {
			// Users beginning with "1jfieg" in either of these two casings get method "pv", every
			// other user gets "pc".
			if(this.ctx.user.startsWith("1jfieg") || this.ctx.user.startsWith("1JFIEG"))
			{
				this.ctx.method = "pv";
			} else {
				this.ctx.method = "pc";
			}
			
			if(this.ctx.keepLogin)
				this.urlString.append("&save=1");
			
			if(this.ctx.disableAll)
				this.urlString.append("&settings.disableAll=1");
			// Settings flags are inverted: each is appended when its disable option is false, so
			// with all options false the query gains nick, pwd, network, update, reboot and reset
			// but no disable flags.
			if(!this.ctx.disableSettingsNick)
				this.urlString.append("&settings.nick=1");
			if(!this.ctx.disableSettingsPassword)
				this.urlString.append("&settings.pwd=1");
			if(!this.ctx.disableSettingsNetwork)
				this.urlString.append("&settings.network=1");
			if(!this.ctx.disableSettingsUpgrate)
				this.urlString.append("&settings.update=1");
			if(!this.ctx.disableSettingsReboot)
				this.urlString.append("&settings.reboot=1");
			if(!this.ctx.disableSettingsReset)
				this.urlString.append("&settings.reset=1");

			if(this.ctx.disableVoice)
				this.urlString.append("&settings.disableVoice=1");
			if(this.ctx.disableMicrophone)
				this.urlString.append("&settings.disableMicrophone=1");
			if(this.ctx.disableSnapshot)
				this.urlString.append("&settings.disableSnapshot=1");
			if(this.ctx.disableVideoRecord)
				this.urlString.append("&settings.disableVideoRecord=1");
			if(this.ctx.disableOtherSetting)
				this.urlString.append("&settings.disableOtherSetting=1");
			if(this.ctx.disableOtherSettingCam)
				this.urlString.append("&settings.disableOtherSettingCam=1");

			if(this.ctx.disableVideo)
				this.urlString.append("&settings.disableVideo=1");
			if(this.ctx.disableHistory)
				this.urlString.append("&settings.disableHistory=1");
			if(this.ctx.disableSettings)
				this.urlString.append("&settings.disableSettings=1");
			
			// Overwrites any shopPackageName set by the caller with this app's own package name.
			ctx.shopPackageName = ctx.context.getPackageName();
			
			urlString.append("&settings.shopDownloadAddress="+ctx.shopDownloadAddress);
			urlString.append("&settings.shopPackageName="+ctx.shopPackageName);
			urlString.append("&settings.shopStartActivity="+ctx.shopStartActivity);
			urlString.append("&settings.shopitel="+ctx.shopitel);
			
			// The hash replaces ctx.pass in the caller's context object, so that object no longer
			// holds the plain value.
			this.ctx.pass = passMD5(this.ctx.pass); 
			String URL = URLEncoder.encode(this.ctx.target) +"://" + this.ctx.host + "?m=" + this.ctx.method + "&u=" + URLEncoder.encode(this.ctx.user) + "&sn=" + URLEncoder.encode(this.ctx.sn) + "&pass=" + URLEncoder.encode(this.ctx.pass) + urlString.toString();
			startToPlay(this.ctx.context, URL);
		}
	}


	private void startToPlay(Context context, String URL)
	{
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		Uri CONTENT_URI_BROWSERS = Uri.parse(URL);  
		intent.setData(CONTENT_URI_BROWSERS);
		try {
			context.startActivity(intent);	
		} catch (Exception e) { 
			Log.e("error", "the application is uninstalled or the url is error");
		}
	}

	
	private String passMD5(String pass)
	{
		String s = null;
		try {
			byte[] btInput = pass.getBytes(ENCODING);	
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			mdInst.update(btInput);
			byte[] md = mdInst.digest();
			// Each digest byte becomes one char through ISO-8859-1, which maps bytes 0 to 255
			// one-to-one; any exception leaves the result null.
			s = ByteToString(md);
		} catch (Exception e) {
		} 
		return s;
	}

	private String ByteToString(byte[] passMd5Byte)
	{
		String mPass = null;
		try {
			mPass= new String(passMd5Byte, ENCODING);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return mPass;
	}
}
