/*
 * Routes incoming JSON text messages by their Type field to one handler method each, and turns
 * them into updates of the shared XData and XLocalStorage models and into android.os.Message
 * posts. receive parses the text, maps Type through RTYPE.totype and passes the raw string on; the
 * chosen method parses it again, reads the fields it needs, changes device, scene, area, lock or
 * link records, may save a version number, and then usually posts a Message with an XPackage code
 * and a Bundle to the Handler set through handler(Handler). Two pieces of XData state steer the
 * flow: loginret and relogin decide whether bulk configuration and status messages are loaded or
 * ignored, and XData.error latches the error notifications until it is reset. The Handler must be
 * set before any message that posts arrives.
 */
package com.brasalix.myxhome.components;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.text.SimpleDateFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared receiver obtained through instance(). Callers hand each raw JSON string to
 * receive, and every handler that notifies does so through the Handler stored in handler_, so
 * handler(Handler) has to be called before the first message that posts one.
 */
public class XReceivePackage {
	/**
	 * Lazily created in instance(); stays null until the first call.
	 */
	private static XReceivePackage instance_ = null;
	/**
	 * Target of every Message posted below; always read through the synchronized handler(), so a
	 * Handler replaced from another thread is seen by later sends.
	 */
	protected Handler handler_ = null;
	/**
	 * Helper that turns JSON payloads into area, scene, lock and link records; several handlers
	 * share it, and it also supplies the two-digit time formatting.
	 */
	public DataMap datamap = new DataMap();
	/**
	 * Both accessors lock on this receiver, so setting and reading the target Handler cannot
	 * interleave; the sendMessage calls themselves run outside the lock.
	 */
	public synchronized void			handler(Handler h) 			{ handler_ = h; 				}
	public synchronized Handler 		handler() 					{ return handler_; 				}
	
	/**
	 * Creates the receiver on first use and returns that same object on every later call.
	 */
	public static XReceivePackage instance() {
		if (instance_ == null)
			instance_ = new XReceivePackage();
		return instance_;
	}
	

