/*
 * Defines the numeric package-type codes shared by the client's send and receive paths, plus small
 * helpers for building and decoding messages. The shared XPackage instance acts as the factory for
 * its inner classes. make_data wraps a payload (bytes or text) with its type code. make_tool gives
 * JSON, hex, CRC-32 and little-endian integer conversions, and make_message_block gives a growable
 * byte buffer for assembling a packet. The inner classes are non-static, so each one needs an
 * enclosing XPackage object, which is why the make_ methods exist.
 */
package com.brasalix.myxhome.components;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;

import org.json.JSONException;
import org.json.JSONObject;

public class XPackage {

	/**
	 * Codes 224 to 233 and 241 sit above the range the device packages use (35 to 93). Of these,
	 * 224 to 230 are the system status codes grouped below.
	 */
	public static final int PACKAGE_TYPE_MANAGER_ERROR = 232;
	
	/**
	 * 重新登录
	 */
	public static final int PACKAGE_TYPE_RELOGIN = 231;
	
	/*申请登录信息的包类型*/
	public static final int PACKAGE_TYPE_PHONE_QEQUEST_LOGIN = 49;
	
	
	/*返回登录信息的包类型*/
	public static final int PACKAGE_TYPE_PHONE_SEND_CONFIG_DATA = 50;
	
	
	/*心跳包*/
	public static final int PACKAGE_TYPE_PHONE_SEND_HEART = 35;
	
	
	/*客户端主动申请配置信息*/
	public static final int PACKAGE_TYPE_PHONE_ACQUIRE_CONFIG_DATA = 51;
	
	
	/*服务器主动推送配置信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE = 52;
	
	
	/*客户端发送场景信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_SCENECONTROL_DATA = 54;
	
	
	/*客户端发送设备动作(电器)*/
	public static final int PACKAGE_TYPE_PHONE_SEND_REMOTE_CONTROL = 63;
	
	
	/*服务器返回一条（电器）设备状态信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_AIRCONTROLINFO_DATA = 64;
	
	/*服务器返回一条异常信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_EXCEPTION_DATA = 55;
	
	/*服务器返回后台所有设备的状态信息（列表）*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_STATUS_DATA = 56;
	/*服务器返回设备在线信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_DEVICE_ON_OR_OFFLINE_DATA = 57;
	
	/*修改服务器密码*/
	public static final int PACKAGE_TYPE_PHONE_SEND_MODIFY_PWD_DATA = 58;
	
	/*修改设备名字*/
	public static final int PACKAGE_TYPE_PHONE_SEND_MODIFY_DEVICE_NAME_DATA = 59;
	
	/*服务器返回一条（电器）设备名修改后信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_NOTIFY_DEVICE_NAME_UPDATE = 60;
	
	/*手机端向服务器 发送移除设备NODE信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_REMOVE_DEVICE_DATA = 61;
	
	/*服务器返回移除设备 确认信息包 给手机端 */
	public static final int PACKAGE_TYPE_PHONE_SERVER_NOTIFY_DEVICE_REMOVE= 62;
	
	
	/*服务器返回区域时间信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_AREATIME_DATA = 66;
	
	/*服务器返回报警信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_WARNING_DATA = 65;
	
	
	/*服务器返回选中场景信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_SEND_SELECT_SCENE = 67;
	
	
	/*电脑向手机发送区域布防信息*/
	public static final int PACKAGE_TYPE_PHONE_AREA_CONTORL_MESSAGE = 68;
	
	/*手机向服务器 发送区域布防信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_AREACONTROL_DATA = 53;
	
	/*手机修改后台登录信息 包类型*/
	public static final int PACKAGE_TYPE_PHONE_CHANGE_LOGIN = 46;
	
	/*手机修改wifi登录信息 包类型*/
	public static final int PACKAGE_TYPE_PHONE_WIFI_CHANGE = 84;
	
	
	/*手机验证WiFi登录信息 包类型*/
	public static final  int PACKAGE_TYPE_PHONE_WIFI_VALIDATE=83;
	
	
	/*手机端 向服务器发送添加报警设备信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_WARNING_REGIST_DATA = 85;
	
	
	/*手机端 向服务器发送删除报警设备信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_WARNING_CLOSE_DATA = 86;
	
	
	/*手机端 向服务器发送查询全部设备信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_WARNING_FIND_DATA = 87;
	
	/*手机端 向服务器发送添加电器设备的信息*/
	public static final int PACKAGE_TYPE_PHONE_SEND_DEVICE_INNET = 88;
	
	
	/*服务器 推送网关断开信息*/
	public static final int PACKAGE_TYPE_PHONE_SERVER_NOTIFY_GATEWAY_OFFLIEN = 82;
	
	
	/*客户端向服务器发送  获取所有设备当前状态*/
	public static final int PACKAGE_TYPE_PHONE_ACQUIRE_ALL_DEVICE_STATUS_DATA =80;
	
