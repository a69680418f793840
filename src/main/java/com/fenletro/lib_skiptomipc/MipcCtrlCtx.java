package com.fenletro.lib_skiptomipc;

import android.content.Context;

/**
 * What MipcCtrl opens the camera app with: the account (user, pass), the camera's serial (sn),
 * the link's scheme (target) and host, and the camera app's settings to switch off.
 */
public class MipcCtrlCtx {
	public Context context;
	public String user = "";
	public String pass = "";
	public String sn = "";
	public String method = "";
	public String target = "mipca";
	public String host = "mipc";
	public boolean keepLogin = false;

	public boolean disableAll = false;
	public boolean disableSettingsNick = false;
	public boolean disableSettingsPassword = false;
	public boolean disableSettingsNetwork = false;
	public boolean disableSettingsUpgrate = false;
	public boolean disableSettingsReboot = false;
	public boolean disableSettingsReset = false;
	public boolean disableVoice = false;
	public boolean disableMicrophone = false;
	public boolean disableSnapshot = false;
	public boolean disableVideoRecord = false;
	public boolean disableOtherSetting = false;
	public boolean disableOtherSettingCam = false;
	public boolean disableVideo = false;
	public boolean disableHistory = false;
	public boolean disableSettings = false;

	public String shopDownloadAddress = "";
	public String shopPackageName = "";
	public String shopStartActivity = "";
	public String shopitel = "";

	public MipcCtrlCtx(Context context) {
		this.context = context;
	}
}