	/**
	 * Entry point for one raw message. It parses the text once to read Type, maps it with
	 * RTYPE.totype and hands the untouched string to the matching method, which parses it again
	 * for its own fields. A JSONException from parsing, a missing Type or any field a handler
	 * requires is caught at the end and ends processing silently, so nothing is posted for that
	 * message; other runtime exceptions are not caught here and leave this method.
	 */
	public void receive(String request) {
		// Logs every incoming message before parsing, including ones that later fail.
		Log.d("libgf", "device:"+request);
		try {
			JSONObject jsonObject = new JSONObject(request);
			String data_type = jsonObject.getString("Type");
			// The match is exact and case-sensitive against the constant names, so "Login" does
			// not match login and yields NOVALUE.
			RTYPE type_ = RTYPE.totype(data_type);
			// Several types share one handler: connectsuccess, deviceall and devicestatus all go
			// to res_acquire_all_device_status_message.
			switch (type_) {
			case login:
				login_message(request);				
				break;
			case updateinfo:								
				res_config_update_message(request);				
				break;
			case connecterror:				
				socket_connect_fail_message(request);				
				break;
			case iosystem:				
				socket_io_error_message(request);				
				break;
			case remotefind:				
				res_air_control_message(request);				
				break;	
			case connectsuccess:				
				res_acquire_all_device_status_message(request);				
				break;
			case sceneconfig:				
				res_scene_config_message(request);				
				break;
			case areaconfig:				
				res_area_config_message(request);		
				// The area message is logged a second time here, after its handler has returned.
				Log.d("libgf", "area:"+request);
				break;	
			case remote:				
				res_remote_control_message(request);
				break;	
			case deviceall:				
				res_acquire_all_device_status_message(request);				
				break;
			case devicedel:				
				res_remove_device_success_message(request);
				break;	
			case areacontorl_message:				
				res_area_time_message(request);
				break;
			case signal:				
				device_signal(request);
				break;
			case gateway_version:				
				way_version(request);
				break;
			case device_independent:				
				device_independent(request);
				break;
			case device_binding:				
				device_binding(request);
				break;
			case scenecontorl:				
				res_scene_message(request);
				break;
			case devicefault:				
				server_send_device_exception_message(request);
				break;
			case gatewayoff:				
				res_server_notify_gateway_offonline_message(request);
				break;
			case devicenetoff:				
				server_send_device_online_or_offline_message(request);
				break;
			case updatedevice:				
				server_send_device_status_message(request);
				break;
			case updatedevicename:				
				server_notify_modify_device_name_message(request);
				break;
			// deviceadd is handled by server_notify_remove_device_message, whose IsAdd field
			// chooses between adding and removing the device.
			case deviceadd:				
				server_notify_remove_device_message(request);
				break;
			case updatepwd:				
				res_password_update_message(request);
				break;
			case devicename:				
				res_modify_device_name_success_message(request);
				break;
			case res_message:				
				res_warning_regist_message(request);
				break;
			case res_message1:				
				res_warning_regist_close_message(request);
				break;
			case warning:				
				res_warning_message(request);
				break;
			case relogin:				
				relogin_message(request);				
				break;
			// Both reupdateinfo and getupdateinfo are subdivided again by an Apptype field inside
			// the called method.
			case reupdateinfo:
				res_updateinfo_message(request);	
				break;
			case getupdateinfo:
				res_acquire_config_update_message(request);
				break;
			case devicestatus:				
				res_acquire_all_device_status_message(request);
				break;
			case managererror:				
				socket_manager_error_message(request);
				break;
			case loginerror:
				socket_loginerror_message(request);
				break;
			case lock_user:
				res_lock_user(request);
				break;
			case lock_gateway:
				res_lock_info(request);
				break;
			case areacontorl:
				res_areacontorl(request);
				break;
			// NOVALUE, Deviceexception and senddevicename have no case of their own and end here
			// without any effect.
			default:
				break;
			}

		} catch (JSONException e) {
			
		}
	}

	
	/**
	 * Handles the login reply: records the reported version, marks the session as logged in with
	 * loginret 1 and relogin 0, and posts the login message. That pair makes
	 * res_scene_config_message, res_area_config_message and res_acquire_all_device_status_message
	 * ignore later bulk data, so configuration has to arrive before this reply to be loaded. Flag,
	 * Admin and Androin_version are all required; if one is missing no state changes.
	 */
	protected void login_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("Flag");
		int admin = data.getInt("Admin");
		int aversion = data.getInt("Androin_version");
		Log.d("libgf", "login成功:");
		Bundle bundle = new Bundle();		
		// flag travels as a String, admin as an int and the version as a long, so receivers must
		// read each key with the matching Bundle getter.
		bundle.putString("flag", "" + type);
		bundle.putInt("admin", admin);
		bundle.putLong("aversion", aversion);
		// Cached so later handlers such as res_lock_info and the removal and rename results can
		// save it with XLocalStorage.system_version.
		XData.instance().version = aversion;
		XData.instance().loginret = 1;
		XData.instance().relogin = 0;
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_QEQUEST_LOGIN;
		msg.setData(bundle);
		handler().sendMessage(msg);

	}
	
	/**
	 * Same fields and state changes as login_message, posted under PACKAGE_TYPE_RELOGIN instead so
	 * a receiver can tell a renewed session from the first login; here the state flags are set
	 * before the bundle is built, which does not change the outcome.
	 */
	protected void relogin_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);	
		Log.d("libgf", "relogin成功:");
		int type = data.getInt("Flag");
		int admin = data.getInt("Admin");
		int aversion = data.getInt("Androin_version");
		XData.instance().loginret = 1;
		XData.instance().relogin= 0;
		Bundle bundle = new Bundle();
		bundle.putString("flag", "" + type);
		bundle.putInt("admin", admin);
		bundle.putLong("aversion", aversion);
		XData.instance().version = aversion;
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_RELOGIN;
		msg.setData(bundle);
		handler().sendMessage(msg);

	}
	
	
	
	/**
	 * Every Type value that receive understands, spelled exactly as sent; totype matches these
	 * names through valueOf, so renaming a constant changes which messages are recognized. NOVALUE
	 * is the fallback for anything unmatched.
	 */
	public enum RTYPE {
		login, updateinfo,reupdateinfo,getupdateinfo, connecterror, iosystem, connectsuccess, sceneconfig, areaconfig, remote, remotefind, Deviceexception, deviceall, devicedel,areacontorl_message,
		senddevicename,signal,gateway_version,device_independent,device_binding,scenecontorl,
		devicefault,gatewayoff,devicenetoff,updatedevice,updatedevicename,deviceadd,updatepwd,devicename,res_message,res_message1,warning,relogin,devicestatus,managererror,loginerror,lock_user
		,lock_gateway,areacontorl,NOVALUE;

		/**
		 * Converts a Type string to a constant without throwing: valueOf raises
		 * IllegalArgumentException for an unknown name and NullPointerException for null, and both
		 * are caught and turned into NOVALUE.
		 */
		public static RTYPE totype(String str) {
			RTYPE rt = NOVALUE;

			try {
				rt = RTYPE.valueOf(str);
			} catch (Exception e) {
				rt = RTYPE.NOVALUE;
			}

			return rt;
		}
	}
	
	/**
	 * Reports a lock event for one device: reads the Flag result, the Option code (forwarded as
	 * type) and the device triple, saves the cached XData version as the stored system version,
	 * then posts the lock info code. All five fields are required, so a message missing one leaves
	 * storage unchanged.
	 */
	protected void res_lock_info(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");
		int type = data.getInt("Option");
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");	
		// Uses the version cached at login, since this message carries none.
		XLocalStorage.instance().system_version(XData.instance().version);
		Bundle bundle = new Bundle();		
		bundle.putInt("flag", flag);
		bundle.putInt("type", type);
		bundle.putInt("devicetype", dev_type);
		bundle.putInt("deviceid", dev_id);
		bundle.putInt("devicesid", dev_sid);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_INFO;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Forwards only the Flag result of a lock user request; no model or storage is touched.
	 */
	protected void res_lock_user(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");	
		Bundle bundle = new Bundle();		
		bundle.putInt("flag", flag);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_LOCK_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Area control result: Flag, AreaContorlType and Msg are forwarded as flag, type and error
	 * after the cached version is saved.
	 */
	protected void res_areacontorl(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");	
		int type = data.getInt("AreaContorlType");
		int error = data.getInt("Msg");
		XLocalStorage.instance().system_version(XData.instance().version);
		Bundle bundle = new Bundle();		
		bundle.putInt("flag", flag);
		bundle.putInt("type", type);
		bundle.putInt("error", error);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_AREACONTROL_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Both warning registration replies forward Flag and Error as Strings, unlike most handlers
	 * here, which use ints; the two differ only in the message code.
	 */
	protected void res_warning_regist_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");	
		int type = data.getInt("Error");	
		Bundle bundle = new Bundle();		
		bundle.putString("flag", "" + flag);
		bundle.putString("type", "" + type);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_WARNING_REGIST_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Same layout as res_warning_regist_message, posted with the close code.
	 */
	protected void res_warning_regist_close_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");	
		int type = data.getInt("Error");	
		Bundle bundle = new Bundle();		
		bundle.putString("flag", "" + flag);
		bundle.putString("type", "" + type);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_WARNING_CLOSE_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}

	
	/**
	 * Applies one incremental configuration change chosen by Apptype. Each branch that changes the
	 * model does so first, then saves this message's Version through system_version, then posts
	 * PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE with type set to the Apptype, so a receiver
	 * reading the model on that message already sees the change. Apptype 12 and 20 skip the
	 * version save; an Apptype without a branch changes nothing and posts nothing.
	 */
	protected void res_updateinfo_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		// Apptype and Version are read before branching, so both are required even for Apptype
		// values that are then ignored.
		int apptype = data.getInt("Apptype");
		int version = data.getInt("Version");
		// Apptype 38 forwards channel, name, serial and validation text without touching the
		// model; it only stores the version.
		if(38 == apptype)
		{
			String  serial = data.getString("Serial");
			String  name = data.getString("Name");
			int channle = data.getInt("Channle");
			String validate = data.getString("Validate");
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);
			bundle.putInt("channle", channle);
			bundle.putString("name", name);
			bundle.putString("serial", serial);
			bundle.putString("validate", validate);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}
		else if(49 == apptype)
		{
			// Apptype 49 is the short form of 38: only channel and serial are read and forwarded.
			int channle = data.getInt("Channle");
			String  serial = data.getString("Serial");	
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);
			bundle.putInt("channle", channle);
			bundle.putString("serial", serial);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}
		else if(2 == apptype)
		{
			// Apptype 2 renames a scene and 3 removes one; 4 and 5 do the same for areas.
			int sceneid = data.getInt("SceneId");
			String name = data.getString("SceneName");
			XData.instance().scene_manager().name(sceneid, name);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);
			bundle.putString("name", name);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
			
		}else if(3 == apptype)
		{
			int sceneid = data.getInt("SceneId");					
			XData.instance().scene_manager().remove(sceneid);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
			
		}else if(4 == apptype)
		{
			int areaid = data.getInt("AreaId");
			String name = data.getString("AreaName");
			XData.instance().area_manager().name(areaid, name);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("areaid", areaid);		
			bundle.putString("name", name);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
			
		}else if(5 == apptype)
		{
			int areaid = data.getInt("AreaId");					
			XData.instance().area_manager().remove(areaid);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("areaid", areaid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);
			
		}else if(6 == apptype)
		{
			int sceneid = data.getInt("SceneId");
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int act = data.getInt("DeviceAct");
			// Apptype 6 adds a device action to a scene and 7 removes that device again; 7 still
			// requires DeviceAct to be present, although it passes on only the triple.
			XData.instance().scene_manager().add_device(sceneid,type,id,sid,act);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
						
		}else if(7 == apptype)
		{
			int sceneid = data.getInt("SceneId");
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int act = data.getInt("DeviceAct");
			XData.instance().scene_manager().remove_device(sceneid,type,id,sid);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			bundle.putInt("device_type", type);
			bundle.putInt("device_id", id);
			bundle.putInt("device_sid", sid);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
			
		}else if(9 == apptype)
		{
			int areaid = data.getInt("AreaId");			
			// Apptype 9 creates an area with its device list through DataMap.area_add, which
			// leaves an existing area untouched; apptype 10 replaces an area's device list through
			// area_update.
			datamap.area_add(data);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("areaid", areaid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
			
		}else if(10 == apptype)
		{
			int areaid = data.getInt("AreaId");			
			datamap.area_update(data);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("areaid", areaid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
			
		}else if(12 == apptype)
		{
			// Apptype 12 only relays the scene id, with no model change and no version save.
			int sceneid = data.getInt("SceneId");			
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
			
		}else if(16 == apptype)
		{
			int sceneid = data.getInt("SceneId");		
			// Apptype 16 changes the action stored for one device inside a scene.
			datamap.scene_update_cat(data);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
			
		}
		else if(17 == apptype)
		{
			// Apptype 17 records the scene id as the selected scene in local storage; the bundle
			// carries only the type, so receivers have to read the selection from storage.
			int secenid = data.getInt("SceneId");					
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);	
			XLocalStorage.instance().selectesenece(secenid);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
		}
		else if(18 == apptype)
		{
			int sceneid = data.getInt("SceneId");		
			// Apptype 18 adds a device link entry and 19 adds a scene record; scene_link and
			// scene_add hold their duplicate rules.
			datamap.scene_link(data);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
		}
		else if(19 == apptype)
		{
			int sceneid = data.getInt("SceneId");		
			datamap.scene_add(data);
			XLocalStorage.instance().system_version(version);
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
		}
		else if(20 == apptype)
		{
			int sceneid = data.getInt("SceneId");	
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			// The key is the decimal digits of type, id and sid run together: type 5, id 12, sid 3
			// give "5123" and so entry 5123. A string beyond the int range makes parseInt throw
			// NumberFormatException, which receive does not catch.
			String key = "" + type + id + sid;
			XData.instance().class_drivelink().remove((Integer.parseInt(key)));
			Bundle bundle = new Bundle();
			bundle.putInt("type", apptype);			
			bundle.putInt("sceneid", sceneid);			
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE;
			msg.setData(bundle);
			handler().sendMessage(msg);	
		}
				
				
	}
	
	/**
	 * Loads one scene from the bulk configuration. It does nothing while loginret is 1 and relogin
	 * is 0, which holds after login_message or relogin_message has run and until an error handler
	 * resets loginret to 0.
	 */
	protected void res_scene_config_message(String request) throws JSONException {
		if((XData.instance().loginret == 1)&&(XData.instance().relogin == 0))
		{
			return;
		}
		JSONObject data = new JSONObject(request);
		int sceneid = data.getInt("SceneId");
		String name = data.getString("SceneName");
		int devicernumber = data.getInt("DeviceNumber");
		// Only ids above 6 are created here, and an id that is already present stops processing,
		// so its devices are not added twice. Ids of 6 or less skip both the creation and this
		// check, so their devices are added on every such message.
		if((sceneid>6))
		{
			XData.SceneManager.SceneInfo sceneinfo = null;
			sceneinfo = XData.instance().scene_manager().get(sceneid);
			if(sceneinfo != null)
				return;
			XData.instance().scene_manager().add(sceneid, name);
		}
		
		// DeviceNumber only decides whether Devices is read; the loop follows the array's real
		// length, so a count of 0 skips an array that is present, and a nonzero count makes the
		// array required.
		if(devicernumber != 0)
		{
			JSONArray devices = data.getJSONArray("Devices"); 
			for (int j = 0; j < devices.length(); j++) {
				JSONObject dv = devices.getJSONObject(j);
				int type = dv.getInt("DeviceType");
				int id = dv.getInt("DeviceId");
				int sid = dv.getInt("DeviceSid");
				int act = dv.getInt("DeviceAct");
				XData.instance().scene_manager().add_device(sceneid, type, id,sid,act);
			}
			
		}
		
		
	}
	
	/**
	 * Records exception status 1 for the device and posts the same status code as
	 * server_send_device_status_message, but with dev_ keys instead of dv_ keys, so a receiver has
	 * to check which keys exist.
	 */
	public void device_binding(String request) throws JSONException
	{
		JSONObject data = new JSONObject(request);
		int devce_type = data.getInt("DeviceType");
		int devce_id = data.getInt("DeviceId");
		int devce_sid = data.getInt("DeviceSid");		
		int status =1;
		XData.instance().device_manager().exception(devce_type, devce_id, devce_sid, status);
		Bundle bundle = new Bundle();
		bundle.putInt("dev_type", devce_type);
		bundle.putInt("dev_id", devce_id);
		bundle.putInt("dev_sid", devce_sid);			
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_STATUS_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
		
	}
	
	/**
	 * Same as device_binding, but records exception status 16.
	 */
	public void device_independent(String request) throws JSONException
	{
		JSONObject data = new JSONObject(request);
		int devce_type = data.getInt("DeviceType");
		int devce_id = data.getInt("DeviceId");
		int devce_sid = data.getInt("DeviceSid");		
		int status =16;
		XData.instance().device_manager().exception(devce_type, devce_id, devce_sid, status);
		Bundle bundle = new Bundle();
		bundle.putInt("dev_type", devce_type);
		bundle.putInt("dev_id", devce_id);
		bundle.putInt("dev_sid", devce_sid);			
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_STATUS_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
		
	}
	
	/**
	 * Loads one area from the bulk configuration under the same login gate as
	 * res_scene_config_message. Unlike scenes, every area id goes through the existence check, so
	 * a repeated area message leaves the stored device list as it was.
	 */
	protected void res_area_config_message(String request) throws JSONException {
		if((XData.instance().loginret == 1)&&(XData.instance().relogin == 0))
		{
			return;
		}
		JSONObject data = new JSONObject(request);
		int areaid = data.getInt("AreaId");
		String name = data.getString("AreaName");
		int devicernumber = data.getInt("DeviceNumber");
		XData.AreaManager.AreaInfo areainfo = null;
		areainfo = XData.instance().area_manager().get(areaid);
		if(areainfo != null)
			return;
		XData.instance().area_manager().add(areaid, name);
		if(devicernumber != 0)
		{
			JSONArray devices = data.getJSONArray("Devices"); 
			for (int j = 0; j < devices.length(); j++) {
				JSONObject dv = devices.getJSONObject(j);
				int type = dv.getInt("DeviceType");
				int id = dv.getInt("DeviceId");
				int sid = dv.getInt("DeviceSid");
				XData.instance().area_manager().add_device(areaid, type, id,sid);
			}
			
		}
		
	}
	
	

	/**
	 * Posts a bare connect-success code with no bundle and no model change.
	 */
	protected void socket_connect_success_message() {		
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_SUCCESS;
		handler().sendMessage(msg);

	}

	/**
	 * The request text is not read; a connect failure posts a bare code and, unlike the error
	 * handlers below, leaves loginret unchanged.
	 */
	protected void socket_connect_fail_message(String request) {
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_FAIL;
		handler().sendMessage(msg);
	}

	/**
	 * Clears the logged-in flag, which reopens the bulk loaders, and posts the I/O error only if
	 * the shared XData.error latch is still 0. The latch is then set to 1, so of this method,
	 * clear_cache_reload, socket_manager_error_message and socket_loginerror_message only the
	 * first to run posts anything until XData.error goes back to 0; loginret is cleared on every
	 * call.
	 */
	public void socket_io_error_message(String request) {
		XData.instance().loginret = 0;
		if (XData.error == 0) {
			XData.error = 1;
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_SYSTEM_SOCKET_IO_ERROR;
			handler().sendMessage(msg);
		}
	}
	
	/**
	 * Same loginret reset and latch rule as socket_io_error_message, posting the clear-cache code.
	 */
	public void clear_cache_reload(String request) {
		XData.instance().loginret = 0;
		if (XData.error == 0) {
			XData.error = 1;
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_CLEAR_CACHE;
			handler().sendMessage(msg);
		}
	}
	
	
	/**
	 * Posts a bare delete-camera code; the request is not read and no model changes.
	 */
	public void del_camera(String request) {		
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_DEL_CAMERA;
		handler().sendMessage(msg);
		
	}
	

	/**
	 * Manager error, with the same loginret reset and latch rule as socket_io_error_message.
	 */
	public void socket_manager_error_message(String request) {
		XData.instance().loginret = 0;
		if (XData.error == 0) {
			XData.error = 1;
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_MANAGER_ERROR;
			handler().sendMessage(msg);
		}
	}
	
	
	
	/**
	 * Login error, with the same latch rule; because loginret drops to 0, a following burst of
	 * configuration and status messages is loaded again.
	 */
	public void socket_loginerror_message(String request) {
		XData.instance().loginret = 0;
		if (XData.error == 0) {
			XData.error = 1;
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_SYSTEM_login_ERROR;
			handler().sendMessage(msg);
		}
	}
	

	/**
	 * Posts the gateway offline code only; device states in the model are not changed here.
	 */
	protected void res_server_notify_gateway_offonline_message(String request) {
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_GATEWAY_OFFLIEN;
		handler().sendMessage(msg);
	}

	/**
	 * Handles items fetched on request, chosen by Apptype. 51 forwards a token, 39 registers a
	 * camera in the camera model without posting, 17 selects a scene, 32 and 33 store lock user
	 * records, and 34 appends a text to XData.message and posts the warning code. Every other
	 * value posts the acquire code with flag 1 and error set to the Apptype.
	 */
	protected void res_acquire_config_update_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int  apptype = data.getInt("Apptype");
		if(apptype == 51)
		{
			String token = data.getString("Token");
			Log.d("bk", token);
			Bundle bundle = new Bundle();
			bundle.putString("token", token);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}else if(apptype == 39)
		{
			String serial = data.getString("Serial");
			String name = data.getString("Name");
			XData.instance().camera_manager().add(serial, name);
			Log.d("bk", serial);
			Bundle bundle = new Bundle();
			bundle.putString("serial", serial);
			bundle.putString("name", name);			
		}else
		{
			// 13 and 18 are not exclusive with the chain below: after their link data is stored
			// they fall into the final else and post the generic acquire code.
			if(13 == apptype)
				datamap.link_add(data);
			if(18 == apptype)
				datamap.scene_link(data);
			// For Apptype 18, scene_link runs, then 17, 32, 33 and 34 all fail to match, so the
			// last branch posts flag 1 and error 18.
			if(17 == apptype)
			{
				int secenid = data.getInt("SceneId");					
				XLocalStorage.instance().selectesenece(secenid);
				Bundle bundle = new Bundle();
				bundle.putInt("flag", 1);
				bundle.putInt("error", apptype);
				Message msg = new Message();
				msg.what = XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA;
				msg.setData(bundle);
				handler().sendMessage(msg);
			}
			else
			{
				if(32 == apptype)
				{
					datamap.lock_userinfo_add(data);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putInt("error", apptype);
					Message msg = new Message();
					msg.what = XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA;
					msg.setData(bundle);
					handler().sendMessage(msg);
				}
				else if(33 == apptype)					
				{
					datamap.lock_user_add(data);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putInt("error", apptype);
					Message msg = new Message();
					msg.what = XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA;
					msg.setData(bundle);
					handler().sendMessage(msg);
				}
				else if(34 == apptype)					
				{
					// Msg is appended to the shared XData.message list before posting, and the
					// bundle carries only flag and the Apptype, so a receiver of the warning code
					// reads the text from that list.
					String rmsg = data.getString("Msg");
					XData.instance().message.add(rmsg);
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putInt("error", apptype);
					Message msg = new Message();
					msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_WARNING_DATA;
					msg.setData(bundle);
					handler().sendMessage(msg);
				}
				else
				{
					Bundle bundle = new Bundle();
					bundle.putInt("flag", 1);
					bundle.putInt("error", apptype);
					Message msg = new Message();
					msg.what = XPackage.PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA;
					msg.setData(bundle);
					handler().sendMessage(msg);
				}
			}
		}		
	}

	/**
	 * Reply to a configuration upload: forwards Flag and Apptype as ints without touching the
	 * model.
	 */
	protected void res_config_update_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int flag = data.getInt("Flag");
		int type = data.getInt("Apptype");
		Bundle bundle = new Bundle();
		bundle.putInt("flag", flag);
		bundle.putInt("type", type);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_CONFIG_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}

	/**
	 * Turns an alert into a system notification through XNotifyEntry instead of a Handler message,
	 * putting the device name into both the title and the body. Every field, including DeviceSid,
	 * must be present or the alert is dropped.
	 */
	protected void res_warning_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int aler_type = data.getInt("Alert_type");
		int devce_type = data.getInt("DeviceType");
		int devce_id = data.getInt("DeviceId");
		int year = data.getInt("Year");
		int moth = data.getInt("Moth");
		int day = data.getInt("Day");
		int hour = data.getInt("Hour");
		int min =  data.getInt("Minute");
		int sec =  data.getInt("Second");
		int devce_sid = data.getInt("DeviceSid");
		String name = data.getString("Device_name");
		// The text is "20" followed by the year field, then month, day, hour, minute and second
		// with no zero padding, so single-digit parts appear as one digit.
		String time = "20"+""+year+"-"+""+moth+"-"+""+day+" "+""+hour+":"+""+min+":"+""+sec;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss ");
		
		// Codes 1 to 9 and 0x0b to 0x0e each have their own text; 0x0a and any other code produce
		// no notification.
		switch (aler_type) {
		case 0x01:
			XNotifyEntry.instance().notify("告警信息:"+name+"报警", "检测到"+name+"报警", time);
			break;
		case 0x02:
			XNotifyEntry.instance().notify("告警信息:"+name+"脱网", "检测到"+name+"脱网", time);
			break;
		case 0x03:
			XNotifyEntry.instance().notify("告警信息:"+name+"电量低", "检测到"+name+"电量低", time);
			break;
		case 0x04:
			XNotifyEntry.instance().notify("告警信息:"+name+"充满电", "检测到"+name+"充满电", time);
			break;
		case 0x05:
			XNotifyEntry.instance().notify("告警信息:"+name+"挟持报警", "检测到"+name+"挟持报警", time);
			break;
		case 0x06:
			XNotifyEntry.instance().notify("告警信息:"+name+"撬门报警", "检测到"+name+"撬门报警", time);
			break;
		case 0x07:
			XNotifyEntry.instance().notify("告警信息:"+name+"紧急告警", "检测到"+name+"紧急告警", time);
			break;
		case 0x08:
			XNotifyEntry.instance().notify("告警信息:"+name+"智能锁斜舌报警", "检测到"+name+"智能锁斜舌报警", time);
			break;
		case 0x09:
			XNotifyEntry.instance().notify("告警信息:"+name+"机械钥匙非法开锁", "检测到"+name+"机械钥匙非法开锁", time);
			break;
		case 0x0b:
			XNotifyEntry.instance().notify("告警信息:"+name+"恶意破坏", "检测到"+name+"恶意破坏", time);
			break;
		case 0x0c:
			XNotifyEntry.instance().notify("告警信息:"+name+"反锁", "检测到"+name+"反锁", time);
			break;
		case 0x0d:
			XNotifyEntry.instance().notify("告警信息:"+name+"门铃按键", "检测到"+name+"门铃按键", time);
			break;
		case 0x0e:
			XNotifyEntry.instance().notify("告警信息:"+name+"开锁", "检测到"+name+"开锁", time);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Adds or refreshes one device from the status burst (types connectsuccess, deviceall and
	 * devicestatus), under the same login gate as the scene and area loaders. It builds up to nine
	 * timer strings and hands everything to device_manager().login_add; nothing is posted to the
	 * Handler.
	 */
	protected void res_acquire_all_device_status_message(String request) throws JSONException {
		if((XData.instance().loginret == 1)&&(XData.instance().relogin == 0))
		{
			return;
		}
		JSONObject data = new JSONObject(request);
		int devicetype = data.getInt("DeviceType");
		int deviceid = data.getInt("DeviceId");
		int devicesid = data.getInt("DeviceSid");
		int devicestatus = data.getInt("Status");
		int devicedata = data.getInt("Data");
		int devicevalue = data.getInt("Value");
		int hardware = data.getInt("Hardware");
		String devicename = data.getString("Device_name");
		// An empty Device_name is replaced by a fixed placeholder before storing; a missing key
		// still aborts the message.
		if(devicename.equals(""))
			devicename = "未知";
		int devicesensor = data.getInt("Sensor");
		
		int Hour = data.getInt("Hour");
		int Minute = data.getInt("Minute");
		int Second = data.getInt("Second");
		int Hour1 = data.getInt("Hour1");
		int Minute1 = data.getInt("Minute1");
		int Second1 = data.getInt("Second1");
		int Hour1_2 = data.getInt("Hour1_2");
		int Minute1_2 = data.getInt("Minute1_2");
		int Second1_2 = data.getInt("Second1_2");
		int Hour2 = data.getInt("Hour2");
		int Minute2 = data.getInt("Minute2");
		int Second2 = data.getInt("Second2");
		int Hour2_2 = data.getInt("Hour2_2");
		int Minute2_2 = data.getInt("Minute2_2");
		int Second2_2 = data.getInt("Second2_2");
		int Hour3 = data.getInt("Hour3");
		int Minute3 = data.getInt("Minute3");
		int Second3 = data.getInt("Second3");
		int Hour3_2 = data.getInt("Hour3_2");
		int Minute3_2 = data.getInt("Minute3_2");
		int Second3_2 = data.getInt("Second3_2");
		int Hour4 = data.getInt("Hour4");
		int Minute4 = data.getInt("Minute4");
		int Second4 = data.getInt("Second4");
		int Hour4_2 = data.getInt("Hour4_2");
		int Minute4_2 = data.getInt("Minute4_2");
		int Second4_2 = data.getInt("Second4_2");
		// Each string stays empty unless its group has a nonzero part, so an empty string means
		// that timer is unset.
		String time = "";
		String time_11 = "";
		String time_12 = "";
		String time_21 = "";
		String time_22 = "";
		String time_31 = "";
		String time_32 = "";
		String time_41 = "";
		String time_42 = "";
		
		// The outer test is the union of the group tests below.
		if( (Hour != 0)||(Minute != 0)||(Second != 0)||(Hour1 != 0)||(Minute1 != 0)||(Second1 != 0)||(Hour1_2 != 0)||(Minute1_2 != 0)
				||(Second1_2 != 0)
				||(Hour2 != 0)||(Minute2 != 0)||(Second2 != 0)||(Hour2_2 != 0)||(Minute2_2 != 0)||(Second2_2 != 0)
				||(Hour3 != 0)||(Minute3 != 0)||(Second3 != 0)||(Hour3_2 != 0)||(Minute3_2 != 0)||(Second3_2 != 0)
				||(Hour4 != 0)||(Minute4 != 0)||(Second4 != 0)||(Hour4_2 != 0)||(Minute4_2 != 0)||(Second4_2 != 0)
				){
			if((Hour != 0)||(Minute != 0)||(Second != 0))
			{
				time =datamap.byte_str(Hour)+":"+datamap.byte_str(Minute)+":"+datamap.byte_str(Second);				
			}
			
			
			// Each numbered slot is built as a pair: if any of its six parts is nonzero, both
			// halves are formatted, so Hour1 7, Minute1 30 and the rest 0 give time_11 "07:30:00"
			// and time_12 "00:00:00".
			if((Hour1 != 0)||(Minute1 != 0)||(Second1 != 0)||(Hour1_2 != 0)||(Minute1_2 != 0)||(Second1_2 != 0))
			{
				time_11 =datamap.byte_str(Hour1)+":"+datamap.byte_str(Minute1)+":"+datamap.byte_str(Second1);
				time_12 =datamap.byte_str(Hour1_2)+":"+datamap.byte_str(Minute1_2)+":"+datamap.byte_str(Second1_2);
			}
			
			if((Hour2 != 0)||(Minute2 != 0)||(Second2 != 0)||(Hour2_2 != 0)||(Minute2_2 != 0)||(Second2_2 != 0))
			{
				time_21 =datamap.byte_str(Hour2)+":"+datamap.byte_str(Minute2)+":"+datamap.byte_str(Second2);
				time_22 =datamap.byte_str(Hour2_2)+":"+datamap.byte_str(Minute2_2)+":"+datamap.byte_str(Second2_2);
			}
						
			if((Hour3 != 0)||(Minute3 != 0)||(Second3 != 0)||(Hour3_2 != 0)||(Minute3_2 != 0)||(Second3_2 != 0))
			{
				time_31 =datamap.byte_str(Hour3)+":"+datamap.byte_str(Minute3)+":"+datamap.byte_str(Second3);
				time_32 =datamap.byte_str(Hour3_2)+":"+datamap.byte_str(Minute3_2)+":"+datamap.byte_str(Second3_2);
			}
						
			if((Hour4 != 0)||(Minute4 != 0)||(Second4 != 0)||(Hour4_2 != 0)||(Minute4_2 != 0)||(Second4_2 != 0))
			{
				time_41 =datamap.byte_str(Hour4)+":"+datamap.byte_str(Minute4)+":"+datamap.byte_str(Second4);
				time_42 =datamap.byte_str(Hour4_2)+":"+datamap.byte_str(Minute4_2)+":"+datamap.byte_str(Second4_2);
			}
						
		}
		
		
		// Status and Data are passed through unchanged; Sensor and Hardware also go into the
		// device record.
		XData.instance().device_manager().login_add(devicetype, deviceid, devicesid, devicename, time, time_11,time_12,time_21
				,time_22,time_31,time_32,time_41,time_42,devicesensor,hardware,devicestatus,devicedata);
				
	}
	
	/**
	 * Removal result: saves the cached version, then forwards flag as an int and error as a
	 * String.
	 */
	protected void res_remove_device_success_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("Flag");
		int error = data.getInt("Error_Type");
		XLocalStorage.instance().system_version(XData.instance().version);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", type);
		bundle.putString("error", "" + error);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_REMOVE_DEVICE_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}

	/**
	 * Remote control result; both Flag and Error_Type are forwarded as Strings and storage is
	 * untouched.
	 */
	protected void res_remote_control_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("Flag");
		int error = data.getInt("Error_Type");
		Bundle bundle = new Bundle();
		bundle.putString("flag", "" + type);
		bundle.putString("error", "" + error);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_REMOTE_CONTROL;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Decodes a device state packed into three fields spelled Vaule, Vaule1 and Vaule2, then posts
	 * it. From Vaule the high nibble gives open (0x10 means 1, anything else 0) and the low nibble
	 * gives winc (0 or 1 give 0, anything else 1); Vaule1's low nibble gives mode; Vaule2's high
	 * nibble gives wins, and the whole of Vaule2 is sent as temperature.
	 */
	protected void res_air_control_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int devce_type = data.getInt("DeviceType");
		int devce_id = data.getInt("DeviceId");
		int devce_sid = data.getInt("DeviceSid");
		int value = data.getInt("Vaule");
		int value1 = data.getInt("Vaule1");
		int value2 = data.getInt("Vaule2");
		int open = 0;
		int winc = 0;
		int wins = 0;
		int temperature = 0;
		int mode = 0;
		int bopen = value&0xf0;
		 int bwinc = value&0x0f;
		 int bmode = value1&0x0f;
		 // Vaule 0x12, Vaule1 0x03 and Vaule2 0x30 give open 1, winc 1, mode 2, wins 2 and
		 // temperature 48, the full value 0x30.
		 int bwins = value2&0xf0;	
		 temperature = value2;
		 
		if(bopen == 0x10)
			open = 1;
		else
			open = 0;
		
		if(bwinc == 1)
			winc = 0;
		else if(bwinc == 0)
			winc = 0;
		else
			winc = 1;
		
		// High nibbles 0x10 to 0x40 map to 0 to 3; any other value leaves wins at 0, the same
		// result as 0x10.
		switch (bwins) {
		case 0x10:
			wins = 0;
			break;
		case 0x20:
			wins = 1;
			break;
		case 0x30:
			wins = 2;
			break;
		case 0x40:
			wins = 3;
			break;
		default:
			break;
		}
		
		// Low nibbles 1 to 5 map to 0 to 4; any other value leaves mode at 0.
		switch (bmode) {
		case 0x01:
			mode = 0;
			break;
		case 0x02:
			mode = 1;
			break;
		case 0x03:
			mode = 2;
			break;
		case 0x04:
			mode = 3;
			break;
		case 0x05:
			mode = 4;
			break;
		default:
			break;
		}
		Bundle bundle = new Bundle();
		bundle.putInt("open", open);		
		bundle.putInt("mode", mode);
		bundle.putInt("winc", winc);
		bundle.putInt("wins", wins);
		bundle.putInt("temperature", temperature);
		// The id goes in as a long while type and sid are ints, so receivers must use getLong for
		// id.
		bundle.putLong("id", devce_id);
		bundle.putInt("type", devce_type);
		bundle.putInt("sid", devce_sid);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AIRCONTROLINFO_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
		
		
	}

	/**
	 * Handles deviceadd. IsAdd 0 removes the device triple from the model; IsAdd 1 adds it with a
	 * placeholder name, empty timers and 0, then sets status 3; any other IsAdd changes no device.
	 * The message's Version is saved in every case, and nothing is posted.
	 */
	protected void server_notify_remove_device_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		int Is_add = data.getInt("IsAdd");
		// Read with getInt and widened to long for system_version.
		long version = data.getInt("Version");
		
		if (0 == Is_add) {			
			XData.instance().device_manager().remove(dev_type, dev_id, dev_sid);		
			
		}
		if (1 == Is_add) {	
			XData.instance().device_manager().add(dev_type, dev_id, dev_sid,"未知","","","","","","","","","",0);
			XData.instance().device_manager().status(dev_type, dev_id, dev_sid,3);		
			
		}
		XLocalStorage.instance().system_version(version);
			
	}
	
	
	/**
	 * Version is saved before the device fields are read, so a message missing DeviceType,
	 * DeviceId, DeviceSid or Name still updates the stored version but renames nothing and posts
	 * nothing; the bundle that is sent is empty.
	 */
	protected void server_notify_modify_device_name_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int version = data.getInt("Version");
		XLocalStorage.instance().system_version(version);
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		String name = data.getString("Name");
		XData.instance().device_manager().name(dev_type, dev_id, dev_sid,name);
		Bundle bundle = new Bundle();
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_DEVICE_NAME_UPDATE;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}


	/**
	 * Rename result: saves the cached version and forwards flag as an int and error as a String.
	 */
	protected void res_modify_device_name_success_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("Flag");
		int error = data.getInt("Error_Type");
		XLocalStorage.instance().system_version(XData.instance().version);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", type);
		bundle.putString("error", "" + error);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_MODIFY_DEVICE_NAME_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Password change result, with the same layout as the rename result, posted under its own
	 * code.
	 */
	protected void res_password_update_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("Flag");
		int error = data.getInt("Error_Type");
		XLocalStorage.instance().system_version(XData.instance().version);
		Bundle bundle = new Bundle();
		bundle.putInt("flag", type);
		bundle.putString("error", "" + error);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SEND_MODIFY_PWD_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	
	/**
	 * Stores the reported Status through device_manager().exception and forwards it with dv_ keys.
	 */
	protected void server_send_device_exception_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		int dev_status = data.getInt("Status");
		XData.instance().device_manager().exception(dev_type, dev_id, dev_sid, dev_status);
		Bundle bundle = new Bundle();
		bundle.putInt("dv_type", dev_type);
		bundle.putInt("dv_id", dev_id);
		bundle.putInt("dv_sid", dev_sid);
		bundle.putInt("dv_status", dev_status);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_EXCEPTION_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Stores the new Data value, then sets status 3, the same status
	 * server_notify_remove_device_message sets after an add.
	 */
	protected void server_send_device_status_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		int dev_data = data.getInt("Data");
		XData.instance().device_manager().data(dev_type, dev_id, dev_sid,dev_data);	
		XData.instance().device_manager().status(dev_type, dev_id, dev_sid,3);
		Bundle bundle = new Bundle();
		bundle.putInt("dv_type", dev_type);
		bundle.putInt("dv_id", dev_id);
		bundle.putInt("dv_sid", dev_sid);
		bundle.putInt("dv_data", dev_data);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_STATUS_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}

	protected void server_send_device_online_or_offline_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		int dev_status = data.getInt("Online");
			// Online 0 becomes status 2; any other value, not only 1, becomes status 1.
			if(dev_status == 0)
				XData.instance().device_manager().status(dev_type, dev_id, dev_sid,2);
			else
				XData.instance().device_manager().status(dev_type, dev_id, dev_sid,1);
		Bundle bundle = new Bundle();
		bundle.putInt("dv_type", dev_type);
		bundle.putInt("dv_id", dev_id);
		bundle.putInt("dv_sid", dev_sid);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_ON_OR_OFFLINE_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}

	
	/**
	 * Handles per-device timer and info messages by MessageType. Type 1 updates the model by
	 * TimeType: 1 stores a single time, 2 stores a start and end time for the given Group, 3
	 * clears group 1, 5 stores a level from DeviceSensor. Type 2 clears the single time. Type 4
	 * forwards signal strength, type 5 forwards a version, and every other type, including 1 and 2
	 * after their model change, posts only the type and device triple, all under the area-time
	 * code.
	 */
	protected void res_area_time_message(String request) throws JSONException {
		JSONObject data = new JSONObject(request);
		int type = data.getInt("MessageType");
		int dev_type = data.getInt("DeviceType");
		int dev_id = data.getInt("DeviceId");
		int dev_sid = data.getInt("DeviceSid");
		if (type == 0x01) {
			int time_type = data.getInt("TimeType");
			// Each part is zero-padded by byte_str, so 8, 5 and 0 give "08:05:00".
			if (time_type == 0x01) {
				int hour = data.getInt("Hour1");
				int min = data.getInt("Minute1");
				int sec = data.getInt("Second1");
				String time = "" + datamap.byte_str(hour) + ":" + datamap.byte_str(min) + ":" + datamap.byte_str(sec);
				XData.instance().device_manager().time(dev_type, dev_id, dev_sid, time);
			}

		// Group times read both Hour1 to Second1 and Hour2 to Second2, and store them for the
		// given group.
		if (time_type == 0x02) {
			int group = data.getInt("Group");
			int hour = data.getInt("Hour1");
			int min = data.getInt("Minute1");
			int sec = data.getInt("Second1");
			String time = "" + datamap.byte_str(hour) + ":" + datamap.byte_str(min) + ":" + datamap.byte_str(sec);
			hour = data.getInt("Hour2");
			min = data.getInt("Minute2");
			sec = data.getInt("Second2");
			String time1 = "" + datamap.byte_str(hour) + ":" + datamap.byte_str(min) + ":" + datamap.byte_str(sec);
			XData.instance().device_manager().group_time(dev_type, dev_id, dev_sid, group, time, time1);
		}
			if (time_type == 0x03) {	
				// Clears group 1 only, by writing empty strings.
				XData.instance().device_manager().group_time(dev_type, dev_id, dev_sid,1,"","");
			}
			
			if (time_type == 0x05) {
				int level = data.getInt("DeviceSensor");
				XData.instance().device_manager().Device_level(dev_type, dev_id, dev_sid,level);
			}
		}
		if (type == 0x02) {
			XData.instance().device_manager().time(dev_type, dev_id, dev_sid, "");
		}
		if (type == 0x04) {
			int dev_sigle = data.getInt("Strength");
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("dev_type", dev_type);
			bundle.putInt("dev_id", dev_id);
			bundle.putInt("dev_sid", dev_sid);
			bundle.putInt("dev_sigle", dev_sigle);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}else if(type == 0x05)
		{
			// Read from the lowercase key version, unlike the Version key used elsewhere, and sent
			// as a long.
			long dev_data = data.getInt("version");
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("dev_type", dev_type);
			bundle.putInt("dev_id", dev_id);
			bundle.putInt("dev_sid", dev_sid);
			bundle.putLong("dev_data", dev_data);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}
		else
		{
			Bundle bundle = new Bundle();
			bundle.putInt("type", type);
			bundle.putInt("dev_type", dev_type);
			bundle.putInt("dev_id", dev_id);
			bundle.putInt("dev_sid", dev_sid);
			Message msg = new Message();
			msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA;
			msg.setData(bundle);
			handler().sendMessage(msg);
		}
	}

	/**
	 * Saves the chosen scene as the selected one in local storage and posts an empty bundle, so
	 * receivers read the selection from storage.
	 */
	protected void res_scene_message(String request) throws JSONException {
		int secenid = new JSONObject(request).getInt("SceneId");
		Bundle bundle = new Bundle();
		XLocalStorage.instance().selectesenece(secenid);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_SELECT_SCENE;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Posts signal strength with type 4 and the same keys as the type 4 branch of
	 * res_area_time_message, so both sources give one bundle layout.
	 */
	public void device_signal(String request) throws JSONException
	{
		JSONObject data = new JSONObject(request);
		int devce_type = data.getInt("DeviceType");
		int devce_id = data.getInt("DeviceId");
		int devce_sid = data.getInt("DeviceSid");		
		int dev_sigle = data.getInt("Strength");
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0x04);		
		bundle.putInt("dev_type", devce_type);
		bundle.putInt("dev_id", devce_id);
		bundle.putInt("dev_sid", devce_sid);
		bundle.putInt("dev_sigle", dev_sigle);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);
	}
	
	/**
	 * Posts two version numbers under the area-time code with type 5. It shares type 5 with
	 * res_area_time_message but carries number1 and number2 instead of the device triple and
	 * dev_data, so receivers must check which keys are present.
	 */
	public void way_version(String request) throws JSONException
	{
		JSONObject data = new JSONObject(request);
		int number1 = data.getInt("version1");
		int number2 = data.getInt("version2");
		Bundle bundle = new Bundle();
		bundle.putInt("type", 0x05);	
		bundle.putInt("number1", number1);
		bundle.putInt("number2", number2);
		Message msg = new Message();
		msg.what = XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA;
		msg.setData(bundle);
		handler().sendMessage(msg);		
	}
	
	
	
	/**
	 * Inner helper created together with its XReceivePackage; its methods read a JSONObject
	 * already built by the caller and write into the XData managers.
	 */
	public class DataMap {
		
		public void clear() {
			
		}
		
		/**
		 * Formats a time part with at least two digits: 0 gives "00", 7 gives "07", 45 stays "45",
		 * and values of 100 or more keep all their digits.
		 */
		public String byte_str(int v)
		{
			String s_byte = ""+v;
			if(v == 0)
				s_byte = "00";
			else if(v < 10)
				s_byte = "0"+v;
			else
				s_byte = ""+v;
			
			return s_byte;
		}
		
		/**
		 * Adds an area and its devices unless the area already exists; in that case it returns
		 * before reading DeviceNumber, and the existing device list is kept. If the lookup itself
		 * throws, the area is added anyway and its devices follow.
		 */
		public void area_add(JSONObject data) throws JSONException
		{
			int areaid = data.getInt("AreaId");
			String name = data.getString("AreaName");
			XData.AreaManager.AreaInfo areainfo = null;
			try {
				areainfo = XData.instance().area_manager().get(areaid);
				if(areainfo != null)
					return;
				XData.instance().area_manager().add(areaid, name);
			} catch (Exception e) {
				XData.instance().area_manager().add(areaid, name);
			}
			
			int devicernumber = data.getInt("DeviceNumber");
			if(devicernumber != 0)
			{
				JSONArray devices = data.getJSONArray("Devices"); 
				for (int j = 0; j < devices.length(); j++) {
					JSONObject dv = devices.getJSONObject(j);
					int type = dv.getInt("DeviceType");
					int id = dv.getInt("DeviceId");
					int sid = dv.getInt("DeviceSid");
					XData.instance().area_manager().add_device(areaid, type, id,sid);
				}				
			}
			
		}
		
		/**
		 * Counts every call in XData.addnumber, even when no scene is added. An empty name is
		 * replaced by a placeholder; only ids above 6 that are not yet present are added, and if
		 * the lookup throws the scene is added whatever its id. No devices are read here.
		 */
		public void scene_add(JSONObject data) throws JSONException
		{
			int sceneid = data.getInt("SceneId");
			XData.addnumber++;
			String name = data.getString("SceneName");
			if(name.equals(""))
				name = "未知场景";
			try {
				if((sceneid>6) && XData.instance().scene_manager().get(sceneid) == null)
					XData.instance().scene_manager().add(sceneid, name);
			} catch (Exception e) {
				XData.instance().scene_manager().add(sceneid, name);
			}
			
			
		}
		
		/**
		 * Stores one lock user record with its time text, keyed by the device triple and user id;
		 * the values are handed on as read, so duplicate handling rests with lockuserinfo_manager.
		 */
		public void lock_userinfo_add(JSONObject data) throws JSONException
		{
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int userid = data.getInt("UserId");
			int usertype = data.getInt("UserType");
			String name = data.getString("UserName");
			String time = data.getString("Time");			
				XData.instance().lockuserinfo_manager().add(type,id,sid,userid,usertype,time,name);
			
		}
		
		/**
		 * Same as lock_userinfo_add without the time field, writing to lockuser_manager.
		 */
		public void lock_user_add(JSONObject data) throws JSONException
		{
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int userid = data.getInt("UserId");
			int usertype = data.getInt("UserType");
			String name = data.getString("UserName");
				XData.instance().lockuser_manager().add(type,id,sid,userid,usertype,name);
			
		}
		
		
		/**
		 * Changes the action of one device already held in a scene.
		 */
		public void scene_update_cat(JSONObject data) throws JSONException
		{
			int sceneid = data.getInt("SceneId");
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int act = data.getInt("DeviceAct");
				XData.instance().scene_manager().update_device(sceneid, type, id, sid, act);
			
		}
		
		/**
		 * Keeps one link entry per device, keyed "type_id_sid", with its actions stored as
		 * "type_id_sid_act" strings; type 3, id 15, sid 2 and act 1 give "3_15_2" and "3_15_2_1".
		 * If the device already has an entry the action is added unless it is already listed;
		 * otherwise a new entry is created at the id from get_id. SceneId is required but the link
		 * is not tied to it.
		 */
		public void scene_link(JSONObject data) throws JSONException
		{
			int sceneid = data.getInt("SceneId");
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int act = data.getInt("DeviceAct");
			int index = XData.instance().class_drivelink().get_id();
			String device = "" + type + "_" + id + "_" + sid;			
			String deviceact = "" + type + "_" + id + "_" + sid+"_"+act;
			int i1 = XData.instance().class_drivelink().find_linkInfo_device(device);
			if(i1 != -1)
			{
				int k = XData.instance().class_drivelink().find_linkInfo_act(deviceact);
				if(k == -1)
					XData.instance().class_drivelink().add_device(i1, deviceact);
				
			}else
			{
				// The slot array is indexed from 0 while get_id's value is used as a 1-based entry
				// number, so the flag for entry n is areabyte[n-1]; get_id must return at least 1
				// here.
				XData.instance().class_drivelink().areabyte[index-1] = 1;
				XData.instance().class_drivelink().add(index, device);
				XData.instance().class_drivelink().add_device(index, deviceact);
				
			}
						
		}
		
		/**
		 * Creates a new action-link entry for the triggering "type_id_sid_act" key and appends
		 * each linked device's own four-part key to it. Unlike scene_link, no existing entry is
		 * looked up first. DeviceNumber only gates reading LinkDevices; the loop follows the array
		 * length.
		 */
		public void link_add(JSONObject data) throws JSONException
		{
			int sceneid = data.getInt("SceneId");
			int type = data.getInt("DeviceType");
			int id = data.getInt("DeviceId");
			int sid = data.getInt("DeviceSid");
			int act = data.getInt("DeviceAct");
			String device_act = ""+type+"_"+id+"_"+sid+"_"+act;
			int index = XData.instance().class_actlink().get_id();
			XData.instance().class_actlink().areabyte[index-1] = 1;
			XData.instance().class_actlink().add(index, device_act);
			
			int devicernumber = data.getInt("DeviceNumber");
			if(devicernumber != 0)
			{
				JSONArray devices = data.getJSONArray("LinkDevices"); 
				for (int j = 0; j < devices.length(); j++) {
					JSONObject dv = devices.getJSONObject(j);
					int linktype = dv.getInt("LinkDeviceType");
					int linkid = dv.getInt("LinkDeviceId");
					int linksid = dv.getInt("LinkDeviceSid");
					int linkact = dv.getInt("LinkDeviceAct");
					String link_device_act = ""+linktype+"_"+linkid+"_"+linksid+"_"+linkact;
					String device = "" + linktype + "_" + linkid + "_" + linksid+"_"+linkact;		
					XData.instance().class_actlink().add_device(index, device);
				}				
			}
			
		}
		
		
		/**
		 * Replaces an area's device list: every device is removed first and only then is Devices
		 * read, so a message without that array leaves the area empty and ends with a
		 * JSONException. Unlike area_add it ignores DeviceNumber and does not check that the area
		 * exists.
		 */
		public void area_update(JSONObject data) throws JSONException
		{
			int areaid = data.getInt("AreaId");
			XData.instance().area_manager().remove_all_device(areaid);
			JSONArray devices = data.getJSONArray("Devices"); 
			for (int j = 0; j < devices.length(); j++) {
				JSONObject dv = devices.getJSONObject(j);
				int type = dv.getInt("DeviceType");
				int id = dv.getInt("DeviceId");
				int sid = dv.getInt("DeviceSid");
				XData.instance().area_manager().add_device(areaid, type, id,sid);
			}
		}
		
		
	}

}