	/*客户端向服务器查询网关是否在线*/
	public static final int PACKAGE_TYPE_PHONE_ACQUIRE_GATEWAY_IS_ONLIEN_DATA =81;
	
	
	
	/*服务器向手机 发送锁状态 包类型*/
	public static final int PACKAGE_TYPE_PHONE_SEND_LOCK_INFO =93;
	
	/*手机端向服务器 端 发送打开电子锁 数据包类型*/
	public static final int PACKAGE_TYPE_PHONE_SEND_LOCK_DATA = 92;
	
	
	/*清除缓存*/
	public static final int PACKAGE_TYPE_CLEAR_CACHE = 233;
	
	
	/*删除 摄像机连接 数据*/
	public static final int PACKAGE_TYPE_DEL_CAMERA = 241;
	
	
	// system status package (224 225 226 227 228 229 230)
	/**
	 * 登陆错误
	 */
	public static final int PACKAGE_TYPE_SYSTEM_login_ERROR = 230;
	
	/**
	 * 退出线程
	 */
	public static final int PACKAGE_TYPE_SYSTEM_EXIT_THREAD = 229;
	
	/**
	 * 通信异常
	 */
	public static final int PACKAGE_TYPE_SYSTEM_SOCKET_IO_ERROR = 228;
	
	/**
	 * SOCKET连接成功
	 */
	public static final int PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_SUCCESS = 227;
	
	/**
	 * SOCKET连接失败
	 */
	public static final int PACKAGE_TYPE_SYSTEM_SOCKET_CONNECT_FAIL = 226;
	
	
	
	/**
	 * 数据包校验失败
	 */
	public static final int PACKAGE_TYPE_SYSTEM_DATA_CRC_ERROR = 225;
	
	/**
	 * 数据包格式错误
	 */
	public static final int PACKAGE_TYPE_SYSTEM_DATA_FORMAT_ERROR = 224;
	
	/* SINGLETON */
	private static XPackage instance_ = null;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static XPackage instance() {
		if (instance_ == null) {
			instance_ = new XPackage();
		}
		return instance_;
	}

	/* INIT */
	public XPackage() {
	}

	/* CLASS */
	public class Data {
		/* MEMBER */
		private byte[] data_byte_ = null;
		/**
		 * A constructor sets at most one of data_byte_ and data_string_ and leaves the other null.
		 * The type-only constructor leaves both null, so a reader must check the one it expects.
		 */
		private String data_string_ = null;
		private int data_type_ = 0;
		/* INIT */
		public Data(int data_type) {
			data_type_ = data_type;
		}
		public Data(final String data, int data_type) {
			data_string_ = data;
			data_type_ = data_type;
		}
		public Data(final byte[] data, int data_type) {
			data_byte_ = data;
			data_type_ = data_type;
		}
		/* RETURN */
		public byte[] data_byte() {
			return data_byte_;
		}
		public String data_string() {
			return data_string_;
		}
		public int data_type() {
			return data_type_;
		}
	}

	/**
	 * The Data keeps the array reference as given, so later changes to the array show through
	 * data_byte().
	 */
	public Data make_data(final byte[] data, int data_type) {
		return new Data(data, data_type);
	}
	
	public Data make_data(final String data, int data_type) {
		return new Data(data, data_type);
	}
	
	public Data make_data(int data_type) {
		return new Data(data_type);
	}

	/* CLASS */
	public class Tool {
		/* MEMBER */
		private JSONObject json_ = new JSONObject();
		/* INIT */
		public Tool() {
		}
		/* RETURN */
		public String json_to_string(String key, Object value) throws JSONException {
			// Keys accumulate in the one json_ object across calls, and putting an existing key
			// replaces its value. For example, put("a",1) then put("b",2) returns an object
			// holding both a and b.
			json_.put(key, value);
			return json_.toString();
		}
		
		public String	json_to_string(String key, JSONObject value) throws JSONException {
			json_.put(key,  value);
			return json_.toString();
		}
		
		public JSONObject string_to_json (String value) throws JSONException {
			 // Replaces the held object with the parsed one, so later json_to_string calls add
			 // keys to it. Malformed text throws JSONException before the assignment and leaves
			 // the old object in place.
			 json_ = new JSONObject(value);
			 return json_;
		}
		
