/*
 * Builds JSON command and query messages for a home-control gateway and hands each serialized
 * string to GetString's sendmessage. The messages cover login, area and scene control, device,
 * area and scene edits, lock users and passwords, cameras, and warning registration. Many methods
 * first draw a random long, store it in the shared XData.instance().version, and send it as
 * "Version", so that field holds the token of the most recent such request. The native side is
 * initialized and its thread started only in send_login_message; the other methods call
 * sendmessage directly. Messages with the same "Type" are told apart by their integer "Apptype".
 */
package com.brasalix.myxhome.components;

import com.home.ndk.GetString;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XSendPackage {

	/********************************** 单例类   ********************************************/
	
	
	private static XSendPackage instance_ = null;						//本类对象指针引用	
	
	//构造函数
	public XSendPackage(){
		
	}
	
	//获得盖本类的实类
	public static XSendPackage instance(){
		// Creates the shared instance on the first call and returns that same object afterwards.
		// The class keeps no per-instance state, so an object made through the public constructor
		// sends in the same way.
		if(instance_ == null)
			instance_ = new XSendPackage();
		return instance_;
	}
	
	public void send_login_message(String name,String pwd) throws Exception{
		
		
		// Native initialization and thread start happen here and in no other method, before the
		// login JSON is sent.
		GetString.getInstance().nativeInitilize();
		
		GetString.getInstance().nativeThreadStart();
		
		
		JSONObject user = new JSONObject();

        // A JSONException while building is caught and printed, and because sendmessage is inside
        // the try, nothing is sent in that case. Exceptions thrown by sendmessage itself propagate
        // through the throws clause.
        try {
            user.put("Type","login");
            user.put("Name", name);
            user.put("Pwd",pwd);
            // OldName and Version are fixed literals and are sent with every login, whatever name
            // and password are passed.
            user.put("OldName", "jiangsu");
            user.put("Version", "233");
            
            GetString.getInstance().sendmessage(user.toString());
        }
        catch(JSONException e) {
            e.printStackTrace();
        }
	}
	
	
	//区域控制
	public void send_area_control_message(int type,int group,long id,int sid,int time_type,int hour1,int minute1,int second1,
			int hour2,int minute2,int second2,long data,int level) throws Exception{

		
		// Unlike login, this method has no try/catch, so a JSONException from put reaches the
		// caller.
		JSONObject josndata = new JSONObject();

        josndata.put("Type","areacontorl");
        // For timed control (time_type 2), each hour and minute is zero-padded to two digits so
        // the local schedule strings read HH:MM:SS. For example, hour1=7 gives "07", hour1=0 gives
        // "00", and hour1=12 gives "12".
        if(time_type==2){
        	String ghour1,ghour2,gminute1,gminute2;
        	//时间设置，先凑时间
        		if(hour1 == 0)
        			ghour1 = "00";
        		else if(hour1 < 10)
        			ghour1 = "0"+hour1;
        		else
        			ghour1 = hour1+"";
        		
        		if(hour2 == 0)
        			ghour2 = "00";
        		else if(hour2 < 10)
        			ghour2 = "0"+hour2;
        		else
        			ghour2 = hour2+"";
        		
        		if(minute1 == 0)
        			gminute1 = "00";
        		else if(minute1 < 10)
        			gminute1 = "0"+minute1;
        		else
        			gminute1 = minute1+"";
        		
        		if(minute2 == 0)
        			gminute2 = "00";
        		else if(minute2 < 10)
        			gminute2 = "0"+minute2;
        		else
        			gminute2 = minute2+"";
        		
        		// The seconds are always written as "00", so second1 and second2 are never used.
        		// For example, hour1=7 and minute1=5 give "07:05:00".
        		String time1 = ghour1+":"+gminute1+":"+"00";
        		String time2 = ghour2+":"+gminute2+":"+"00";
        		// The local device record is updated before the message is sent, so it already
        		// shows the new window even if sending then throws.
        		XData.instance().device_manager().group_time(type, id, sid, group, time1, time2);
        	}
    	     		
        		
        		// time_type 3 clears the stored window by passing empty strings for both times.
        		// These checks are separate ifs, but a single time_type matches at most one of
        		// them.
        		if(time_type==3){
        			//时间清空，清空时间
        			String time1 = "";
            		String time2 = "";
            		XData.instance().device_manager().group_timeclear(type, id, sid, group, time1, time2);
        		}
       
        	// For time_type 5 the caller's data is replaced by level, so the "Data" field carries
        	// the level value.
        	if(time_type==5)
        		data =level;
            
            josndata.put("DeviceType", type);	//控制设备
            josndata.put("DeviceId",id);		//控制设备
            josndata.put("DeviceSid",sid);
            
            josndata.put("TimeType", time_type);	//定时类型
        	josndata.put("Group",group);			//控制的路数
        	// The JSON gets the raw unpadded ints. The padded strings above go only to the local
        	// device manager.
        	josndata.put("Hour1",hour1);			//定时开始
        	josndata.put("Minute1", minute1);
        	// Both second fields are always 0, matching the "00" seconds used locally.
        	josndata.put("Second1", 0);
        
    		josndata.put("Hour2", hour2);			//定时结束
    		josndata.put("Minute2", minute2);
        	josndata.put("Second2", 0);
        
        	josndata.put("Data",data);				//控制参数
    		
    		
    		GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//情景控制
	public void send_scene_control_message(int sceneid) throws Exception{
		JSONObject josndata = new JSONObject();

      // Scene control carries only the scene id, with no version token.
      josndata.put("Type","scenecontorl");
      josndata.put("SceneId",sceneid);
		
		GetString.getInstance().sendmessage(josndata.toString());	
		
	}
	
	//添加RF
		public void send_addrf_control_message(int tdevice) throws Exception{
			JSONObject josndata = new JSONObject();

	      // The lowercase key "devicetype" differs from the "DeviceType" used in the other
	      // messages, so the receiver reads it under this exact spelling.
	      josndata.put("Type","rfnet");
	      josndata.put("devicetype",tdevice);
			GetString.getInstance().sendmessage(josndata.toString());	
			
		}
	
	//密码设置
	
	public void send_password_update_message(int is_admin,String new_pwd) throws Exception{
		JSONObject josndata = new JSONObject();

		josndata.put("Type","updatepwd");
		josndata.put("Admin",is_admin);
		// The user name comes from local storage, not from an argument, so it must have been
		// stored before this call.
		josndata.put("Username",XLocalStorage.instance().name());
		josndata.put("Pwd",new_pwd);
		
		
		GetString.getInstance().sendmessage(josndata.toString());

	}
	//发送wifi管理员密码
	public void send_wifi_update_message(String name,String new_pwd) throws Exception{
		JSONObject josndata = new JSONObject();

		// The Wi-Fi name and the new password are sent as given, without a version token.
		josndata.put("Type","wifipwd");
		josndata.put("Wifi",name);
		josndata.put("Pwd",new_pwd);
		
		GetString.getInstance().sendmessage(josndata.toString());

	}
	
	//发送设备在线
	public void send_device_in_net() throws Exception{
		JSONObject josndata = new JSONObject();

		// This message carries only its Type field.
		josndata.put("Type","innet");
		
		GetString.getInstance().sendmessage(josndata.toString());

	}
		
	//修改设备名称
	public void send_modify_device_name_message(int type,long id,int sid,String name) throws Exception{
		
		
		// The Random is seeded with the current time in milliseconds, and its first nextLong
		// becomes the request token. The token is stored in XData.instance().version before
		// sending, so a reply can be matched against the latest request.
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

		josndata.put("Type","senddevicename");
		josndata.put("Version",rdom);
		josndata.put("DeviceType",type);
		// The long id is narrowed to int, so only its low 32 bits are sent. An id of 4294967297
		// (2^32+1) is sent as 1.
		josndata.put("DeviceId",(int)id);
		josndata.put("DeviceSid", sid);
		josndata.put("Name",name);
		
		
		GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//删除设备
	public void send_remove_device_message(int type,long id,int sid,boolean is_add) throws Exception{
		
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();
		
		// This is the same token-and-device layout as the rename message, without a name. The
		// is_add argument does not go into the message.
		josndata.put("Type","devicedel");
		josndata.put("Version",rdom);
		josndata.put("DeviceType",type);
		josndata.put("DeviceId",(int)id);
		josndata.put("DeviceSid",sid);
		
		
		GetString.getInstance().sendmessage(josndata.toString());
		
	}
	
	//遥控控制
	public void send_remote_control_message(int devicetype,long id,int sid,byte[] todata) throws Exception{
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","remote");
       
        josndata.put("DeviceType",  devicetype);
        josndata.put("DeviceId",(int)id);
        josndata.put("DeviceSid",sid);
        // todata must hold at least four elements, or indexing throws
        // ArrayIndexOutOfBoundsException before anything is sent. Each byte is put as a number in
        // the range -128 to 127.
        josndata.put("Command",todata[0]);
        josndata.put("Vaule", todata[1]);
        josndata.put("Vaule1", todata[2]);
        josndata.put("Vaule2", todata[3]);
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//遥控控制
	public void send_remote_code_control_message(int devicetype,long id,int sid,int comd,int code) throws Exception{
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","remote");
       
        josndata.put("DeviceType",  devicetype);
        josndata.put("DeviceId",(int)id);
        josndata.put("DeviceSid",sid);
        // This uses the same "remote" layout as the byte-array variant, but the command and code
        // come from ints and the last two values are fixed at 0.
        josndata.put("Command",comd);
        josndata.put("Vaule", code);
        josndata.put("Vaule1", 0);
        josndata.put("Vaule2", 0);
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//遥控控制
		public void send_air_control_message(int devicetype,long id,int sid) throws Exception{
			
			JSONObject josndata = new JSONObject();

	        // "remotefind" sends only the device triple, with no command values.
	        josndata.put("Type","remotefind");
	       
	        josndata.put("DeviceType",  devicetype);
	        josndata.put("DeviceId",(int)id);
	        josndata.put("DeviceSid",sid);
	       
	        GetString.getInstance().sendmessage(josndata.toString());
		}
	
	
	
	//修改情景名称
	public void send_scene_update_name(int sceneid,String name) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        // "updateinfo" messages are told apart by Apptype. Here 2 pairs with SceneId and
        // SceneName.
        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 2);
        josndata.put("Version", rdom);
        josndata.put("SceneId", sceneid);
        josndata.put("SceneName", name);
        
        GetString.getInstance().sendmessage(josndata.toString());
        
	}
	
	//发送设置场景定时信息
	public void send_scene_update_time(int sceneid,int hour,int minute,int week) throws Exception{
		
	}
	
	public void send_scene_time() throws Exception{
	    
	    }
	
	
	
	

	//删除情景组定时
	public void send_scene_del_time(int sceneid) throws Exception{
	
	}
	
	//删除情景（只删除编号不小于7的情景）
	public void send_scene_del(int sceneid) throws Exception{
		// Only scene ids of 7 and above are deleted. A smaller id sends nothing and also leaves
		// XData.instance().version unchanged, because the token is drawn inside the branch.
		if(sceneid>=7){
			Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
			
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","updateinfo");
	        josndata.put("Apptype",3);
	        josndata.put("Version", rdom);
	        josndata.put("SceneId",sceneid);
	        
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	        	
		}
        
        
        
	}
	
	
	public void send_scene_ini(int sceneid) throws Exception{
	
	}

	
	//发送设置区域名称信息
	public void send_area_update_name(int areaid,String name) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        // An area rename carries AreaId and AreaName under its own Apptype.
        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 4);
        josndata.put("Version", rdom);
        josndata.put("AreaId",areaid);
        josndata.put("AreaName", name);
        
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//发送删除区域信息
	public void send_area_del(int areaid) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
		JSONObject josndata = new JSONObject();

        // An area delete carries only AreaId, so the receiver identifies the area by id alone.
        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 5);
        josndata.put("Version",rdom);
        josndata.put("AreaId",areaid);
        
        GetString.getInstance().sendmessage(josndata.toString());
		
	}
	
	//发送添加设备到情景组信息
	public void send_scene_add_device(int sceneid,int type,int id,int sid,int act) throws Exception{
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        // The scene add, update and delete-device messages share this field layout and differ only
        // in Apptype (6, 16 and 7).
        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 6); 
        josndata.put("Version",rdom);
        josndata.put("SceneId",sceneid);
        
        josndata.put("DeviceType", type);
        josndata.put("DeviceId", id);
        josndata.put("DeviceSid", sid);
        josndata.put("DeviceAct", act);
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//添加摄像头
	public void send_camera_add(int channle,String serial,String name,String validate) throws Exception{
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","updateinfo");
        // The camera channel, serial, name and validation string go into the request as given.
        josndata.put("Apptype", 38); 
        josndata.put("Version",rdom);
        josndata.put("Channle",channle);
        
        josndata.put("Serial", serial);
        josndata.put("Name", name);
        josndata.put("Validate", validate);
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//删除摄像头
	public void send_camera_del(int channle,String serial) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();
        
        josndata.put("Type","updateinfo");
        // Removal identifies the camera by channel and serial only.
        josndata.put("Apptype", 49); 
        josndata.put("Version",rdom);
        josndata.put("Channle", channle);
        josndata.put("Serial", serial);
        
        GetString.getInstance().sendmessage(josndata.toString());
        
	}
	
	//修改情景组信息
	public void send_scene_update_device(int sceneid,int type,int id,int sid,int act) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 16); 
        josndata.put("Version",rdom);
        josndata.put("SceneId",sceneid);
        
        josndata.put("DeviceType", type);
        josndata.put("DeviceId", id);
        josndata.put("DeviceSid", sid);
        josndata.put("DeviceAct", act);
        
        GetString.getInstance().sendmessage(josndata.toString());
        
	}
	
	//删除情景组中的设备
	public void send_scene_del_device(int sceneid,int type,int id,int sid,int act) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 7); 
        josndata.put("Version",rdom);
        josndata.put("SceneId",sceneid);
        
        josndata.put("DeviceType", type);
        josndata.put("DeviceId", id);
        josndata.put("DeviceSid", sid);
        josndata.put("DeviceAct", act);
        
        GetString.getInstance().sendmessage(josndata.toString());
	}
	public void send_scene_add(int sceneid) throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 19); 
        josndata.put("Version",rdom);
        josndata.put("SceneId",sceneid);
  
        GetString.getInstance().sendmessage(josndata.toString());
	}
	public void send_scene_update(int sceneid) throws Exception{
	
	}
	
	
	//添加区域
	public void send_area_add(int areaid,ArrayList<String> dvs) throws Exception{
		// A fixed default name is always sent, because the method has no name parameter.
		String name = "未知区域";
		
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
			
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","updateinfo");
	        josndata.put("Apptype", 9); 
	        josndata.put("Version",rdom);
	        josndata.put("AreaId",areaid);
	        josndata.put("AreaName", name);
	        // DeviceNumber equals the list size, so it always matches the length of the "Devices"
	        // array built below.
	        josndata.put("DeviceNumber",dvs.size());
	        
	        JSONArray jsonArray =new JSONArray();
	        int size = dvs.size();
	    	
	    	for(int i=0;i<size;i++){
	    		// Each entry must be "type_id_sid". For example, "3_1024_2" gives DeviceType 3,
	    		// DeviceId 1024 and DeviceSid 2. An entry with fewer than three parts, or with
	    		// non-numeric parts, throws before anything is sent.
	    		String s[] = dvs.get(i).split("_");
	    		JSONObject josndata1 = new JSONObject();

	    		josndata1.put("DeviceType",Integer.parseInt(s[0]));
	    		josndata1.put("DeviceId",Integer.parseInt(s[1]));
	    		josndata1.put("DeviceSid",Integer.parseInt(s[2]));
	    		
	    		jsonArray.put(josndata1);
	        }
		    josndata.put("Devices", jsonArray);	    
	
		    //发送到列表请求
	        GetString.getInstance().sendmessage(josndata.toString());
	        
	}
	
	//修改区域信息
	public void send_area_update(int areaid,ArrayList<String> dvs) throws Exception{

		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
			
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","updateinfo");
	        josndata.put("Apptype", 10); 
	        josndata.put("Version",rdom);
	        josndata.put("AreaId",areaid);
	        // This is the same layout as send_area_add, minus AreaName, under Apptype 10.
	        josndata.put("DeviceNumber",dvs.size());
	        
	        JSONArray jsonArray =new JSONArray();
	        int size = dvs.size();
	    	
	    	for(int i=0;i<size;i++){
	    		String s[] = dvs.get(i).split("_");
	    		JSONObject josndata1 = new JSONObject();

	    		josndata1.put("DeviceType",Integer.parseInt(s[0]));
	    		josndata1.put("DeviceId",Integer.parseInt(s[1]));
	    		josndata1.put("DeviceSid",Integer.parseInt(s[2]));
	    		
	    		jsonArray.put(josndata1);
	        }
		    josndata.put("Devices", jsonArray);	    
		
		    //发送到列表请求
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	

	//发送联动增加请求
	//驱动联动
	public void send_scene_driveact_linkd(int sceneid,int type,int id,int sid,int act) throws Exception{
		
		// The key joins the four values with underscores. For example, type 1, id 20, sid 3 and
		// act 0 give "1_20_3_0", which identifies the driving device and action in the actlink
		// table.
		String key = type+"_"+id+"_"+sid+"_"+act;
		
		int index = XData.instance().class_actlink().find_linkdInfo_device(key);
		// The index returned by the lookup is passed straight to get, so the link record for this
		// key must already exist in XData.
		XData.LinkDeivceInfo linkinfo = XData.instance().class_actlink().get(index);
		
		int size = linkinfo.dvs.size();
		 Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","updateinfo");
        josndata.put("Apptype", 12); 
        josndata.put("Version",rdom);
        josndata.put("SceneId",sceneid);
        
        josndata.put("DeviceType",type);
        josndata.put("DeviceId", id);
        josndata.put("DeviceSid", sid);
        josndata.put("DeviceAct", act);
        // LINKNumber is the size of the record's dvs list and matches the number of LinkDevices
        // entries.
        josndata.put("LINKNumber", size);
        
        JSONArray jsonArray =new JSONArray();
        
        for(int i=0;i<size;i++){
        	
        	JSONObject josndata1 = new JSONObject();
        	// Linked entries have four parts, "type_id_sid_act". For example, "2_7_1_1" gives
        	// LinkDeviceType 2, LinkDeviceId 7, LinkDeviceSid 1 and LinkDeviceAct 1.
        	String s[] = linkinfo.dvs.get(i).split("_");
    		josndata1.put("LinkDeviceType",Integer.parseInt(s[0]));
    		josndata1.put("LinkDeviceId",Integer.parseInt(s[1]));
    		josndata1.put("LinkDeviceSid",Integer.parseInt(s[2]));
    		josndata1.put("LinkDeviceAct",Integer.parseInt(s[3]));
    		
    		jsonArray.put(josndata1);
    		
        }
        josndata.put("LinkDevices", jsonArray);	    
        
        
		     
		    //发送到列表请求
	        GetString.getInstance().sendmessage(josndata.toString());
		    	

	}
	
	

	//获取联动列表明细
	//获取驱动联动明细
	public void send_drive_act_link(int sceneid,int type,int id,int sid,int act) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        // "getupdateinfo" marks a query. Apptype 13 asks for the link details of one driving
	        // device and action in a scene.
	        josndata.put("Type","getupdateinfo");
	        josndata.put("Apptype", 13); 
	        josndata.put("Version",rdom);
	        josndata.put("SceneId",sceneid);
	        
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        josndata.put("DeviceAct", act);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//发送锁
	//获取锁联动
	public void send_drive_lock_user(int type,int id,int sid) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","getupdateinfo");
	        // Apptype 21 requests lock link data, while send_drive_lock_userinfo uses 20 for the
	        // lock's full user list. Both use the same device fields.
	        josndata.put("Apptype", 21); 
	        josndata.put("Version",rdom);
	        
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//发送锁
	//获取锁全部用户
	public void send_drive_lock_userinfo(int type,int id,int sid) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","getupdateinfo");
	        josndata.put("Apptype", 20); 
	        josndata.put("Version",rdom);
	        
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//修改锁用户名字
	public void send_drive_lock_user_name(int type,int id,int sid,int userid,int usertype,String name) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        // Lock edits use the "lock_data" type. Apptype 1 renames one user, identified by
	        // UserId and UserType.
	        josndata.put("Type","lock_data");
	        josndata.put("Apptype", 1); 
	        josndata.put("Version",rdom);
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        josndata.put("UserId",userid);
	        josndata.put("UserType",usertype);
	        josndata.put("UserName",name);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//修改锁密码
	public void send_drive_lock_user_pwd(int type,int id,int sid,int len,String pwd) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","lock_data");
	        josndata.put("Apptype", 2); 
	        josndata.put("Version",rdom);
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        // PWDL carries the length the caller passes. It is not computed from pwd, so the two
	        // can disagree.
	        josndata.put("PWDL",len);
	        josndata.put("PWD",pwd);
	       
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//修改临时密码
	public void send_drive_lock_user_pwd_manage(int type,int id,int sid,int len,String pwd,int count,String time) throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","lock_data");
	        josndata.put("Apptype", 3); 
	        josndata.put("Version",rdom);
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        // The main-password fields are fixed at length 1 and "1". Only the TEMP fields, COUNT
	        // and TIME carry the caller's values.
	        josndata.put("PWDL",1);
	        josndata.put("PWD","1");
	        
	        josndata.put("TEMPPWD",pwd);
	        josndata.put("TEMPPWDL",len);
	        
	        // time is a whole number of minutes as text and is converted to seconds. For example,
	        // "30" becomes 1800. A non-numeric string throws NumberFormatException and nothing is
	        // sent.
	        int sceond = Integer.parseInt(time)*60;
	        
	        josndata.put("COUNT",count);
	        josndata.put("TIME",sceond);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	
	//获取情景设备列表
	public void send_scene_select() throws Exception{
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
			
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","getupdateinfo");
	        // This reads the version field that was just set to rdom, so it sends the same token
	        // as the other requests.
	        josndata.put("Version",XData.instance().version);
	        josndata.put("Apptype",17); 
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	public void send_warning_message() throws Exception{
		
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","getupdateinfo");
	        // Apptype 34 is a token-only query with no other fields.
	        josndata.put("Version",XData.instance().version);
	        josndata.put("Apptype",34); 
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	//发送获取情景联动列表请求
	public void send_scene_link(int scene) throws Exception{
		
		
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
			
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","getupdateinfo");
	        josndata.put("Apptype", 18); 
	        josndata.put("Version",rdom);
	        // Apptype 18 asks for the link list of one scene.
	        josndata.put("SceneId",scene);
	        
	       
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	public void send_scene_link_device(int sceneid,int type,int id,int sid,int act) throws Exception{
		
		
		 Random random = new Random(System.currentTimeMillis());       
		 long rdom = random.nextLong();XData.instance().version = rdom;
		
			JSONObject josndata = new JSONObject();

		        josndata.put("Type","getupdateinfo");
		        // This reuses Apptype 13 from send_drive_act_link but sends no DeviceAct field.
		        josndata.put("Apptype", 13); 
		        josndata.put("Version",rdom);
		        josndata.put("SceneId",sceneid);
		        
		        josndata.put("DeviceType",type);
		        josndata.put("DeviceId", id);
		        josndata.put("DeviceSid", sid);
		        
		        GetString.getInstance().sendmessage(josndata.toString());
			
	}
	public void send_scene_link_del_device(int sceneid,int type,int id,int sid) throws Exception{
		
		
		 Random random = new Random(System.currentTimeMillis());       
			long rdom = random.nextLong();		XData.instance().version = rdom;
		
			JSONObject josndata = new JSONObject();

	        josndata.put("Type","updateinfo");
	        // Apptype 20 here is an "updateinfo" edit. The same number under "getupdateinfo" is
	        // the lock user-list query, so Type and Apptype must be read together.
	        josndata.put("Apptype", 20); 
	        josndata.put("Version",rdom);
	        josndata.put("SceneId",sceneid);
	        
	        josndata.put("DeviceType",type);
	        josndata.put("DeviceId", id);
	        josndata.put("DeviceSid", sid);
	        
	        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	//预警注册
	public void send_warning_regist(String phone) throws Exception{
		
		JSONObject josndata = new JSONObject();

       josndata.put("Type","res_message");
       // Register 1 turns warning registration on; send_warning_regist_close sends 0 with the same
       // Token field, which carries the phone argument.
       josndata.put("Register", 1);
        josndata.put("Token",phone);
      
         
        GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
	
	//预警注册关闭
	public void send_warning_regist_close(String phone) throws Exception{
		
		JSONObject josndata = new JSONObject();
		
		josndata.put("Type","res_message");
		josndata.put("Register", 0);
		josndata.put("Token",phone);
		
		
		GetString.getInstance().sendmessage(josndata.toString());
	}
	
	
		
	//预警查询
	public void send_warning_regist_find(String phone) throws Exception{
		
		
	}
	
	
	
	
	
	
	
	public void send_warning_clock() throws Exception{
		
		// The name, password and warning phone are all read from local storage, so they must have
		// been saved before this call.
		String username =XLocalStorage. instance().name();
		String userpwd =XLocalStorage. instance().pwd();
		long warning_phone =XLocalStorage. instance().warning_phone();

		JSONObject user = new JSONObject();

	       try {
	           user.put("Type","warning_clock");
	           user.put("Name", username);
	           user.put("Pwd",userpwd);
	           // The long phone is sent as a decimal string. For example, 123 becomes "123".
	           user.put("Phone", warning_phone+"");
	           
	           GetString.getInstance().sendmessage(user.toString());
	       }
	       catch(JSONException e) {
	           e.printStackTrace();
	       }
	}
	
	
	public void send_camera_message() throws Exception{
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","getupdateinfo");
        // Apptype 51 is a token-only camera query. It and the camera list query (Apptype 39)
        // differ only in that number.
        josndata.put("Version", XData.instance().version);
        josndata.put("Apptype", 51);
        GetString.getInstance().sendmessage(josndata.toString());
	}
	//获取摄像头列表
	public void send_camera_list() throws Exception{
		
		Random random = new Random(System.currentTimeMillis());       
		long rdom = random.nextLong();		XData.instance().version = rdom;
		
		JSONObject josndata = new JSONObject();

        josndata.put("Type","getupdateinfo");
        josndata.put("Version",XData.instance().version);
        josndata.put("Apptype",39); 
        GetString.getInstance().sendmessage(josndata.toString());
        
        
	}
	
	
	
	
}
