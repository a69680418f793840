/*
 * Keeps the app's in-memory model of a home system in one lazily built shared object. It holds
 * devices keyed by decimal "type_id_sid" strings, plus a fixed category table, scenes, areas, two
 * link tables, lock user records, cameras and a fixed table of numbered string lists.
 * DeviceManager is the hub: adding a device files its key under the category given by the low four
 * bits of its type, and removing one first strips the key from every category, scene and area.
 * Scenes and areas hand out ids 1 to 20 through 20-slot byte arrays, and renumber_id compacts the
 * ids to 1..n. UnpackData turns a device's raw long value into a small JSON string, and
 * writeFileToSD appends time-stamped lines to a text file on external storage.
 */
package com.brasalix.myxhome.components;

import android.os.Environment;
import android.util.Log;
import android.util.SparseArray;

import java.io.File;
import java.io.RandomAccessFile;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class XData {
	/**
	 * Category codes. DeviceManager derives a device's category from the low four bits of its
	 * type, so type 0x12 files under category 0x02 and type 0x35 under 0x05.
	 */
	public static final int DEVICE_CLASSIFY_ELECTRONIC_CONTROL = 0x01;	//电控器
	public static final int DEVICE_CLASSIFY_LIGHT_CONTROL = 0x02;		//灯控
	public static final int DEVICE_CLASSIFY_PURDAH_CONTROL = 0x03;		//窗帘
	public static final int DEVICE_CLASSIFY_AIR_CONDITION= 0x04;		//空调
	public static final int DEVICE_CLASSIFY_SENSE_CONTROL = 0x05;		//传感器
	public static final int DEVICE_CLASSIFY_SECURITY_AND_PROTECTION = 0x06;		//安防
	public static final int DEVICE_CLASSIFY_SYSTEM = 0x07;		//系统
	public static final int DEVICE_CLASSIFY_REMOTE_CONTROL = 0x08;		//红外
	public static final int DEVICE_CLASSIFY_OTHER_CONTROL = 0x09;		//other
	public static final int DEVICE_CLASSIFY_Third_CONTROL = 0x0a;		//第三方接入
	public static final int DEVICE_CLASSIFY_LOCK_CONTROL = 0x0b;		//智能锁
	public static final int DEVICE_PIC = 4331;
	public static final int DEVICE_PIC1 = 4332;
	/**
	 * Device type codes. The low hex digit of each code is the category that add and login_add
	 * file it under, e.g. 0x46 & 0x0f = 6.
	 */
	public static final int DEVICE_TYPE_ELECTRONIC_CONTROL_01 = 0x01;	//电控器
	public static final int DEVICE_TYPE_PURDAH_CONTROL_03 = 0x03;		//窗帘
	public static final int DEVICE_TYPE_LIGHT_CONTROL_12 = 0x12;		//灯控面板
	public static final int DEVICE_TYPE_LIGHT_CONTROL_22 = 0x22;		//调光面板
	public static final int DEVICE_TYPE_LIGHT_CONTROL_32 = 0x32;		//无线灯控
	public static final int DEVICE_TYPE_LIGHT_CONTROL_42 = 0x42;		//灯控模组
	public static final int DEVICE_TYPE_LIGHT_CONTROL_52 = 0x52;
	public static final int DEVICE_TYPE_AIR_CONDITION_14 = 0x14;		//空调插座
	public static final int DEVICE_TYPE_SENSE_CONTROL_15 = 0x15;		//温湿传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_25 = 0x25;		//光照传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_35 = 0x35;		//烟雾传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_45 = 0x45;		//燃气传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_55 = 0x55;		//玻璃传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_65 = 0x65;		//空气传感器
	public static final int DEVICE_TYPE_SENSE_CONTROL_85 = 0x85;
	public static final int DEVICE_TYPE_SENSE_CONTROL_95 = 0x95;
	public static final int DEVICE_TYPE_SENSE_CONTROL_A5 = 0xa5;
	public static final int DEVICE_TYPE_SENSE_CONTROL_B5 = 0xb5;
	public static final int DEVICE_TYPE_SECURITY_AND_PROTECTION_16 = 0x16;	//门窗磁
	public static final int DEVICE_TYPE_SECURITY_AND_PROTECTION_26 = 0x26;	//被动红外
	public static final int DEVICE_TYPE_SECURITY_AND_PROTECTION_36 = 0x36;	//智能锁
	public static final int DEVICE_TYPE_SECURITY_AND_PROTECTION_46 = 0x46;	//智能猫眼
	public static final  int DEVICE_TYPE_SECURITY_AND_PROTECTION_86=0x86;
	public static final int DEVICE_TYPE_SYSTEM_17 = 0x17;	//智能网关
	public static final int DEVICE_TYPE_SYSTEM_27 = 0x27;	//无线中继
	public static final int DEVICE_TYPE_SYSTEM_37 = 0x37;	//场景开关
	public static final int DEVICE_TYPE_REMOTE_CONTROL_18 = 0x18;	//空调遥控
	public static final int DEVICE_TYPE_REMOTE_CONTROL_28 = 0x28;	//电视遥控
	public static final int DEVICE_TYPE_REMOTE_CONTROL_38 = 0x38;	//机顶盒遥控
	public static final int DEVICE_TYPE_SENSE_CONTROL_19 = 0x19;
	public static final int DEVICE_TYPE_SENSE_CONTROL_39 = 0x39;
	public static final int DEVICE_TYPE_DOG_CONTROL_29 = 0x29;
	public static final int DEVICE_TYPE_SENSE_CONTROL_49 = 0x49;
	/**
	 * Their low hex digit is 3, so both file under category 0x03; device_type_bg and UnpackData
	 * each have cases for them.
	 */
	public static final int DEVICE_PURDAH_CONTROL_1 = 0x13;
	public static final int DEVICE_PURDAH_CONTROL_2 = 0x23;
	/**
	 * These statics belong to the class, not the instance, so they keep their values when
	 * destroy() drops the instance; no method in this class reads or writes them.
	 */
	public static int error =0;
	public static int addnumber=0;
	public static int wifi=0;
	public static int alarm=0;	
	
	public long version = 0;
	
	/**
	 * Set by instance() on first use and set back to null by destroy().
	 */
	private static XData instance_ = null;	
	private DeviceManager device_mgr_;
	private SceneManager scene_mgr_;
	private AreaManager area_mgr_;
	private DeviceClassifyManager class_mgr_;
	private AirCodeManager class_air_;
	private DriveLinkage drivelink;
	private DriveLinkD actlinkdevice;
	private LockUser lockuser;
	private LockUserInfo lockinfo;
	private CameraManager cameraManager;
	
	public Date heattime = null;
	
	public int connect = 0;
	public boolean SCREEN_OFF = false;
	public Date screentime = null;
	
	public int loginret = 0;
	public int datareturn = 0;
	public long tmpTime = 0;
	
	public long aversion = 0;
	public int upatemessage = 0;
	public int relogin = 0;
	
	/**
	 * None of the methods in this class acquire this lock; any locking around the managers'
	 * collections is left to the code that uses them.
	 */
	public final Lock lock = new ReentrantLock();
	
	/**
	 * Counts CameraManager.add calls on this XData. While it is still 0 the first add skips the
	 * duplicate-serial check; it is never reset, not even by CameraManager.removeAll.
	 */
	public int readd = 0;
	
	CameraDeviceinfo InfoCopy = new CameraDeviceinfo();
	
	public boolean is_admin = false;
	public ArrayList<String> message = new ArrayList<String>();
	
	/**
	 * The constructor already builds every manager, so these lazy getters only build a new one
	 * after a field has been set to null; within this class only move() does that, and only for
	 * the device manager.
	 */
	public CameraManager camera_manager() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}
	
	/**
	 * After move() this builds a new, empty DeviceManager. Code still holding the earlier
	 * DeviceManager keeps using that object and its map, which are no longer reachable from here.
	 */
	public DeviceManager device_manager() {
		if (device_mgr_ == null) {
			device_mgr_ = new DeviceManager();
		}
		return device_mgr_;
	}
	
	public SceneManager scene_manager() {
		if (scene_mgr_ == null) {
			scene_mgr_ = new SceneManager();
		}
		return scene_mgr_;
	}
	
	public AreaManager area_manager() {
		if (area_mgr_ == null) {
			area_mgr_ = new AreaManager();
		}
		return area_mgr_;
	}
	
	public LockUser lockuser_manager() {
		if (lockuser == null) {
			lockuser = new LockUser();
		}
		return lockuser;
	}
	
	public LockUserInfo lockuserinfo_manager() {
		if (lockinfo == null) {
			lockinfo = new LockUserInfo();
		}
		return lockinfo;
	}
	
	/**
	 * Unlike the getters above, these four return their field as is; the constructor builds each
	 * one and nothing here replaces them, so they never return null.
	 */
	public DeviceClassifyManager class_manager() {
		return class_mgr_;
	}
	
	public AirCodeManager class_aircode() {
		return class_air_;
	}
	
	public DriveLinkage class_drivelink(){
		return drivelink;
	}
	
	public DriveLinkD class_actlink(){
		return actlinkdevice;
	}
	
	/**
	 * Builds every manager eagerly. DeviceManager.add and remove reach class_mgr_, scene_mgr_ and
	 * area_mgr_ through this enclosing object, so those must exist before any device is added or
	 * removed.
	 */
	public XData() {
		device_mgr_ = new DeviceManager();
		scene_mgr_ = new SceneManager();
		area_mgr_ = new AreaManager();
		class_mgr_ = new DeviceClassifyManager();
		class_air_ = new AirCodeManager();
		drivelink = new DriveLinkage();
		actlinkdevice = new DriveLinkD();
		lockuser = new LockUser();
		lockinfo = new LockUserInfo();
		cameraManager = new CameraManager();
	}
	
	/**
	 * Returns the shared object, building a new one on the first call and again on the first call
	 * after destroy().
	 */
	public static XData instance() {
		if (instance_ == null) {
			instance_ = new XData();
		}
		return instance_;
	}
	
	/**
	 * device_manager() builds a new, empty DeviceManager on its next call. The scene and area
	 * managers keep their objects, emptied of their entries and slots.
	 */
	public void move() {
		device_mgr_ = null;		
		// Both removeAll calls also replace the 20-slot id arrays, so get_id() on either manager
		// starts again at 1.
		scene_mgr_.removeAll();
		area_mgr_.removeAll();	
	}
	
	/**
	 * This drops the singleton and its data; the next instance() call builds a new one.
	 */
	public static void destroy() {
		instance_ = null;
	}
	
	/**
	 * Lock user records kept in insertion order. add always appends a new record, even when an
	 * equal one is already listed, and always returns 1.
	 */
	public class LockUser {
		public String device = "";
		public int id = 0;
		/**
		 * Collections.synchronizedList makes each single call atomic, but iterating over it still
		 * needs a synchronized block on the list itself.
		 */
		public List<LockUserId> dvs = Collections.synchronizedList(new ArrayList<LockUserId>());

		/**
		 * The parameter id goes into the record's device_id; this object's own id field is left
		 * unchanged.
		 */
		public int add(int type,int id,int sid,int userid,int usertype,String name) {

			LockUserId user = new LockUserId();
			user.device_id = id;
			user.device_type = type;
			user.device_sid=sid;
			user.userid=userid;
			user.usertype=usertype;
			user.name=name;
			
			dvs.add(user);
			
			return 1;
		}
		
		public int update() {
			
			return 1;
		}
		
		public void removeall(){
			dvs.clear();
			
		}
		
	}
	
	public class LockUserId {
		public int device_type = 0;
	    public int device_id = 0;
		public int device_sid = 0;
		public String name = "";
		public int userid = 0;
		public int usertype = 0;	
	}
	
	/**
	 * Same shape as LockUser, with a time string stored in each record as well.
	 */
	public class LockUserInfo {
		public String device = "";
		public int id = 0;
		public List<LockUserInfoID> dvs = Collections.synchronizedList(new ArrayList<LockUserInfoID>());

		/**
		 * tm is stored as given in the record's time field; it is not parsed or checked.
		 */
		public int add(int type,int id,int sid,int userid,int usertype,String tm,String name) {

			LockUserInfoID user = new LockUserInfoID();
			user.device_id = id;
			user.device_type = type;
			user.device_sid=sid;
			user.userid=userid;
			user.usertype=usertype;
			user.time=tm;
			user.name=name;
			
			dvs.add(user);
			
			return 1;
		}
		
		public int update() {
			
			return 1;
		}
		
		public void removeall(){
			dvs.clear();
			
		}
		
	}
	
	public class LockUserInfoID {
		public int device_type = 0;
	    public int device_id = 0;
		public int device_sid = 0;
		public String name = "";
		public String time = "";
		public int userid = 0;
		public int usertype = 0;	
	}
	
	/**
	 * Fixed table of eight categories set up in the constructor. Codes 0x04, 0x0a and 0x0b have no
	 * entry, so add_device ignores devices whose type low digit is 4, 10 or 11, e.g. type 0x14
	 * gives 4 and is never filed.
	 */
	public class DeviceClassifyManager {
		
		/**
		 * SparseArray keeps its keys sorted, so after construction position 0 is category 1 and
		 * the last position is category 9, although the entries are put in the order 1, 2, 3, 8,
		 * 6, 5, 7, 9.
		 */
		private SparseArray<DeviceClassifyInfo> map_ = new SparseArray<DeviceClassifyInfo>();
		
		public class DeviceClassifyInfo {
			public int id_ = 0;
			public String name_ = "";
			/**
			 * Device keys in decimal "type_id_sid" form; type 0x12, id 7, sid 1 gives "18_7_1".
			 * The same key may be listed more than once.
			 */
			public ArrayList<String> dvs = new ArrayList<String>();
			
			public DeviceClassifyInfo(int id, String name) {
				id_ = id;
				name_ = name;
			}
		}
		
		
		/**
		 * The second argument is the display name each category carries in name_.
		 */
		public DeviceClassifyManager() {
			
			map_.put(XData.DEVICE_CLASSIFY_ELECTRONIC_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_ELECTRONIC_CONTROL, "智能插座"));
			map_.put(XData.DEVICE_CLASSIFY_LIGHT_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_LIGHT_CONTROL, "智能开关"));
			map_.put(XData.DEVICE_CLASSIFY_PURDAH_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_PURDAH_CONTROL, "智能电机"));
			map_.put(XData.DEVICE_CLASSIFY_REMOTE_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_REMOTE_CONTROL, "智能家电"));
			map_.put(XData.DEVICE_CLASSIFY_SECURITY_AND_PROTECTION, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_SECURITY_AND_PROTECTION, "智能安防"));
			map_.put(XData.DEVICE_CLASSIFY_SENSE_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_SENSE_CONTROL, "智能传感"));
			map_.put(XData.DEVICE_CLASSIFY_SYSTEM, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_SYSTEM, "系统设备"));
			map_.put(XData.DEVICE_CLASSIFY_OTHER_CONTROL, new DeviceClassifyInfo(XData.DEVICE_CLASSIFY_OTHER_CONTROL, "其他控制器"));
		}
		
		
		public int size() {
			return map_.size();
		}
		
		public DeviceClassifyInfo get(int key) {	
			DeviceClassifyInfo info = map_.get(key);
			return info;
		}
		
		/**
		 * index is a position from 0 to size()-1 in ascending key order, not a category code;
		 * DeviceManager.remove walks the table this way and reads the code back from id_.
		 */
		public DeviceClassifyInfo getAt(int index) {	
			DeviceClassifyInfo info = map_.valueAt(index);
			return info;
		}
		

		/**
		 * Unknown category codes are ignored. A key already listed is appended again, and
		 * remove_device then drops only the first copy, since ArrayList.remove(Object) removes the
		 * first equal element.
		 */
		public void add_device(int classid, int type, int id, int sid) {
			DeviceClassifyInfo info = map_.get(classid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				map_.get(classid).dvs.add(key);
			}
		}

		
		public void remove_device(int classid, int type, int id, int sid) {
			DeviceClassifyInfo info = map_.get(classid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				if (map_.get(classid).dvs.contains(key)){
					map_.get(classid).dvs.remove(key);
				}
			}
		}
		
		/**
		 * Empties every category's device list but keeps all eight categories and their names.
		 */
		public void remove_all_device() {
			
			for (int i=0;i<map_.size();i++){
				DeviceClassifyInfo info = map_.valueAt(i);
				info.dvs.clear();
			}
		}
	}
	
	
	/**
	 * Map from the decimal "type_id_sid" key to a DeviceInfo. Every method rebuilds the key from
	 * its three numbers, so the same device must always be given with the same type, id and sid.
	 */
	public class DeviceManager { //所有设备
		private HashMap<String, DeviceInfo> map_ = new HashMap<String, DeviceInfo>();
		
		/**
		 * time_11 to time_42 are four pairs of strings that group_time fills by group 1 to 4;
		 * time1 is set by time() and by add and login_add.
		 */
		public class DeviceInfo {
			public int device_type = 0;
		    public int device_id = 0;
			public int device_sid = 0;
			public String name = "";
			public int exception = 0;
			public int status = 0;
			public String time1 = "";
			public String time_11 = "";
			public String time_12 = "";
			public String time_21 = "";
			public String time_22 = "";
			public String time_31 = "";
			public String time_32 = "";
			public String time_41 = "";
			public String time_42 = "";
			public long data = 0;
			public int level = 0;
		}
		
		/**
		 * Replaces the map only when it is already empty, so a populated map is kept as it is;
		 * afterwards the map is always either empty or unchanged.
		 */
		public void init()
		{
			if(map_.size()==0)
			{
				map_ = new HashMap<String, DeviceInfo>();
			}
		}
		
		/**
		 * Builds a fresh DeviceInfo but stores it only when the key is new, so add for a device
		 * already in the map leaves the stored entry as it was. The category filing at the end
		 * runs whether or not the key was new.
		 */
		public void add(int type, int id , int sid, String name, String time, String time_11, String time_12, String time_21, String time_22, String time_31, String time_32,String time_41, String time_42,int level) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);

			DeviceInfo info = new DeviceInfo();
			info.device_type = type;
			info.device_id = id;
			info.device_sid=sid;
			// Type 0x28 with an empty or "未知" name gets a default name chosen by sid 1 to 4; any
			// other sid leaves the field's initial empty string. For this type name must not be
			// null, because equals is called on it.
			if (type == 0x28){
			if (name.equals("")||name.equals("未知")) {
			if (sid == 1) { info.name = "空调"; } if (sid == 2) { info.name ="电视机";}
			if (sid == 3) { info.name = "机顶盒"; }if (sid == 4) { info.name = "自定义"; }
			}else {
				info.name = name;
			}
			} else {
				info.name = name;
			}
			info.time1=time;
			info.time_11 = time_11;
			info.time_12 = time_12;
	
			info.time_21 = time_21;
		
			info.time_31 = time_31;
			
			
			if(!map_.containsKey(key)) {
				map_.put(key, info);
			}
			
			// The category is the type's low four bits, e.g. 0x35 & 0x0f = 5; categories missing
			// from DeviceClassifyManager are skipped there without error.
			int classid = type & 0x0f;
			class_mgr_.add_device(classid, type, id, sid);
		}
		
		/**
		 * Inserts a new device, or for a known key writes name, times, exception, status, data and
		 * level into the stored object in place, so anyone holding that DeviceInfo sees the
		 * change. Unlike add, the category list is touched only when the key is new.
		 */
		public void login_add(int type, int id , int sid, String name, String time, String time_11, String time_12, String time_21, String time_22, String time_31, String time_32,String time_41, String time_42,int level, int exception, int status, long data) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid); 

			DeviceInfo info = new DeviceInfo();

			info.device_type = type;
			info.device_id = id;
			info.device_sid = sid;

			if (type == 0x28){
			if (name.equals("")||name.equals("未知")) {
			if (sid == 1) { info.name = "空调"; } if (sid == 2) { info.name ="电视机";}
			if (sid == 3) { info.name = "机顶盒"; }if (sid == 4) { info.name = "自定义"; }
			}else {
				info.name = name;
			}
			} else {
				info.name = name;
			}
			
			info.time1=time;
			info.time_11 = time_11;
			info.time_12 = time_12;
	
			info.time_21 = time_21;
		
			info.time_31 = time_31;			

			info.exception = exception;
			info.status = status;
			info.data = data;
			info.level = level;
			
			// For a new key the freshly built info is stored and filed under its category;
			// otherwise it is discarded and the stored entry is updated field by field below.
			if(!map_.containsKey(key)){
				map_.put(key, info);
				int classid = type & 0x0f;
				class_mgr_.add_device(classid, type, id, sid);	
			}else{
				// Same default-naming rule for type 0x28 as for a new entry, applied to the stored
				// object; a name of "未知" with sid outside 1 to 4 leaves the stored name as it was.
				if (type == 0x28){
					if (name.equals("")||name.equals("未知")) {
					if (sid == 1) { map_.get(key).name = "空调"; } if (sid == 2) { map_.get(key).name ="电视机";}
					if (sid == 3) { map_.get(key).name = "机顶盒"; }if (sid == 4) { map_.get(key).name = "自定义"; }
					}else {
						map_.get(key).name = name;
					}
					} else {
						map_.get(key).name = name;
					}
				
				map_.get(key).time1=time;
				map_.get(key).time_11 = time_11;
				map_.get(key).time_12 = time_12;
		
				map_.get(key).time_21 = time_21;
			
				map_.get(key).time_31 = time_31;
				map_.get(key).exception = exception;
				map_.get(key).status = status;
				map_.get(key).data = data;
				map_.get(key).level = level;
			}

			
		
		}
		
		/**
		 * Strips the device from every category, scene and area before dropping it from the map,
		 * so no group keeps a key for a device that is gone. An unknown key runs every sweep and
		 * finds nothing to remove.
		 */
		public void remove(int type, int id , int sid) {
			int class_size = class_mgr_.size();
			// Walks categories by position and passes the category code read back from info.id_,
			// since remove_device looks categories up by code.
			for (int i=0;i<class_size;i++){
				DeviceClassifyManager.DeviceClassifyInfo  info= class_mgr_.getAt(i);
				class_mgr_.remove_device(info.id_, type, id, sid);
			}
			
			int scene_size = scene_mgr_.size();
			// Scene entries carry a fourth act field, and scene remove_device matches only type,
			// id and sid, so the device is removed whatever action it had; one matching entry is
			// removed per scene.
			for (int i=0;i<scene_size;i++){
				SceneManager.SceneInfo  info= scene_mgr_.getAt(i);
				scene_mgr_.remove_device(info.id, type, id, sid);
			}
	
			int area_size = area_mgr_.size();
			// Area entries are exact "type_id_sid" strings, so the area sweep removes the first
			// identical string in each area.
			for (int i=0;i<area_size;i++){
				AreaManager.AreaInfo  info= area_mgr_.getAt(i);
				area_mgr_.remove_device(info.id, type, id, sid);
			}
			
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			map_.remove(key);
		}

		/**
		 * Clears only the device map; category, scene and area lists keep their keys.
		 */
		public void removeAll() {
			map_.clear();
		}
		
		/**
		 * Returns null when no device has this key.
		 */
		public DeviceInfo get(int type, int id , int sid) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			DeviceInfo info = map_.containsKey(key) ? map_.get(key) : null;
			return info;
		}
		
		/**
		 * Takes a key already in "type_id_sid" form, such as one from make_key or from a group's
		 * device list.
		 */
		public DeviceInfo get(String key) {
			DeviceInfo info = map_.containsKey(key) ? map_.get(key) : null;
			return info;
		}
		
		/**
		 * The values() view is live: later adds and removes show through it, iteration follows
		 * HashMap order rather than insertion order, and changing the map while iterating can
		 * throw ConcurrentModificationException.
		 */
		public Collection<DeviceInfo> getAll() {
			Collection<DeviceInfo>info=map_.values();
			return info;
		}
		
		/**
		 * Builds the same key format every method here uses: decimal type, id and sid joined by
		 * underscores, so (0x15, 3, 0) gives "21_3_0".
		 */
		public String make_key(int type, int id, int sid) {
			return Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
		}
		
		/**
		 * This and the setters below change only a device already in the map; an unknown key is
		 * ignored without error.
		 */
		public void name(int type, int id, int sid, String name) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).name = name;
			}
		}
		
		/**
		 * Logs each applied level under the tag "libgf"; nothing is logged for an unknown key.
		 */
		public void Device_level(int type, int id, int sid, int level) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).level = level;
				Log.d("libgf","device_level:"+level);
			}
		}
		
		public void exception(int type, int id, int sid, int exception) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).exception = exception;
			}
		}
		
		/**
		 * Adds the given amount to exception instead of replacing it, so two calls with 1 take
		 * exception from 0 to 2, and a negative value lowers it.
		 */
		public void indenpent(int type, int id, int sid, int indenpent) {

			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).exception =map_.get(key).exception + indenpent;
			}
		}
		
		public void status(int type, int id, int sid, int status) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).status = status;
			}
		}
		
		public void data(int type, int id, int sid, long data) {
			String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).data = data;
			}
		}
		
		/**
		 * id is a long here, but Java prints it in decimal just like an int, so id 7 still builds
		 * "…_7_…" and matches keys made from ints.
		 */
		public void time(int type, long id, int sid, String time) {
			String key = Integer.toString(type) + "_" + id + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				map_.get(key).time1 = time;
			}
		}
		
		/**
		 * group 0 clears all four pairs and ignores time1 and time2; groups 1 to 4 set that one
		 * pair; any other group value changes nothing.
		 */
		public void group_time(int type, long id, int sid, int group, String time1, String time2) {

			String key = Integer.toString(type) + "_" + id + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				if (group == 0){
					map_.get(key).time_11 = "";
					map_.get(key).time_12 = "";
			
					map_.get(key).time_21 = "";
					map_.get(key).time_22 = "";
				
					map_.get(key).time_31 = "";
					map_.get(key).time_32 = "";
					
					map_.get(key).time_41 = "";
					map_.get(key).time_42 = "";
				}
				if (group == 1){
					map_.get(key).time_11 =time1;
					map_.get(key).time_12 = time2;
				}
				if (group == 2){
					map_.get(key).time_21 =time1;
					map_.get(key).time_22 = time2;
				}
				if (group == 3){
					map_.get(key).time_31 = time1;
					map_.get(key).time_32 = time2;
				}
				if  (group == 4){
					map_.get(key).time_41 =time1;
					map_.get(key).time_42 = time2;
				}
				
			}
		}

		/**
		 * Clears the one pair for group 1 to 4. time1 and time2 are not read, and group 0 or any
		 * other value changes nothing.
		 */
		public void group_timeclear(int type, long id, int sid, int group, String time1, String time2) {

			String key = Integer.toString(type) + "_" + id + "_" + Integer.toString(sid);
			if(map_.containsKey(key)) {
				if (group == 1){
					map_.get(key).time_11 =  "";
					map_.get(key).time_12 =  "";
				}
				if (group == 2){
					map_.get(key).time_21 =  "";
					map_.get(key).time_22 =  "";
				}
				if (group == 3){
					map_.get(key).time_31 =  "";
					map_.get(key).time_32 =  "";
				}
				if  (group == 4){
					map_.get(key).time_41 =  "";
					map_.get(key).time_42 =  "";
				}
				
			}
		}
		
		//按类型的低8位取名称
		public String unpack_type_name(int type) {
			// Masking with 0xff means a value such as 0x112 is named as 0x12; types with no case
			// here, such as 0x52 or 0x85, give "未知".
			int t = type & 0xff;
			String resource;
			switch (t) {
				case DEVICE_TYPE_ELECTRONIC_CONTROL_01:
					resource = "电控器";
					break;
				case DEVICE_TYPE_PURDAH_CONTROL_03:
					resource = "窗帘控制";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_12:
					resource = "灯控面板";
					break;
				case DEVICE_TYPE_AIR_CONDITION_14:
					resource = "空调插座";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_15:
					resource = "温湿传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_16:
					resource = "门窗磁";
					break;
				case DEVICE_TYPE_SYSTEM_17:
					resource = "智能网关";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_18:
					resource = "空调遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_22:
					resource = "调光面板";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_25:
					resource = "光照传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_26:
					resource = "被动红外";
					break;
				case DEVICE_TYPE_SYSTEM_27:
					resource = "无线中继";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_28:
					resource = "电视遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_32:
					resource = "无线灯控";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_35:
					resource = "烟雾传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_36:
					resource = "智能锁";
					break;
				case DEVICE_TYPE_SYSTEM_37:
					resource = "场景开关";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_38:
					resource = "机顶遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_42:
					resource = "灯控模组";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_45:
					resource = "燃气传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_46:
					resource = "智能猫眼";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_55:
					resource = "玻璃传感";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_65:
					resource = "空气传感";
					break;
				default:
					resource = "未知";
					break;
			}
			return resource;
		}
		
		/**
		 * This matches the full type, not its low 8 bits. Unlisted types give "未知".
		 */
		public String device_type_name(int type) {
			String resource;
			switch (type) {
				case DEVICE_TYPE_ELECTRONIC_CONTROL_01:
					resource = "电控器";
					break;
				case DEVICE_TYPE_PURDAH_CONTROL_03:
					resource = "窗帘控制";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_12:
					resource = "灯控面板";
					break;
				case DEVICE_TYPE_AIR_CONDITION_14:
					resource = "空调插座";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_15:
					resource = "温湿传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_16:
					resource = "门窗磁";
					break;
				case DEVICE_TYPE_SYSTEM_17:
					resource = "智能网关";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_18:
					resource = "空调遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_22:
					resource = "调光面板";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_25:
					resource = "光照传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_26:
					resource = "被动红外";
					break;
				case DEVICE_TYPE_SYSTEM_27:
					resource = "无线中继";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_28:
					resource = "电视遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_32:
					resource = "无线灯控";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_35:
					resource = "烟雾传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_36:
					resource = "智能锁";
					break;
				case DEVICE_TYPE_SYSTEM_37:
					resource = "场景开关";
					break;
				case DEVICE_TYPE_REMOTE_CONTROL_38:
					resource = "机顶遥控";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_42:
					resource = "灯控模组";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_45:
					resource = "燃气传感";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_46:
					resource = "智能猫眼";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_55:
					resource = "玻璃传感";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_65:
					resource = "空气传感";
					break;
				default:
					resource = "未知";
					break;
			}
			return resource;
		}
		
		//设备类型对应的背景资源名
		public String device_type_bg(int type) {
			// Several types share one resource name, and any unlisted type falls back to
			// "electricity_offbg", the same as type 0x01, so a missing case cannot be told apart
			// from the result.
			String resource;
			switch (type) {
				case DEVICE_TYPE_ELECTRONIC_CONTROL_01:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_PURDAH_CONTROL_03:
					resource = "device_purdah_openbg";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_12:
					resource = "device_ligth_closebg";
					break;
				case DEVICE_PURDAH_CONTROL_1:
					resource = "device_junlian_closebg";
					break;
				case DEVICE_TYPE_AIR_CONDITION_14:
					resource = "device_dog_closebg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_15:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_16:
					resource = "window_closebg";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_22:
					resource = "device_ligth_closebg";
					break;
				case DEVICE_PURDAH_CONTROL_2:
					resource = "device_purdah2_closebg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_25:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_26:
					resource = "infrared_offbg";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_32:
					resource = "device_ligth_closebg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_35:
					resource = "device_smoke_offbg";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_36:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_42:
					resource = "device_ligth_closebg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_45:
					resource = "device_smoke_offbg";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_46:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_LIGHT_CONTROL_52:
					resource = "device_ligth_closebg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_55:
					resource = "device_purdah_openbg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_65:
					resource = "electricity_offbg";
					break;
				case DEVICE_TYPE_SENSE_CONTROL_85:
					resource = "watering_offbg";
					break;
				case DEVICE_TYPE_SECURITY_AND_PROTECTION_86:
					resource = "electricity_offbg";
					break;
				default:
					resource = "electricity_offbg";
					break;
			}
			return resource;
		}
		
		/**
		 * Same low-four-bit rule that add and login_add use for filing, e.g. 0x46 gives 6.
		 */
		public int unpack_classify(int type) {
			return type & 0x0f;
		}
		
		/**
		 * A new UnpackData is made for each call; it keeps no state between calls.
		 */
		public String unpack_data(int type, long data) {
			UnpackData up = new UnpackData();
			return up.handle(type, data);
		}
		
		//解包然后再打包成JSON
		public class UnpackData {
			/**
			 * Picks a handler by the exact type, with no masking. An unlisted type returns "",
			 * some handlers return null, and any exception while packing is caught, leaving "", so
			 * callers must handle both "" and null.
			 */
			public String handle(int type, long data) {

				String result = "";
				
				try {
					switch(type) {
						case 0x01:
							result = handle_electronic_control(data);
							break;
						case 0x12:
							result = handle_light_control_12(data);
							break;							
						case 0x22:
							result = handle_light_control_22(data);
							break;
						case 0x42:
							result = handle_light_control_42(data);
							break;
						case 0x52:
							result = handle_light_control_52(data);
							break;
						case 0x03:
							result = handle_purdah_control_03(data);
							break;
				
						case 0x13:
							result = handle_purdah_control_13(data);
							break;
						case 0x23:
							result = handle_purdah_control_23(data);
							break;
						case 0x14:
							result = handle_air_condition(data);
							break;
						case 0x15:
							result = handle_sense_15(data);
							break;
						case 0x25:
							result = handle_sense_25(data);
							break;
						case 0x35:
							result = handle_sense_35(data);
							break;
						case 0x45:
							result = handle_sense_45(data);
							break;
						case 0x55:
							result = handle_sense_55(data);
							break;
						case 0x65:
							result = handle_sense_65(data);
							break;						
						case 0x85:
							result = handle_sense_85(data);
							break;
						case 0x95:
							result = handle_sense_95(data);
							break;
						case 0xa5:
							result = handle_sense_A5(data);
							break;
						case 0xb5:
							result = handle_sense_B5(data);
							break;
						case 0x16:
							result = handle_security_and_protection_16(data);
							break;
						case 0x26:
							result = handle_security_and_protection_26(data);
							break;
						case 0x36:
							result = handle_security_and_protection_36(data);
							break;
						case 0x46:
							result = handle_security_and_protection_46(data);
							break;
						case 0x86:
							result = handle_security_and_protection_86(data);
							break;
						case 0x17:
							result = handle_system_17(data);
							break;
						case 0x27:
							result = handle_system_27(data);
							break;
						case 0x37:
							result = handle_system_37(data);
							break;
						case 0x18:
							result = handle_remote_control_18(data);
							break;
						case 0x28:
							result = handle_remote_control_28(data);
							break;
						case 0x38:
							result = handle_remote_control_38(data);
							break;
						case 0x19:
							result = handle_light_control_19(data);
							break;
						case 0x29:
							result = handle_light_control_29(data);
							break;
						case 0x39:
							result = handle_light_control_39(data);
							break;
						case 0x49:
							result = handle_light_control_49(data);
							break;
						case 0x32:
							result = handle_light_control_32(data);
							break;
					}					
				} catch (Exception e) {
					//解析失败时返回空串
				}
				

				
				return result;
			}
			
			private String handle_electronic_control(long data) throws JSONException {
				// long_to_byte comes from XPackage's tool object. Only bytes[0] is read, and
				// String.valueOf prints it as a signed Java byte, so a raw 0xff shows as "-1".
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				// The result is a JSON object string with two keys: type, the numeric type code,
				// and content, the decoded value as a string.
				JSONObject json = new JSONObject();

				json.put("type", XData.DEVICE_TYPE_ELECTRONIC_CONTROL_01);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			/**
			 * Same single-byte packing as above, tagged with type 0x12.
			 */
			private String handle_light_control_12(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_LIGHT_CONTROL_12);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_light_control_22(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_LIGHT_CONTROL_22);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			private String handle_light_control_32(long data) {
				return null;
			}

			
			private String handle_light_control_42(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_LIGHT_CONTROL_42);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_light_control_52(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_LIGHT_CONTROL_52);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			/**
			 * The tag written is DEVICE_TYPE_SENSE_CONTROL_19, i.e. 0x19, the same code that
			 * selected this handler.
			 */
			private String handle_light_control_19(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_19);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			/**
			 * The tag written is DEVICE_TYPE_DOG_CONTROL_29, i.e. 0x29.
			 */
			private String handle_light_control_29(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_DOG_CONTROL_29);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_light_control_39(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_39);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_light_control_49(long data)throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_49);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_purdah_control_03(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_PURDAH_CONTROL_03);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			/**
			 * Tagged with DEVICE_PURDAH_CONTROL_1, i.e. 0x13, which has no named DEVICE_TYPE
			 * constant.
			 */
			private String handle_purdah_control_13(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_PURDAH_CONTROL_1);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_purdah_control_23(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_PURDAH_CONTROL_2);
				json.put("content", String.valueOf(bytes[0]));
				
				return json.toString();
			}
			
			private String handle_air_condition(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_AIR_CONDITION_14);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			/**
			 * Two signed bytes joined by a comma: bytes 25 and 60 give "25,60", and a byte above
			 * 127 prints as a negative number.
			 */
			private String handle_sense_15(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_15);
				json.put("content", String.valueOf(bytes[0]) + "," + String.valueOf(bytes[1]));
				
				return json.toString();
			}
			
			private String handle_sense_25(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_25);
				// The two bytes are combined as low plus high times 256. For example, 0x10 and 0x01
				// give 16 + 256 = 272. In this sum each byte counts from 0 to 255.
				json.put("content", String.valueOf((bytes[0] & 0xff) + (bytes[1] & 0xff) * 256));
				return json.toString();
			}
			/**
			 * Only the first byte is read, printed signed like the single-byte handlers above.
			 */
			private String handle_sense_35(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_35);
				json.put("content", String.valueOf(bytes[0]) );
				return json.toString();
			}
			
			private String handle_sense_45(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_45);
				json.put("content", String.valueOf(bytes[0]) );
				return json.toString();
			}
			
			private String handle_sense_55(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_55);
				json.put("content", String.valueOf(bytes[0]) );
				return json.toString();
			}
			
			private String handle_sense_65(long data) {
				return null;
			}
			
	
			private String handle_sense_85(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_85);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			private String handle_sense_95(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_95);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			private String handle_sense_A5(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_A5);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			private String handle_sense_B5(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SENSE_CONTROL_B5);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			private String handle_security_and_protection_16(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_16);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			
			private String handle_security_and_protection_26(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_26);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			private String handle_security_and_protection_36(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
			
			
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_36);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			
			}
			
			private String handle_security_and_protection_46(long data) {
				return null;
			}
			
			private String handle_security_and_protection_86(long data) throws JSONException {
				byte[] bytes = XPackage.instance().make_tool().long_to_byte(data);
				
				JSONObject json = new JSONObject();
				json.put("type", XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_86);
				json.put("content", String.valueOf(bytes[0]));
				return json.toString();
			}
			private String handle_system_17(long data) {
				return null;
			}
			private String handle_system_27(long data) {
				return null;
			}
			private String handle_system_37(long data) {
				return null;
			}
			private String handle_remote_control_18(long data) {
				return null;
			}
			private String handle_remote_control_28(long data) {
				return null;
			}
			private String handle_remote_control_38(long data) {
				return null;
			}
		}
	
	}
	
	
	/**
	 * Scenes keyed by id 1 to 20, with scenebyte[id-1] set to 1 while that id is taken. A scene's
	 * device entries have four fields, "type_id_sid_act", unlike areas and categories.
	 */
	public class SceneManager {
		private SparseArray<SceneInfo> map_ = new SparseArray<SceneInfo>();
		/**
		 * One slot per id, slot i standing for id i+1. Any method that writes a slot throws
		 * ArrayIndexOutOfBoundsException for an id below 1 or above 20.
		 */
		private byte[] scenebyte = new byte[20];
		
		/**
		 * hour, minute and week start at 0 and are set only by update_week.
		 */
		public class SceneInfo {
			public int id = 0;
			public String name = "";
			public int hour = 0;
			public int minute = 0;
			public int week = 0;
			public ArrayList<String> dvs = new ArrayList<String>();
			
			/**
			 * Gives the copy its own ArrayList holding the same strings, so renumber_id can clear
			 * the map without emptying the copies' device lists.
			 */
			public SceneInfo copy() {
				SceneInfo n = new SceneInfo();
				n.id = this.id;
				n.name = this.name;
				n.hour = this.hour;
				n.minute = this.minute;
				n.week = this.week;
				
				int size = this.dvs.size();
				for (int i = 0; i<size; i++) {
					String key = this.dvs.get(i);
					n.dvs.add(key);
				}
				
				return n;
			}
		}
		
		/**
		 * Only when the map is empty does it reset the slots and add the six default scenes with
		 * ids 1 to 6. base_add_All goes through XData.instance(), so it fills the singleton's
		 * scene manager, which is this object only when init is called on that manager.
		 */
		public void init()
		{
			if(map_.size()==0)
			{
				map_ = new SparseArray<SceneInfo>();
				scenebyte = new byte[20];;
				base_add_All();
			} 
		}

		
		/**
		 * Returns the lowest free id: slots [1, 1, 0, …] give 3. It returns 0 when all 20 slots
		 * are taken, and 0 is not a valid id for add.
		 */
		public int get_id()
		{
			int index = 0;
			for (int i = 0;i < scenebyte.length;i++)
			{
				if (scenebyte[i] == 0)
				{
					index = i + 1;
					break;
				}
			}
			return index;
		}
		
		public void iniscene(){
		}
		
		/**
		 * Replaces any scene already stored under this id, dropping its device list. The slot is
		 * written before the put, so an out-of-range id throws and leaves the map as it was.
		 */
		public SceneInfo add(int id, String name) {

			SceneInfo info = new SceneInfo();
			info.id  = id;
			info.name = name;
			scenebyte[id-1] = 1;
			map_.put(id, info);
			
			return info;
		}
		
		
		/**
		 * An unknown scene id is ignored.
		 */
		public void update_week(int sceneid, int hour, int minute, int week) {
			
			SceneInfo info = map_.get(sceneid);
			
			if (info != null) {
				info.hour = hour;
				info.minute = minute;
				info.week = week;
			}
		}
		
		public int size() {
			return map_.size();
		}
		
		/**
		 * Returns the live map itself, raw-typed; changes made through it bypass the slot array
		 * and so are not seen by get_id().
		 */
		public SparseArray get_allscene() {

				return map_;
		}
		
		/**
		 * Frees the id's slot, then deletes the id's entry from the stored scene picture JSON
		 * through XJsonPicture.json_del and saves the result. A JSONException there is only
		 * printed; the scene stays removed from the map.
		 */
		public void remove(int id) {
			map_.remove(id);
			scenebyte[id-1] = 0;
			
			String scenes = XLocalStorage.instance().scene_pic();
			try {
				String inscene = XJsonPicture.instance().json_del(""+id,scenes);
				XLocalStorage.instance().scene_pic(inscene);
				XLocalStorage.instance().scene_pic();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Clears scenes and slots but leaves the stored scene pictures alone; calling init()
		 * afterwards adds the six defaults again.
		 */
		public void removeAll() {
			scenebyte = new byte[20];;
			map_.clear();
		}
		
		/**
		 * Ids 1 to 6 fill the first six slots, so get_id() returns 7 afterwards when no other
		 * scene is present.
		 */
		public void base_add_All() {
			XData.instance().scene_manager().add(1, "回家");
			XData.instance().scene_manager().add(2, "离家");
			XData.instance().scene_manager().add(3, "明亮");
			XData.instance().scene_manager().add(4, "柔和");
			XData.instance().scene_manager().add(5, "睡眠");	
			XData.instance().scene_manager().add(6, "娱乐");
		}
		
		public SceneInfo get(int id) {
			SceneInfo info = map_.get(id);
			return info;	
		}
		
		/**
		 * index is a position in ascending id order, not a scene id.
		 */
		public SceneInfo getAt(int index) {
			SceneInfo info = map_.valueAt(index);
			return info;
		}
		
		/**
		 * Appends "type_id_sid_act", e.g. type 0x01, id 5, sid 1, act 0 gives "1_5_1_0". The same
		 * device may be appended again, and an unknown scene id is ignored; the catch swallows any
		 * exception.
		 */
		public void add_device(int sceneid, int type, int id, int sid, int act) {
			try{
				SceneInfo info = map_.get(sceneid);
				
				if (info != null) {
					String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid) + "_" + Integer.toString(act);
					map_.get(sceneid).dvs.add(key);
				}
			}catch (Exception e){
			
			}
			
		}
		
		/**
		 * Finds the first entry for the device, ignoring its act, and overwrites it with the new
		 * act; when the scene does not hold the device nothing is added.
		 */
		public void update_device(int sceneid, int type, int id, int sid, int act) {
			SceneInfo info = map_.get(sceneid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid) + "_" + Integer.toString(act);
				int index  = scene_find_device(sceneid, type, id, sid);
				if (index != -1){
					map_.get(sceneid).dvs.set(index, key);
				}
			}
		}	
		
	
		/**
		 * Removes only the first entry whose type, id and sid match; its act part is not compared.
		 */
		public void remove_device(int sceneid, int type, int id, int sid) {
			SceneInfo info = map_.get(sceneid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				int index  = scene_find_device(sceneid, type, id, sid);
				if (index != -1){
					map_.get(sceneid).dvs.remove (index);
				}
			}
		}	
		
		public void remove_all_device(int sceneid) {
			SceneInfo info = map_.get(sceneid);
			
			if (info != null) {
				info.dvs.clear();
			}
		}	
	
		/**
		 * Looks the scene up through XData.instance(), not this object's own map, so it answers
		 * for the singleton's scene manager.
		 */
		public boolean is_contain_device(int sceneid, int type, int id, int sid) {
			SceneInfo info = XData.instance().scene_manager().get(sceneid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				int size = info.dvs.size();
				for (int i = 0;i<size;i++)
				{
					String sz = info.dvs.get(i);
					// Each entry is split on "_" and its first three parts re-joined after
					// parseInt, so "1_5_1_0" compares as "1_5_1" and "01_5_1_0" matches too. An
					// entry with fewer than three parts, or a non-numeric part, throws.
					String sarry[] = sz.split("_");
					String device = Integer.parseInt(sarry[0])+"_"+Integer.parseInt(sarry[1])+"_"+Integer.parseInt(sarry[2]);
					if (key.equals(device))
					{
						return true;
					}
				}
			}
			return false;
		}
	
		/**
		 * Returns the list index of the first matching entry, or -1. Like is_contain_device it
		 * reads the singleton's scene, and update_device and remove_device use the index on this
		 * object's map, so both expect this to be that manager.
		 */
		public int scene_find_device(int sceneid, int type, int id, int sid) {
			SceneInfo info = XData.instance().scene_manager().get(sceneid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				int size = info.dvs.size();
				for (int i = 0;i<size;i++)
				{
					String sz = info.dvs.get(i);
					String sarry[] = sz.split("_");
					String device = Integer.parseInt(sarry[0])+"_"+Integer.parseInt(sarry[1])+"_"+Integer.parseInt(sarry[2]);
	
					if (key.equals(device))
					{
						return i;
					}
				}
			}
			return -1;
		}
		
		public void name(int sceneid, String name) {
			SceneInfo info = map_.get(sceneid);
			if (info != null) {
				map_.get(sceneid).name = name;
			}
		}
		
		/**
		 * SparseArray sorts by key, so the last value holds the highest id; it returns 0 when
		 * empty. This is not the next free id; get_id() gives that.
		 */
		public int get_max_id() {
			
			int size = map_.size();
			int id = 0;
			
			if (size > 0) {
				SceneInfo scene = map_.valueAt(size - 1);
				id = scene.id;
			}
			
			return id;
		}
		
		/**
		 * Scenes are copied in ascending key order, the map is cleared, and they are reinserted
		 * with keys 1 to n. For example, ids 2, 5 and 9 become 1, 2 and 3. Each scene's device
		 * list is copied with it, and the slots mark the new ids.
		 */
		public void renumber_id() {
			
			int size = map_.size();
			
			if (size > 0) {
				
				ArrayList<SceneInfo> ais = new ArrayList<SceneInfo>();
				
				for(int i = 0; i < size; i++) {
					SceneInfo area = map_.valueAt(i);
					ais.add(area.copy());
				}
				
				map_.clear();
				scenebyte = new byte[20];
				
				int size_new = ais.size();
				
				for (int i = 0; i < size_new; i++) {
					
					int key = i + 1;
					
					SceneInfo area = ais.get(i);
					
					area.id = key;
					
					map_.put(key, area);
					// Slots 0 to n-1 are marked for the n renumbered scenes, so get_id()
					// afterwards returns n+1.
					scenebyte[i] = 1;
				}
			}
		}
	}
	
	/**
	 * Same id and slot scheme as SceneManager, but area device entries are three-field
	 * "type_id_sid" strings compared exactly, and init() adds no default areas.
	 */
	public class AreaManager {
		private SparseArray<AreaInfo> map_ = new SparseArray<AreaInfo>();
		private byte[] areabyte = new byte[20];

		public class AreaInfo {
			public int id = 0;
			public String name = "";
			public ArrayList<String> dvs = new ArrayList<String>();
			
			public AreaInfo copy() {
				AreaInfo n = new AreaInfo();
				n.id = this.id;
				n.name = this.name;
				
				int size = this.dvs.size();
				for (int i = 0; i<size; i++) {
					String key = this.dvs.get(i);
					n.dvs.add(key);
				}
				
				return n;
			}
		}
		
		/**
		 * Resets the map and slots only when the map is already empty; a populated manager is left
		 * as it is.
		 */
		public void init()
		{
			if(map_.size()==0)
			{
				map_ = new SparseArray<AreaInfo>();
				areabyte = new byte[20];
			}
		}
		
		/**
		 * Lowest free id as in SceneManager.get_id(): 0 when all 20 slots are taken.
		 */
		public int get_id()
		{
			int index = 0;
			for (int i = 0;i < areabyte.length;i++)
			{
				if (areabyte[i] == 0)
				{
					index = i + 1;
					break;
				}
			}
			return index;
		}
		
		/**
		 * Marks the slot before building the entry, so an id outside 1 to 20 throws before the map
		 * changes; an area already stored under the id is replaced, list and all.
		 */
		public AreaInfo add(int id, String name) {

			areabyte[id-1] = 1;
			
			AreaInfo info = new AreaInfo();
			info.id  = id;
			info.name = name;
			map_.put(id, info);
			
			return info;
		}
		
		
		public int size() {
			return map_.size();
		}
		
		/**
		 * Returns the live map, raw-typed; changes made through it bypass the slot array.
		 */
		public SparseArray get_allarea() {

				return map_;
		}
		
		/**
		 * Frees the slot, then deletes the id from the stored area picture JSON and saves the
		 * result; a JSONException is printed and the area stays removed.
		 */
		public void remove(int id) {
			map_.remove(id);
			areabyte[id-1] = 0;
			
			String areas = XLocalStorage.instance().area_pic();
			try {
				String inscene = XJsonPicture.instance().json_del(""+id,areas);
				XLocalStorage.instance().area_pic(inscene);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		public void removeAll() {
			areabyte = new byte[20];
			map_.clear();
		}
		
		public AreaInfo get(int id) {
			AreaInfo info = map_.get(id);
			return info;
		}
		
		public AreaInfo getAt(int index) {
			AreaInfo info = map_.valueAt(index);
			return info;
		}
		
		/**
		 * An unknown area id is ignored; a key already listed is appended again.
		 */
		public void add_device(int areaid, int type, int id, int sid) {
			AreaInfo info = map_.get(areaid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				map_.get(areaid).dvs.add(key);
			}
		}
		
		
		/**
		 * Removes only the first identical key, so a key added twice leaves one copy behind.
		 */
		public void remove_device(int areaid, int type, int id, int sid) {
			AreaInfo info = map_.get(areaid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				if (map_.get(areaid).dvs.contains(key)){
					map_.get(areaid).dvs.remove(key);
				}
			}
		}
		
		public void remove_all_device(int areaid) {
			AreaInfo info = map_.get(areaid);
			
			if (info != null) {
				info.dvs.clear();
			}
		}
		
		/**
		 * Exact string match on "type_id_sid", unlike the scene check, which parses each entry.
		 */
		public boolean is_contain_device(int areaid, int type, int id, int sid) {
			AreaInfo info = map_.get(areaid);
			
			if (info != null) {
				String key = Integer.toString(type) + "_" + Integer.toString(id) + "_" + Integer.toString(sid);
				return map_.get(areaid).dvs.contains(key);
			}
			else {
				return false;
			}
		}
		
		public void name(int areaid, String name) {
			AreaInfo info = map_.get(areaid);
			if (info != null) {
				map_.get(areaid).name = name;
			}
		}
		
		/**
		 * Highest id in use, read from the last sorted entry; 0 when empty.
		 */
		public int get_max_id() {
			
			int size = map_.size();
			int id = 0;
			
			if (size > 0) {
				AreaInfo area = map_.valueAt(size - 1);
				id = area.id;
			}
			
			return id;
		}
		
		/**
		 * Same compaction as SceneManager.renumber_id: areas with ids 3 and 7 become 1 and 2, keep
		 * their device lists, and slots 0 and 1 are marked.
		 */
		public void renumber_id() {
			
			int size = map_.size();
			
			if (size > 0) {
				
				ArrayList<AreaInfo> ais = new ArrayList<AreaInfo>();
				
				for(int i = 0; i < size; i++) {
					AreaInfo area = map_.valueAt(i);
					ais.add(area.copy());
				}
				
				map_.clear();
				areabyte = new byte[20];
				
				int size_new = ais.size();
				
				for (int i = 0; i < size_new; i++) {
					
					int key = i + 1;
					
					AreaInfo area = ais.get(i);
					
					area.id = key;
					
					map_.put(key, area);
					areabyte[i] = 1;
				}
			}
		}
	}
	
	
	/**
	 * Maps a link id to a LinkInfo made of one device string and a list of device strings.
	 * deviceact collects every string passed to add_device for any link and is emptied only by
	 * removeAll.
	 */
	public class DriveLinkage {
		private SparseArray<LinkInfo> map_ = new SparseArray<LinkInfo>();
		public ArrayList<String> deviceact = new ArrayList<String>();
		/**
		 * Slot array read by get_id(). add and remove here never mark or clear it, so callers set
		 * areabyte[id-1] themselves; only removeAll resets it.
		 */
		public byte[] areabyte = new byte[20];
		public int get_id()
		{
			int index = 0;
			for (int i = 0;i < areabyte.length;i++)
			{
				if (areabyte[i] == 0)
				{
					index = i + 1;
					break;
				}
			}
			return index;
		}
		public int size() {
			return map_.size();
		}
		public LinkInfo get(int id) {
			LinkInfo info = map_.get(id);
			return info;
		}	
		public LinkInfo getAt(int index) {
			LinkInfo info = map_.valueAt(index);
			return info;
		}	
		
		/**
		 * Returns the id of the first link, in ascending id order, whose device string equals the
		 * argument exactly; -1 when none does.
		 */
		public int find_linkInfo_device(String device) {
			for (int i=0;i<map_.size();i++){
				LinkInfo info = this.getAt(i);
				if (info.device.equals(device)){
					return info.id;
				}
			}	
			return -1;
		}	
		
		/**
		 * Returns 1, not a link id, when a link's list contains the string, and -1 otherwise.
		 */
		public int find_linkInfo_act(String device_act) {
			for (int i=0;i<map_.size();i++){
				LinkInfo info = this.get(i);
				if (info == null){
					break;
				}
				if (info.dvs.contains(device_act)){
					return 1;
				}
			}	
			return -1;
		}	
		
		public void removeAll() {
			areabyte = new byte[20];
			map_.clear();
			deviceact.clear();
		}
		
		/**
		 * Replaces any link stored under this id, list and all; the slot array is not touched.
		 */
		public LinkInfo add(int id, String device) {

			LinkInfo info = new LinkInfo();
			info.id  = id;
			info.device = device;
			map_.put(id, info);
			
			return info;
		}
		
		/**
		 * Appends the string to the link's list and to deviceact; an unknown id adds nothing to
		 * either.
		 */
		public void add_device(int id, String device) {
			LinkInfo info = map_.get(id);
			
			if (info != null) {
				map_.get(id).dvs.add(device);
				deviceact.add(device);
			}
		}
		
		/**
		 * Drops the link only; strings it added stay in deviceact and its slot stays marked.
		 */
		public void remove(int id) {
			map_.remove(id);
		}
		
		public void remove_device(int id, String device) {
			LinkInfo info = map_.get(id);
			
			if (info != null) {
				for (int i = 0;i<info.dvs.size();i++){
					if (info.dvs.get(i).equals(device)){
						info.dvs.remove(i);
					}	
				}
			}
		}
		
		/**
		 * Always returns true, even when no link has this id.
		 */
		public boolean remove_all_device(int id) {
			LinkInfo info = map_.get(id);
			
			if (info != null) {
				info.dvs.clear();
			}
			
			return true;
		}
	}
	
	/**
	 * A link's source device string plus its list of linked strings. copy() carries device and the
	 * list into a new ArrayList but not id, which stays 0 in the copy.
	 */
	public class LinkInfo {
		public String device = "";
		public int id = 0;
		public ArrayList<String> dvs = new ArrayList<String>();
		
		public LinkInfo copy() {
			LinkInfo n = new LinkInfo();
			n.device = this.device;
			
			int size = this.dvs.size();
			for (int i = 0; i<size; i++) {
				String key = this.dvs.get(i);
				n.dvs.add(key);
			}
			
			return n;
		}
	}
	
	/**
	 * Same shape as LinkInfo, used by DriveLinkD; its copy() also leaves id at 0.
	 */
	public class LinkDeivceInfo {
		public String device = "";
		public int id = 0;
		public ArrayList<String> dvs = new ArrayList<String>();
		
		public LinkDeivceInfo copy() {
			LinkDeivceInfo n = new LinkDeivceInfo();
			n.device = this.device;
			
			int size = this.dvs.size();
			for (int i = 0; i<size; i++) {
				String key = this.dvs.get(i);
				n.dvs.add(key);
			}
			
			return n;
		}
	}
	/**
	 * Same shape as DriveLinkage without the shared deviceact list. Here remove() does clear the
	 * id's slot, while add still does not mark it.
	 */
	public class DriveLinkD {
		private SparseArray<LinkDeivceInfo> map_ = new SparseArray<LinkDeivceInfo>();
		public byte[] areabyte = new byte[20];
		public int get_id()
		{
			int index = 0;
			for (int i = 0;i < areabyte.length;i++)
			{
				if (areabyte[i] == 0)
				{
					index = i + 1;
					break;
				}
			}
			return index;
		}
		public LinkDeivceInfo getAt(int index) {
			LinkDeivceInfo info = map_.valueAt(index);
			return info;
		}	
		
		public int size() {
			return map_.size();
		}
		
		public LinkDeivceInfo get(int id) {
			LinkDeivceInfo info = map_.get(id);
			return info;
		}
		
		/**
		 * Returns the id of the first entry, in ascending id order, whose device string matches
		 * exactly; -1 for an empty map or no match.
		 */
		public int find_linkdInfo_device(String deviceact) {
			if (map_.size() != 0){
				for (int i=0;i<map_.size();i++){
					LinkDeivceInfo info = this.getAt(i);
					if (info.device.equals(deviceact)){
						return info.id;
					}
				}	
				return -1;
			}
			return -1;
		}
		
		/**
		 * Returns the position of the first entry whose list contains the string, not its id as
		 * find_linkdInfo_device does; -1 when none does.
		 */
		public int find_linkdInfo_link(String device_link) {
			if (map_.size() != 0){
				for (int i=0;i<map_.size();i++){
					LinkDeivceInfo info = this.getAt(i);
					if (info.dvs.contains(device_link)){
						return i;
					}
				}	
				return -1;
			}
			
			return -1;
			
			
		}		
		
		public void removeAll() {
			areabyte= new byte[20];
			map_.clear();
		}
		
		/**
		 * Replaces any entry under this id; the slot array is not marked.
		 */
		public LinkDeivceInfo add(int id, String deviceact) {

			LinkDeivceInfo info = new LinkDeivceInfo ();
			info.id  = id;
			info.device = deviceact;
			map_.put(id, info);
			
			return info;
		}
		
		public void add_device(int id, String device) {
			LinkDeivceInfo info = map_.get(id);
			
			if (info != null) {
				map_.get(id).dvs.add(device);
			}
		}
	
		/**
		 * The slot is cleared first, so an id outside 1 to 20 throws before the map entry is
		 * removed.
		 */
		public void remove(int id) {
			areabyte[id-1] = 0;
			map_.remove(id);
		}
		
		public void remove_device(int id, String device) {
			LinkDeivceInfo info = map_.get(id);
			
			if (info != null) {
				
				for (int i = 0;i<info.dvs.size();i++){
					if (info.dvs.get(i).equals(device)){
						info.dvs.remove(i);			
					}
				}
			}
		}
		
		/**
		 * Always returns true, even when no entry has this id.
		 */
		public boolean remove_all_device(int id) {
			LinkDeivceInfo info = map_.get(id);
			
			if (info != null) {
				info.dvs.clear();
			}
			
			return true;
		}
	}
	
	/**
	 * Ordered list of camera serial and name pairs, addressed by position rather than by serial.
	 */
	public class CameraManager {
		ArrayList<CameraDeviceinfo> list = new ArrayList<CameraDeviceinfo>();// 摄像头序列号+名字
		
		public int size() {
			return list.size();
		}
		
		/**
		 * Skips a serial that is already listed, except on the first call for this XData, when
		 * readd is still 0 and the check is skipped. So adding serial "A" twice gives one entry,
		 * and readd grows on every call, even when nothing is added.
		 */
		public void add(String serial,String name){
			CameraDeviceinfo info = new CameraDeviceinfo();
				if(readd != 0)
				{
					int i = 0;
					for(;i<list.size();i++)
					{
						if(list.get(i).serial.equals(serial)){
							break;
						}
					}
					if (i>=list.size()){
						info.serial = serial;
						info.cameraname  = name;
						list.add(info);
					}
				}
				else
				{
					info.serial = serial;
					info.cameraname  = name;
					list.add(info);
				}
			readd ++;
		}
		/**
		 * id is a list position, since the int overload of ArrayList.remove is chosen; later
		 * cameras shift down by one.
		 */
		public void remove(int id) {
			list.remove(id);	
		}
		/**
		 * get and getAt both return the camera at a list position.
		 */
		public CameraDeviceinfo get(int i) {
			return list.get(i);
		}
		
		public CameraDeviceinfo getAt(int position) {
			return list.get(position);
		}
		public void removeAll() {
			list.clear();	
		}
		
	  }
		
	/**
	 * Both fields start as null until CameraManager.add sets them.
	 */
	public class CameraDeviceinfo{
		public String serial;
		public String cameraname;
	}
	
	
	/**
	 * A display name plus a list of numeric strings.
	 */
	public class AircodeInfo {
		public String name = "";
		public ArrayList<String> dvs = new ArrayList<String>();
	}
	
	/**
	 * Fixed table built in the constructor: keys 1 to 29, each with a display name and a list of
	 * numeric strings from the array_ helpers below.
	 */
	public class AirCodeManager {
		private SparseArray<AircodeInfo> map_ = new SparseArray<AircodeInfo>();
		
		public AirCodeManager(){
			AircodeInfo geli = new AircodeInfo();
			geli.name = "格力";
			geli.dvs = this.array_geli();
			map_.put(1, geli);

			AircodeInfo haier = new AircodeInfo();
			haier.name = "海尔";
			haier.dvs = this.array_haier();
			map_.put(2, haier);
				
			AircodeInfo meide = new AircodeInfo();
			meide.name = "美的";
			meide.dvs = this.array_meide();
			map_.put(3, meide);
			
			AircodeInfo changhong = new AircodeInfo();
			changhong.name = "长虹";
			changhong.dvs = this.array_changhong();
			map_.put(4, changhong);
	
			AircodeInfo zhigao = new AircodeInfo();
			zhigao.name = "志高";
			zhigao.dvs = this.array_zhigao();
			map_.put(5, zhigao);
			
			AircodeInfo kelong = new AircodeInfo();
			kelong.name = "科龙";
			kelong.dvs = this.array_kelong();
			map_.put(6, kelong);
			
			AircodeInfo tcl = new AircodeInfo();
			tcl.name = "TCL";
			tcl.dvs = this.array_tcl();
			map_.put(7, tcl);
			
			AircodeInfo gls = new AircodeInfo();
			gls.name = "格兰仕";
			gls.dvs = this.array_gls();
			map_.put(8, gls);
			
			AircodeInfo hualing = new AircodeInfo();
			hualing.name = "华凌";
			hualing.dvs = this.array_hualing();
			map_.put(9, hualing);
			
			AircodeInfo chunlan = new AircodeInfo();
			chunlan.name = "春兰";
			chunlan.dvs = this.array_chunlan();
			map_.put(10, chunlan);
			
			AircodeInfo aokes = new AircodeInfo();
			aokes.name = "奥克斯";
			aokes.dvs = this.array_aokes();
			map_.put(11, aokes);
			
			AircodeInfo xinke = new AircodeInfo();
			xinke.name = "新科";
			xinke.dvs = this.array_xinke();
			map_.put(12, xinke);

			AircodeInfo xinfei = new AircodeInfo();
			xinfei.name = "新飞";
			xinfei.dvs = this.array_xinfei();
			map_.put(13, xinfei);

			AircodeInfo haixin = new AircodeInfo();
			haixin.name = "海信";
			haixin.dvs = this.array_haixin();
			map_.put(14, haixin);

			
			AircodeInfo kangjia = new AircodeInfo();
			kangjia.name = "康佳";
			kangjia.dvs = this.array_kangjia();
			map_.put(15, kangjia);

			AircodeInfo aolingbas = new AircodeInfo();
			aolingbas.name = "奥林巴斯";
			aolingbas.dvs = this.array_aolingbas();
			map_.put(16, aolingbas);
			
			AircodeInfo yangzi = new AircodeInfo();
			yangzi.name = "扬子";
			yangzi.dvs = this.array_yangzi();
			map_.put(17, yangzi);
			
			AircodeInfo yilaikes = new AircodeInfo();
			yilaikes.name = "伊莱克斯";
			yilaikes.dvs = this.array_yilaikes();
			map_.put(18, yilaikes);
			
			AircodeInfo yuetu = new AircodeInfo();
			yuetu.name = "月兔";
			yuetu.dvs = this.array_yuetu();
			map_.put(19, yuetu);
			
			AircodeInfo sanxing = new AircodeInfo();
			sanxing.name = "三星";
			sanxing.dvs = this.array_sanxing();
			map_.put(20, sanxing);
			
			AircodeInfo lg = new AircodeInfo();
			lg.name = "LG";
			lg.dvs = this.array_lg();
			map_.put(21, lg);
			
			AircodeInfo dajin = new AircodeInfo();
			dajin.name = "大金";
			dajin.dvs = this.array_dajin();
			map_.put(22, dajin);
			
			AircodeInfo sanyang = new AircodeInfo();
			sanyang.name = "三洋";
			sanyang.dvs = this.array_sanyang();
			map_.put(23, sanyang);
			
			AircodeInfo sanlin = new AircodeInfo();
			sanlin.name = "三菱";
			sanlin.dvs = this.array_sanlin();
			map_.put(24, sanlin);
			
			AircodeInfo dongzhi = new AircodeInfo();
			dongzhi.name = "东芝";
			dongzhi.dvs = this.array_dongzhi();
			map_.put(25, dongzhi);
			
			AircodeInfo rili = new AircodeInfo();
			rili.name = "日立";
			rili.dvs = this.array_rili();
			map_.put(26, rili);
			
			AircodeInfo yoke = new AircodeInfo();
			yoke.name = "YOKE";
			yoke.dvs = this.array_yoke();
			map_.put(27, yoke);
			
			AircodeInfo zaip = new AircodeInfo();
			zaip.name = "杂牌";
			zaip.dvs = this.array_zaip();
			map_.put(28, zaip);
			
			AircodeInfo qita = new AircodeInfo();
			qita.name = "其他";
			qita.dvs = this.array_qita();
			map_.put(29, qita);
			
		}
		
		public int size() {
			return map_.size();
		}
		
		/**
		 * Removed entries are not rebuilt later; only a new AirCodeManager has the full table
		 * again, and XData builds one only in its constructor.
		 */
		public void remove(int id) {
			map_.remove(id);
		}
		
		public void removeAll() {
			map_.clear();
		}
		
		public AircodeInfo get(int id) {
			return map_.get(id);
		}
		
		/**
		 * index is a position in ascending key order, so position 0 is key 1 while the table is
		 * complete.
		 */
		public AircodeInfo getAt(int index) {	
			return map_.valueAt(index);
		}
		
		/**
		 * Each helper builds and returns a new list, so no two entries share a list object.
		 */
		private  ArrayList array_geli(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("0");
			dvs.add("20");
			dvs.add("21");
			dvs.add("22");		
			dvs.add("23");
			dvs.add("24");
			dvs.add("25");
			dvs.add("26");
			dvs.add("27");
			dvs.add("28");
			dvs.add("29");
			dvs.add("30");
			dvs.add("31");
			dvs.add("32");
			dvs.add("33");
			dvs.add("34");
			dvs.add("35");
			dvs.add("36");
			dvs.add("37");
			dvs.add("38");
			dvs.add("39");
			return dvs;
		}
		
		private  ArrayList array_haier(){
			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("1");
			dvs.add("2");
			dvs.add("3");
			dvs.add("4");
			dvs.add("5");
			dvs.add("6");
			dvs.add("7");
			dvs.add("8");
			dvs.add("9");
			dvs.add("10");
			dvs.add("11");
			dvs.add("12");
			dvs.add("13");
			dvs.add("14");
			dvs.add("15");
			dvs.add("16");
			dvs.add("17");
			dvs.add("18");
			dvs.add("19");
			return dvs;
		}
		
		private  ArrayList array_meide(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("40");
			dvs.add("41");
			dvs.add("42");
			dvs.add("43");		
			dvs.add("44");
			dvs.add("45");
			dvs.add("46");
			dvs.add("47");
			dvs.add("48");
			dvs.add("49");
			dvs.add("50");
			dvs.add("51");
			dvs.add("52");
			dvs.add("53");
			dvs.add("54");
			dvs.add("55");
			dvs.add("56");
			dvs.add("57");
			dvs.add("58");
			dvs.add("59");
			return dvs;
		}
		
		private  ArrayList array_changhong(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("60");
			dvs.add("61");
			dvs.add("62");
			dvs.add("63");		
			dvs.add("64");
			dvs.add("65");
			dvs.add("66");
			dvs.add("67");
			dvs.add("68");
			dvs.add("69");
			dvs.add("70");
			dvs.add("71");
			dvs.add("72");
			dvs.add("73");
			dvs.add("74");
			dvs.add("75");		
			dvs.add("76");
			dvs.add("77");
			dvs.add("78");
			dvs.add("79");
			return dvs;
		}
		
		private  ArrayList array_zhigao(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("80");
			dvs.add("81");
			dvs.add("82");
			dvs.add("83");		
			dvs.add("84");
			dvs.add("85");
			dvs.add("86");
			dvs.add("87");
			dvs.add("88");
			dvs.add("89");
			dvs.add("90");
			dvs.add("91");
			dvs.add("92");
			dvs.add("93");
			dvs.add("94");
			dvs.add("95");		
			dvs.add("96");
			dvs.add("97");
			dvs.add("98");
			dvs.add("99");
			return dvs;
		}
		
		private  ArrayList array_kelong(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("110");
			dvs.add("111");
			dvs.add("112");
			dvs.add("113");		
			dvs.add("114");
			dvs.add("115");
			dvs.add("116");
			dvs.add("117");
			dvs.add("118");
			dvs.add("119");	
			return dvs;
		}
		
		private  ArrayList array_tcl(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("120");
			dvs.add("121");
			dvs.add("122");
			dvs.add("123");		
			dvs.add("124");
			dvs.add("125");
			dvs.add("126");
			dvs.add("127");
			dvs.add("128");
			dvs.add("129");
			dvs.add("130");
			dvs.add("131");
			dvs.add("132");
			dvs.add("133");
			dvs.add("134");
			dvs.add("135");		
			dvs.add("136");
			dvs.add("137");
			dvs.add("138");
			dvs.add("139");
			return dvs;
		}
		
		private  ArrayList array_gls(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("140");
			dvs.add("141");
			dvs.add("142");
			dvs.add("143");		
			dvs.add("144");
			dvs.add("145");
			dvs.add("146");
			dvs.add("147");
			dvs.add("148");
			dvs.add("149");
			return dvs;
		}
		
		private  ArrayList array_hualing(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("150");
			dvs.add("151");
			dvs.add("152");
			dvs.add("153");		
			dvs.add("154");
			dvs.add("155");
			dvs.add("156");
			dvs.add("157");
			dvs.add("158");
			dvs.add("159");
			dvs.add("160");
			dvs.add("161");
			dvs.add("162");
			dvs.add("163");
			dvs.add("164");
			dvs.add("165");		
			dvs.add("166");
			dvs.add("167");
			dvs.add("168");
			dvs.add("169");
			return dvs;
		}
		
		private  ArrayList array_chunlan(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("170");
			dvs.add("171");
			dvs.add("172");
			dvs.add("173");		
			dvs.add("174");
			dvs.add("175");
			dvs.add("176");
			dvs.add("177");
			dvs.add("178");
			dvs.add("179");
			return dvs;
		}
		
		private  ArrayList array_aokes(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("180");
			dvs.add("181");
			dvs.add("182");
			dvs.add("183");		
			dvs.add("184");
			dvs.add("185");
			dvs.add("186");
			dvs.add("187");
			dvs.add("188");
			dvs.add("189");
			dvs.add("190");
			dvs.add("191");
			dvs.add("192");
			dvs.add("193");
			dvs.add("194");
			dvs.add("195");		
			dvs.add("196");
			dvs.add("197");
			dvs.add("198");
			dvs.add("199");
			return dvs;
		}
		
		private  ArrayList array_xinke(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("200");
			dvs.add("201");
			dvs.add("202");
			dvs.add("203");		
			dvs.add("204");
			dvs.add("205");
			dvs.add("206");
			dvs.add("207");
			dvs.add("208");
			dvs.add("209");
			return dvs;
		}
		
		private  ArrayList array_xinfei(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("270");
			dvs.add("271");
			dvs.add("272");
			dvs.add("273");		
			dvs.add("274");
			dvs.add("275");
			dvs.add("276");
			dvs.add("277");
			dvs.add("278");
			dvs.add("279");
			return dvs;
		}
		
		private  ArrayList array_haixin(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("230");
			dvs.add("231");
			dvs.add("232");
			dvs.add("233");		
			dvs.add("234");
			dvs.add("235");
			dvs.add("236");
			dvs.add("237");
			dvs.add("238");
			dvs.add("239");
			return dvs;
		}
		
		private  ArrayList array_kangjia(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("366");
			dvs.add("367");
	
			return dvs;
		}
		
		private  ArrayList array_aolingbas(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("995");
			dvs.add("996");	
			return dvs;
		}
		
		private  ArrayList array_yangzi(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("467");
			dvs.add("468");
			dvs.add("469");
			dvs.add("470");
			dvs.add("471");	
			return dvs;
		}
		
		private  ArrayList array_yilaikes(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("471");
			dvs.add("472");
			dvs.add("473");
			dvs.add("474");		
			return dvs;
		}
		
		private  ArrayList array_yuetu(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("484");
			dvs.add("485");
			dvs.add("486");
			dvs.add("487");		
			dvs.add("488");
			dvs.add("489");
			dvs.add("490");
	
			return dvs;
		}
		
		private  ArrayList array_sanxing(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("610");
			dvs.add("611");
			dvs.add("612");
			dvs.add("613");		
			dvs.add("614");
			dvs.add("615");
			dvs.add("616");
			dvs.add("617");
			dvs.add("618");
			dvs.add("619");
			dvs.add("620");
			dvs.add("621");
			dvs.add("622");
			dvs.add("623");
			dvs.add("624");
			dvs.add("625");		
			dvs.add("626");
			dvs.add("627");
			dvs.add("628");
			dvs.add("629");
	
			return dvs;
		}
		
		private  ArrayList array_lg(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("600");
			dvs.add("601");
			dvs.add("602");
			dvs.add("603");		
			dvs.add("604");
			dvs.add("605");
			dvs.add("606");
			dvs.add("607");
			dvs.add("608");
			dvs.add("609");
			return dvs;
		}
		

		private  ArrayList array_dajin(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("740");
			dvs.add("741");
			dvs.add("742");
			dvs.add("743");		
			dvs.add("744");
			dvs.add("745");
			dvs.add("746");
			dvs.add("747");
			dvs.add("748");
			dvs.add("749");
			dvs.add("750");
			dvs.add("751");
			dvs.add("752");
			dvs.add("753");
			dvs.add("754");
			dvs.add("755");		
			dvs.add("756");
			dvs.add("757");
			dvs.add("758");
			dvs.add("759");	
			return dvs;
		}
		
		private  ArrayList array_sanyang(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("500");
			dvs.add("501");
			dvs.add("502");
			dvs.add("503");		
			dvs.add("504");
			dvs.add("505");
			dvs.add("506");
			dvs.add("507");
			dvs.add("508");
			dvs.add("509");
			dvs.add("510");
			dvs.add("511");
			dvs.add("512");
			dvs.add("513");
			dvs.add("514");
			dvs.add("515");		
			dvs.add("516");
			dvs.add("517");
			dvs.add("518");
			dvs.add("519");	
			dvs.add("520");
			dvs.add("521");
			dvs.add("522");
			dvs.add("523");
			dvs.add("524");
			dvs.add("525");
			dvs.add("526");
			dvs.add("527");
			dvs.add("528");
			dvs.add("529");
			dvs.add("530");
			dvs.add("531");
			dvs.add("532");
			dvs.add("533");
			dvs.add("534");
			dvs.add("535");		
			dvs.add("536");
			dvs.add("537");
			dvs.add("538");
			dvs.add("539");	
			dvs.add("540");
			dvs.add("541");
			dvs.add("542");
			dvs.add("543");		
			dvs.add("544");
			dvs.add("545");
			dvs.add("546");
			dvs.add("547");
			dvs.add("548");
			dvs.add("549");
			dvs.add("550");
			
			dvs.add("860");
	
			return dvs;
		}
		
		private  ArrayList array_sanlin(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("551");
			dvs.add("552");
			dvs.add("553");
			dvs.add("554");		
			dvs.add("555");
			dvs.add("556");
			dvs.add("557");
			dvs.add("558");
			dvs.add("559");
	
			return dvs;
		}
		
		private  ArrayList array_dongzhi(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("630");
			dvs.add("631");
			dvs.add("632");
			dvs.add("633");		
			dvs.add("634");
			dvs.add("635");
			dvs.add("636");
			dvs.add("637");
			dvs.add("638");
			dvs.add("639");
	
			return dvs;
		}
		
		private  ArrayList array_rili(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("640");
			dvs.add("641");
			dvs.add("642");
			dvs.add("643");		
			dvs.add("644");
			dvs.add("645");
			dvs.add("646");
			dvs.add("647");
			dvs.add("648");
			dvs.add("649");
			dvs.add("650");
			dvs.add("651");
			dvs.add("652");
			dvs.add("653");
			dvs.add("654");
			dvs.add("655");		
			dvs.add("656");
			dvs.add("657");
			dvs.add("658");
			dvs.add("659");
	
			return dvs;
		}
		
		private  ArrayList array_yoke(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("775");
			dvs.add("776");
			dvs.add("777");
			dvs.add("777");
			dvs.add("778");
			dvs.add("779");
			return dvs;
		}
		
		private  ArrayList array_zaip(){

			ArrayList<String> dvs = new ArrayList<String>();
			// These strings keep their leading zero, so comparing them as text with "44" fails,
			// while Integer.parseInt gives 44 for "044".
			dvs.add("044");
			dvs.add("090");
			dvs.add("092");
			dvs.add("095");	
			return dvs;
		}
		
		private  ArrayList array_qita(){

			ArrayList<String> dvs = new ArrayList<String>();
			dvs.add("496");
			dvs.add("498");
			dvs.add("821");
			dvs.add("822");		
			dvs.add("823");
			dvs.add("824");
			dvs.add("825");
			dvs.add("826");
			dvs.add("827");
			dvs.add("828");
			dvs.add("839");
			dvs.add("840");
			dvs.add("841");
			dvs.add("842");
			dvs.add("843");
			dvs.add("844");		
			dvs.add("845");
			dvs.add("846");
			dvs.add("847");
			dvs.add("848");
			dvs.add("849");
			dvs.add("865");
			dvs.add("866");
			dvs.add("867");
			dvs.add("868");
			dvs.add("869");
			dvs.add("870");
			dvs.add("871");
			dvs.add("872");
			dvs.add("873");
			dvs.add("874");
			dvs.add("875");
			dvs.add("876");
			dvs.add("877");
			dvs.add("905");
			dvs.add("906");
			dvs.add("907");		
			dvs.add("908");
			dvs.add("909");
			dvs.add("910");
			dvs.add("911");
			dvs.add("912");
			dvs.add("913");
			dvs.add("914");
			dvs.add("915");
			dvs.add("916");
			dvs.add("917");
			dvs.add("918");
			dvs.add("919");
			dvs.add("920");
			dvs.add("921");
			dvs.add("922");
			dvs.add("923");		
			dvs.add("924");
			dvs.add("925");
			dvs.add("926");
			dvs.add("927");
			dvs.add("928");
			dvs.add("929");
			dvs.add("930");
			dvs.add("931");
			dvs.add("932");
			dvs.add("933");
			dvs.add("934");
			dvs.add("935");
			dvs.add("936");
			dvs.add("937");
			dvs.add("938");
			dvs.add("939");		
			dvs.add("940");
			dvs.add("941");
			dvs.add("942");
			dvs.add("943");
			dvs.add("944");
			dvs.add("945");
			dvs.add("946");
			dvs.add("947");
			dvs.add("948");
			dvs.add("949");
			dvs.add("950");
			dvs.add("951");
			dvs.add("952");
			dvs.add("953");
			dvs.add("954");
			dvs.add("955");		
			dvs.add("956");
			dvs.add("957");
			dvs.add("958");
			dvs.add("959");
			dvs.add("960");
			dvs.add("961");
			dvs.add("962");
			dvs.add("963");
			dvs.add("964");
			dvs.add("965");
			dvs.add("966");
			dvs.add("967");
			dvs.add("968");
			dvs.add("969");
			dvs.add("970");
			dvs.add("971");		
			dvs.add("972");
			dvs.add("973");
			dvs.add("974");
			dvs.add("975");
			dvs.add("976");
			dvs.add("999");
			return dvs;
		}
		  	
	}


	/**
	 * Appends one line, prefixed with the local date and time, to log.txt under /sdcard/. It
	 * returns without writing unless external storage is mounted, and any failure is logged under
	 * the tag TestFile and then dropped.
	 */
	public void writeFileToSD(String str) {
		RandomAccessFile raf = null;
		String sdStatus = Environment.getExternalStorageState();
		
		// The pattern ends in spaces, so the message follows the time after a gap.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss     ");
		Date curDate = new Date(System.currentTimeMillis());
		String strtime = formatter.format(curDate);
		
		if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
			Log.d("TestFile",
					"SD card is not avaiable/writeable right now.");
			return;
		} else {
			try {
				String pathName = "/sdcard/";
				String fileName = "log.txt";
				File path = new File(pathName);
				File file = new File(pathName + fileName);
				if (!path.exists()) {
					Log.d("TestFile", "Create the path:" + pathName);
					// mkdir creates only the last directory level and its result is not checked; a
					// failure shows up as an exception when the file is opened.
					path.mkdir();
				}
				if (!file.exists()) {
					Log.d("TestFile", "Create the file:" + fileName);
					file.createNewFile();
				}
				raf = new RandomAccessFile(file,"rw");   
				// Seeking to the current length makes the write an append, keeping earlier lines.
				raf.seek(file.length());
				// getBytes uses the platform default charset, which is UTF-8 on Android, so each
				// Chinese date character takes three bytes in the file.
				raf.write((strtime+str+"\n").getBytes());	
				raf.close();
				
			} catch (Exception e) {
				Log.e("TestFile", "Error on writeFilToSD.");
				// Closes the file when an exception was thrown after it was opened; an error while
				// closing is ignored.
				try {
					if (raf != null)
						raf.close();
				} catch (Exception e1) {
				}
			}
		}
	
	}
	
	
}