		public String byte_to_hex(byte[] array) {
			String data_hex = "";
			for (int i = 0; i < array.length; i++) {
				// toHexString sees the byte sign-extended to int, so negative bytes give eight
				// digits. For example, -128 becomes FFFFFF80 and substring(6) keeps 80, while 5
				// gives one digit and is padded to 05. Each pair is followed by a space, including
				// the last.
				String h = Integer.toHexString(array[i]).toUpperCase(Locale.getDefault());
				if (h.length() > 3) {
					h = h.substring(6);
				}else if (h.length() < 2) {
					h = "0" + h;
				}
				data_hex += h;
				data_hex += " ";
			}
			return data_hex;
		}
		
		public long crc32(byte[] array) {
			// Computes the standard CRC-32 over the whole array. The result lies in 0 to
			// 4294967295, so it fits the four bytes long_to_byte writes.
			CRC32 v = new CRC32();
			v.update(array);
			return v.getValue();
		}
		
		public byte int_to_byte(int v) {
			return (byte) (v & 0xFF);
		}
		
		public int byte_to_int(byte v) {
			return v & 0xFF;
		}
		
		public byte[] long_to_byte(long v) {
			// Writes little-endian, lowest byte first, and keeps only the low four bytes. For
			// example, 0x12345678 gives 78 56 34 12.
			byte[] b = new byte[4];
			b[0] = (byte) (v % 256);
			v = v / 256;
			b[1] = (byte) (v % 256);
			v = v / 256;
			b[2] = (byte) (v % 256);
			v = v / 256;
			b[3] = (byte) (v % 256);
			return b;
		}
		
		public long byte_to_long(byte[] b) {
			long sum = 0;

			sum |= b[0] & 0xFF;
			sum |= (b[1] & 0xFF) << 8;
			sum |= (b[2] & 0xFF) << 16;
			// (b[3] & 0xFF) << 24 is an int shift, so a high byte of 0x80 or more makes it
			// negative and it sign-extends into sum. The final mask clears those upper 32 bits, so
			// FF FF FF FF gives 4294967295 rather than -1.
			sum |= (b[3] & 0xFF) << 24;

			return sum & 0xFFFFFFFFL;
		}
		
		public int bytes_to_int(final byte[] b) {
			// Uses the same little-endian order as byte_to_long but builds an int, so a high byte
			// of 0x80 or more yields a negative result. The masks drop the sign bits that shifting
			// a negative byte spreads into higher positions.
			int targets = (b[0] & 0xFF) | ((b[1] << 8) & 0xFF00) | ((b[2] << 16) & 0xFF0000) | ((b[3] << 24) & 0xFF000000);
			return targets;
		}
	
		public byte[] int_to_Bytes(int n) {
			byte[] b = new byte[4];
			b[0] = (byte) (n & 0xff);
			b[1] = (byte) ((n & 0xff00) >> 8);
			b[2] = (byte) ((n & 0xff0000) >> 16);
			// The arithmetic shift leaves sign bits above bit 7, but the byte cast keeps only the
			// low eight, so bytes_to_int(int_to_Bytes(n)) returns n.
			b[3] = (byte) ((n & 0xff000000) >> 24);
			return b;
		}
		
		/* 判断字符串是否含有特殊符号 */
		public boolean String_Ex (String str){
			// Returns true as soon as any single character from this class, ASCII or full-width
			// punctuation, appears anywhere in str. Letters, digits, spaces, '-' and '_' never
			// match.
			String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";    
			
			Pattern p = Pattern.compile(regEx);    
			Matcher m = p.matcher(str);
			boolean f = m.find();
			
			return f;
		}
	}

	public Tool make_tool() {
		return new Tool();
	}
	
	public class MessageBlock {
		private ByteArrayOutputStream stream_ = new ByteArrayOutputStream();
		/**
		 * Writes the first size bytes of ptr. A size larger than ptr.length makes
		 * ByteArrayOutputStream throw IndexOutOfBoundsException.
		 */
		public void append(final byte[] ptr, int size) {
			stream_.write(ptr, 0, size);
		}
		public int size() {
			return stream_.size();
		}
		public byte[] to_byte_array() {
			// toByteArray returns a copy, so a later reset or append does not change arrays
			// already handed out.
			return stream_.toByteArray();
		}
		public void reset() {
			// Empties the buffer so the same block can assemble the next packet.
			stream_.reset();
		}
		public void close() throws IOException {
			// Closing a ByteArrayOutputStream has no effect, so appends still work after close.
			stream_.close();
		}
	}
	
	public MessageBlock make_message_block() {
		return new MessageBlock();
	}
	
}
