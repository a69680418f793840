/*
 * Turns a recognised voice sentence into device commands for a home controller. put_voice_string
 * normalises the text and asks Keyword_value for a scene, an area and a device in it. It then
 * sends a scene command, commands to the matching devices of an area, or a command to one device,
 * using a per-type helper that builds the arguments for XSendPackage. The public static com_*
 * fields carry the last controlled device or area between calls, so a follow-up sentence that
 * names neither acts on it. The RF helpers for types 26 and 42 may start a background thread that
 * resends a button value every 300 ms until the next sentence clears _btnvalue or replaces the
 * thread.
 */
package com.iflytek.voicedemo;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XLocalStorage;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.regex.Pattern;

/** 将文字数据发送
 *
 */
public class Voice_Control {
	/**
	 * Created by instance() on first use; every caller of instance() shares this object, and with
	 * it the k_* fields, _btnvalue and the repeat threads.
	 */
	private static Voice_Control instance_ = null;
	/**
	 * Search results for the sentence being handled; put_voice_string zeroes them first. k_type is
	 * filled only on the area paths, either from the sentence or from com_area_devicetype.
	 */
	private int k_scene, k_area, k_type;
	/**
	 * Device the current sentence acts on: the one found in the text, or com_device when a
	 * follow-up reuses it. device_control, device_purch_control, the RF helpers and both thread
	 * starters read this field instead of taking a parameter.
	 */
	private XData.DeviceManager.DeviceInfo k_device;

	/**
	 * These statics outlive each call. A handled scene clears them all, a handled device sets
	 * com_device and clears the area pair, and a handled area sets the area pair and clears the
	 * device fields.
	 */
	public static XData.DeviceManager.DeviceInfo com_device = null;// 记录控制的设备信息
	public static int com_device_many = 0;// 记录单控RF的设备，且被多字控制过alltime
	public static int com_device_all = 0;// 记录单控RF的设备，且被全字控制过onoff
	public static int com_area = 0;// 记录区域
	public static int com_area_devicetype = 0;// 记录区域，被控制的设备类型

	/**
	 * Button value that the repeat threads send as the twelfth argument. 0 means stop, and the RF
	 * helpers set it to 3, 4, 5 or 6 from the Find_chang_RF result.
	 */
	private volatile int _btnvalue = 0;// 按键操作的列，
	/**
	 * Identity of the running long repeat; its loop compares this field with its own thread on
	 * every pass, so assigning null or a new thread ends it, and volatile makes that change
	 * visible to the loop.
	 */
	private volatile Thread thread = null;
	private volatile Thread thread_more = null;

	public static Voice_Control instance() {
		if (instance_ == null) {
			instance_ = new Voice_Control();
		}
		return instance_;
	}

	/**
	 * Returns the chosen helper's result, 1 meaning handled and 0 meaning nothing in the text
	 * could be acted on. Branch order matters: a scene with no area wins first. With no device in
	 * the text, an area plus device type is tried, then the remembered device, then the remembered
	 * area. A named device is handled last.
	 */
	public int put_voice_string(String msg) {
		int return_re = 0;
		// The text goes through chang_msg and loses full-width commas before any search, so
		// keyword matching sees the same form that the area and device names are converted to
		// below.
		msg = Keyword_value.instance().chang_msg(msg);
		msg = msg.replace("，", "");

		k_scene = 0;
		k_area = 0;
		k_device = null;
		k_type = 0;
		// Clearing _btnvalue and the thread fields also stops any repeat thread left by the
		// previous command, since both repeat loops exit as soon as they read 0 or find that
		// they are no longer the current thread.
		_btnvalue = 0;
		thread = thread_more = null;

		// The three searches run on the whole sentence; a positive k_scene or k_area and a
		// non-null k_device count as a match.
		k_scene = Keyword_value.instance().Scene_search(msg);
		k_area = Keyword_value.instance().Area_search(msg);
		k_device = Keyword_value.instance().Devices_search(msg);

		// A scene counts only when no area is named; with an area, the scene result is ignored and
		// the area or device paths run instead.
		if (k_scene > 0 && k_area == 0) {
			try {
				XSendPackage.instance().send_scene_control_message(k_scene);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The scene is selected locally even when sending threw, and the result is still 1.
			// All remembered context is cleared so the next sentence cannot fall back to an older
			// device or area.
			XLocalStorage.instance().selectesenece(k_scene);

			com_area = 0;
			com_area_devicetype = 0;
			com_device = null;
			com_device_many = 0;
			com_device_all = 0;
			return_re = 1;
		} else if (k_device == null) {
			if (k_area > 0) {
				XData.AreaManager.AreaInfo areainfo = XData.instance()
						.area_manager().get(k_area);
				// The area name, converted the same way as msg, is removed once before the type
				// search so only the rest of the sentence is matched; Pattern.quote makes any
				// regex characters in the name literal.
				msg = msg.replaceFirst(
						Pattern.quote(Keyword_value.instance().chang_msg(areainfo.name)), "");
				k_type = Keyword_value.instance().Devicetype_search(msg);

				// An area with no recognisable device type returns 0 and leaves the remembered
				// context as it was.
				if (k_type == 0) {
					return_re = 0;
				} else {
					return_re = devicetype_control(msg, k_area);

					if (return_re == 1) {

						com_device = null;
						com_device_many = 0;
						com_device_all = 0;
						com_area = k_area;
						com_area_devicetype = k_type;
					}
				}
			} else if (com_device != null) {
				// Follow-up with neither device nor area in the text: k_device is pointed at the
				// remembered device so helpers that read k_device act on it.
				k_device = com_device;
				return_re = device_already_control(msg);
			} else if (com_area != 0) {
				// Reuses the remembered area and its device type; the context is already set, so
				// it is not written again.
				k_type = com_area_devicetype;
				return_re = devicetype_control(msg, com_area);

			} else {
				return_re = 0;
			}
		} else {
			// The device name is cut out first so that the keyword searches in the helpers see
			// only the rest of the sentence.
			String temp = msg.replaceFirst(
					Pattern.quote(Keyword_value.instance().chang_msg(k_device.name)), "");
			return_re = device_control(temp);

			// Only a result of 1 makes this device the follow-up target. The RF helpers return 0
			// after starting a repeat thread, so that path leaves com_device unchanged.
			if (return_re == 1) {
				com_device = k_device;
				com_area = 0;
				com_area_devicetype = 0;
			}

		}

		return return_re;
	}

	/**
	 * Chooses the sender by device type, testing exact types before the low-nibble classify test,
	 * so a type caught earlier never reaches it. DEVICE_TYPE_SECURITY_AND_PROTECTION_36 and 102
	 * are refused, and type 40 is routed by device_sid 1 to 4, with any other sid yielding 0. Any
	 * other type gets a plain send of the remote_open_search value, or 0 when that search returns
	 * -1.
	 */
	private int device_control(String msg) {
		int opencontrol = -1;
		int return_info = 0;

		opencontrol = Keyword_value.instance().remote_open_search(msg);

		if (k_device.device_type == XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_36 || k_device.device_type == 102) {
			return 0;
		} else if (k_device.device_type == 8) {
			return device_remote_control(msg);
		} else if (k_device.device_type == 40) {

			if (k_device.device_sid == 1) {
				return_info = devices_remote_control(msg, k_device);
			}

			if (k_device.device_sid == 2) {
				return_info = devices_remote_tvcontrol(msg, k_device);
			}

			if (k_device.device_sid == 3) {
				return_info = devices_remote_boxcontrol(msg, k_device);
			}
			if (k_device.device_sid == 4) {
				return_info = devices_remote_customcontrol(msg, k_device);
			}
			return return_info;
		} else if ((k_device.device_type & 0x0F) == XData.DEVICE_CLASSIFY_PURDAH_CONTROL) {
			return device_purch_control(msg);
		} else if (k_device.device_type == 26) {
			return device_RF_control(msg);
		} else if (k_device.device_type == 42) {
			return device_RF_control1(msg);
		}

		// Generic path: the matched value goes out unchanged as the twelfth argument, with 0 where
		// the RF paths put 0x21. A send that throws falls through to 0.
		if (opencontrol != -1) {
			try {
				XSendPackage.instance().send_area_control_message(
						k_device.device_type, 0, k_device.device_id,
						k_device.device_sid, 0, 0, 0, 0, 0, 0, 0, opencontrol,
						1);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Same dispatch as device_control but on com_device, and type 42 goes to
	 * device_RF_control1_already so the earlier all/group choice is reused. For type 40 with a sid
	 * outside 1 to 4, control falls through to the generic send below.
	 */
	private int device_already_control(String msg) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().remote_open_search(msg);

		if (com_device.device_type == XData.DEVICE_TYPE_SECURITY_AND_PROTECTION_36 || com_device.device_type == 102) {
			return 0;
		} else if (com_device.device_type == 8) {
			return device_remote_control(msg);
		} else if (com_device.device_type == 40) {

			if (com_device.device_sid == 1) {
				return devices_remote_control(msg, com_device);
			}

			if (com_device.device_sid == 2) {
				return devices_remote_tvcontrol(msg, com_device);
			}

			if (com_device.device_sid == 3) {
				return devices_remote_boxcontrol(msg, com_device);
			}
			if (com_device.device_sid == 4) {
				return devices_remote_customcontrol(msg, com_device);
			}
		} else if ((com_device.device_type & 0x0F) == XData.DEVICE_CLASSIFY_PURDAH_CONTROL) {
			return device_purch_control(msg);
		} else if (com_device.device_type == 26) {
			return device_RF_control(msg);
		} else if (com_device.device_type == 42) {
			return device_RF_control1_already(msg);
		}

		if (opencontrol != -1) {

			try {
				XSendPackage.instance().send_area_control_message(
						com_device.device_type, 0, com_device.device_id,
						com_device.device_sid, 0, 0, 0, 0, 0, 0, 0,
						opencontrol, 1);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * A number_search result from 16 to 30 (above 0x0F, below 0x1F) takes priority over any on/off
	 * word. It sends two bodies one second apart: the first has byte 1 set to 16, the second has
	 * byte 1 cleared and the number in byte 3. Otherwise an on/off match sends byte 1 from
	 * open_tobyte. The sleep blocks the caller of put_voice_string.
	 */
	private int device_remote_control(String msg) {
		int opencontrol = -1;
		int number = 0;

		opencontrol = Keyword_value.instance().remote_open_search(msg);
		msg = Keyword_value.instance().chang_msg(msg);
		number = Keyword_value.instance().number_search(msg);

		if (number > 0x0F && number < 0x1F) {
			try {

				byte[] com_body = new byte[5];
				com_body[0] = 2;
				com_body[1] = 16;

				XSendPackage.instance().send_remote_control_message(
						k_device.device_type, k_device.device_id,
						k_device.device_sid, com_body);
				Thread.sleep(1000);

				// com_body is reused, so byte 0 stays 2; for number 20 the second body is {2, 0,
				// 0, int_to_byte(20), 0}.
				com_body[1] = 0;
				com_body[3] = XPackage.instance().make_tool().int_to_byte(number);
				XSendPackage.instance().send_remote_control_message(
						k_device.device_type, k_device.device_id,
						k_device.device_sid, com_body);

			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns 1 once the number range matched, even if a send threw.
			return 1;
		}

		if (opencontrol != -1) {
			byte byteopen = open_tobyte(opencontrol);
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 2;
				com_body[1] = byteopen;

				XSendPackage.instance().send_remote_control_message(
						k_device.device_type, k_device.device_id,
						k_device.device_sid, com_body);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Same two paths as device_remote_control, but for the device passed in, so devicetype_control
	 * can loop over an area. The sleeps after each send (500 ms or 300 ms) also delay the next
	 * device in that loop.
	 */
	private int devices_remote_control(String msg,
			XData.DeviceManager.DeviceInfo dv) {
		int opencontrol = -1;
		int number = 0;

		opencontrol = Keyword_value.instance().remote_open_search(msg);
		number = Keyword_value.instance().number_search(msg);

		if (number > 0x0F && number < 0x1F) {
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 2;
				com_body[1] = 16;
				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);

				Thread.sleep(1000);
				com_body[1] = 0;
				com_body[3] = XPackage.instance().make_tool().int_to_byte(number);

				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);
				Thread.sleep(500);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 1;
		}

		if (opencontrol != -1) {
			byte byteopen = open_tobyte(opencontrol);
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 2;
				com_body[1] = byteopen;
				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);
				Thread.sleep(300);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Any remote_open_search match, whatever its value, sends the same fixed body {4, 15, 0, 0,
	 * 0}; the value itself is not sent.
	 */
	private int devices_remote_tvcontrol(String msg,
			XData.DeviceManager.DeviceInfo dv) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().remote_open_search(msg);
		if (opencontrol != -1) {
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 4;
				com_body[1] = 15;
				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);
				Thread.sleep(300);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Like devices_remote_tvcontrol, but the fixed body carries 47 in byte 1.
	 */
	private int devices_remote_boxcontrol(String msg,
			XData.DeviceManager.DeviceInfo dv) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().remote_open_search(msg);
		if (opencontrol != -1) {
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 4;
				com_body[1] = 47;
				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);
				Thread.sleep(300);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Like devices_remote_tvcontrol, but the fixed body carries 53 in byte 1.
	 */
	private int devices_remote_customcontrol(String msg,
			XData.DeviceManager.DeviceInfo dv) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().remote_open_search(msg);
		if (opencontrol != -1) {
			try {
				byte[] com_body = new byte[5];
				com_body[0] = 4;
				com_body[1] = 53;
				XSendPackage.instance().send_remote_control_message(
						dv.device_type, dv.device_id, dv.device_sid, com_body);
				Thread.sleep(300);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * Uses device_stop_search instead of remote_open_search and sends its result unchanged; -1
	 * means no match and gives 0.
	 */
	private int device_purch_control(String msg) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().device_stop_search(msg);

		if (opencontrol != -1) {
			try {
				XSendPackage.instance().send_area_control_message(
						k_device.device_type, 0, k_device.device_id,
						k_device.device_sid, 0, 0, 0, 0, 0, 0, 0, opencontrol,
						1);
				return 1;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;

	}

	/**
	 * For type 26. A stop-search match of 1 sends value 1, and any other match sends value 2, both
	 * with 0x21 as the fifth argument, and returns 1. Otherwise Find_chang_RF 1 to 4 picks button
	 * value 5, 3, 6 or 4, and Find_best picks the length: -1 starts the three-pass repeat, 1 the
	 * 23-pass repeat, and anything else sends nothing. This path returns 0.
	 */
	private int device_RF_control(String msg) {
		int opencontrol = -1;
		int alltime = 0;
		int Many = 0;
		int set_mode = 0;
		int best = 0;

		opencontrol = Keyword_value.instance().device_stop_search(msg);
		alltime = Keyword_value.instance().Find_all_search(msg);
		Many = Keyword_value.instance().number_search(msg);
		set_mode = Keyword_value.instance().Find_chang_RF(msg);
		best = Keyword_value.instance().Find_best(msg);

		if (opencontrol != -1) {
			if (opencontrol == 1) {
				try {
					XSendPackage.instance().send_area_control_message(
							k_device.device_type, 0, k_device.device_id,
							k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 1, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 1;
			} else {
				try {
					XSendPackage.instance().send_area_control_message(
							k_device.device_type, 0, k_device.device_id,
							k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 2, 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
				return 1;
			}

		}

		// For example, set_mode 2 with best -1 sets _btnvalue to 3, which is then resent three
		// times, 300 ms apart.
		if (set_mode == 1 && best == -1) {
			_btnvalue = 5;
			thread_start_more();
		}
		if (set_mode == 2 && best == -1) {
			_btnvalue = 3;
			thread_start_more();
		}
		if (set_mode == 3 && best == -1) {
			_btnvalue = 6;
			thread_start_more();
		}
		if (set_mode == 4 && best == -1) {
			_btnvalue = 4;
			thread_start_more();
		}

		if (set_mode == 1 && best == 1) {
			_btnvalue = 5;
			thread_start();

		}
		if (set_mode == 2 && best == 1) {
			_btnvalue = 3;
			thread_start();
		}
		if (set_mode == 3 && best == 1) {
			_btnvalue = 6;
			thread_start();
		}
		if (set_mode == 4 && best == 1) {
			_btnvalue = 4;
			thread_start();
		}
		return 0;

	}

	/**
	 * For type 42. With a stop-search match, an "all" hit (Find_all_search 1) is checked first and
	 * sends 1 for a match of 1 or 2 for any other match. Otherwise number_search 1 to 4 picks a
	 * group: 7, 9, 11 or 13 for a match of 1, and one more for any other match, e.g. group 3 with
	 * match 0 sends 12.
	 */
	private int device_RF_control1(String msg) {
		int opencontrol = -1;
		int alltime = 0;
		int Many = 0;
		int set_mode = 0;
		int best = 0;

		opencontrol = Keyword_value.instance().device_stop_search(msg);
		alltime = Keyword_value.instance().Find_all_search(msg);
		Many = Keyword_value.instance().number_search(msg);
		set_mode = Keyword_value.instance().Find_chang_RF(msg);
		best = Keyword_value.instance().Find_best(msg);

		if (opencontrol != -1) {
			if (opencontrol == 1) {
				if (alltime == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 1,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Stored so that a later sentence without the device name goes through
					// device_RF_control1_already and reuses this choice.
					com_device_all = alltime;
					return 1;
				}

				if (Many == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 7,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 2) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 9,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

				if (Many == 3) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								11, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 4) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								13, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

			} else {

				if (alltime == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 2,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_all = alltime;
					return 1;
				}

				if (Many == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 8,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 2) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								10, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

				if (Many == 3) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								12, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 4) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								14, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

			}
		}

		// Reached with no stop match, or with a match that named neither all nor a group 1 to 4.
		// Uses the same button mapping as device_RF_control and returns 0.
		if (set_mode == 1 && best == -1) {
			_btnvalue = 5;
			thread_start_more();
		}
		if (set_mode == 2 && best == -1) {
			_btnvalue = 3;
			thread_start_more();
		}
		if (set_mode == 3 && best == -1) {
			_btnvalue = 6;
			thread_start_more();
		}
		if (set_mode == 4 && best == -1) {
			_btnvalue = 4;
			thread_start_more();
		}

		if (set_mode == 1 && best == 1) {
			_btnvalue = 5;
			thread_start();

		}
		if (set_mode == 2 && best == 1) {
			_btnvalue = 3;
			thread_start();
		}
		if (set_mode == 3 && best == 1) {
			_btnvalue = 6;
			thread_start();
		}
		if (set_mode == 4 && best == 1) {
			_btnvalue = 4;
			thread_start();
		}
		return 0;

	}

	/**
	 * Follow-up form for type 42: the all/group choice comes from com_device_all and
	 * com_device_many, left by the last device_RF_control1 call, instead of from this sentence.
	 * Here k_device is the same object as com_device, set by put_voice_string. Writing
	 * com_device_many back stores the value it already holds.
	 */
	private int device_RF_control1_already(String msg) {
		int opencontrol = -1;
		int alltime = 0;
		int Many = 0;
		int set_mode = 0;
		int best = 0;

		opencontrol = Keyword_value.instance().device_stop_search(msg);
		alltime = com_device_all;
		Many = com_device_many;
		set_mode = Keyword_value.instance().Find_chang_RF(msg);
		best = Keyword_value.instance().Find_best(msg);

		if (opencontrol != -1) {
			if (opencontrol == 1) {
				if (alltime == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 1,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 1;
				}

				if (Many == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 7,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 2) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 9,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

				if (Many == 3) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								11, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 4) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								13, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

			} else {

				if (alltime == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 2,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					return 1;
				}

				if (Many == 1) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 8,
								1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 2) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								10, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

				if (Many == 3) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								12, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}
				if (Many == 4) {
					try {
						XSendPackage.instance().send_area_control_message(
								k_device.device_type, 0, k_device.device_id,
								k_device.device_sid, 0x21, 0, 0, 0, 0, 0, 0,
								14, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
					com_device_many = Many;
					return 1;
				}

			}
		}

		if (set_mode == 1 && best == -1) {
			_btnvalue = 5;
			thread_start_more();
		}
		if (set_mode == 2 && best == -1) {
			_btnvalue = 3;
			thread_start_more();
		}
		if (set_mode == 3 && best == -1) {
			_btnvalue = 6;
			thread_start_more();
		}
		if (set_mode == 4 && best == -1) {
			_btnvalue = 4;
			thread_start_more();
		}

		if (set_mode == 1 && best == 1) {
			_btnvalue = 5;
			thread_start();

		}
		if (set_mode == 2 && best == 1) {
			_btnvalue = 3;
			thread_start();
		}
		if (set_mode == 3 && best == 1) {
			_btnvalue = 6;
			thread_start();
		}
		if (set_mode == 4 && best == 1) {
			_btnvalue = 4;
			thread_start();
		}
		return 0;

	}

	/**
	 * Sends to the devices listed in the area's dvs, chosen by k_type. Type 8 drives each type-8
	 * device, and types 9, 16 and 17 drive each type-40 device by its sid. For these two, the
	 * result is that of the last device handled, or 0 if none. Other types need a
	 * device_stop_search match, and then return 1 after the loop even if no device matched.
	 */
	private int devicetype_control(String msg, int area) {
		int opencontrol = -1;
		int remotere = 0;

		opencontrol = Keyword_value.instance().device_stop_search(msg);

		if (k_type == 8) {
			ArrayList<String> array_ar = XData.instance().area_manager()
					.get(area).dvs;
			for (int i = 0, end = array_ar.size(); i < end; ++i) {
				String str = array_ar.get(i);
				XData.DeviceManager.DeviceInfo dv = XData.instance()
						.device_manager().get(str);
				if (dv.device_type == 8) {
					remotere = devices_remote_control(msg, dv);
				}
			}
			return remotere;
		} else if (k_type == 9 || k_type == 16 || k_type == 17) {
			ArrayList<String> array_ar = XData.instance().area_manager()
					.get(area).dvs;
			for (int i = 0, end = array_ar.size(); i < end; ++i) {
				String str = array_ar.get(i);
				XData.DeviceManager.DeviceInfo dv = XData.instance()
						.device_manager().get(str);
				if (dv.device_type == 40) {
					if (dv.device_sid == 1) {
						remotere = devices_remote_control(msg, dv);
					}
					if (dv.device_sid == 2) {
						remotere = devices_remote_tvcontrol(msg, dv);
					}
					if (dv.device_sid == 3) {
						remotere = devices_remote_boxcontrol(msg, dv);
					}
					if (dv.device_sid == 4) {
						remotere = devices_remote_customcontrol(msg, dv);
					}
				}
			}
			return remotere;
		} else {
			if (opencontrol != -1) {
				ArrayList<String> array_ar = XData.instance().area_manager()
						.get(area).dvs;
				for (int i = 0, end = array_ar.size(); i < end; ++i) {
					String str = array_ar.get(i);
					XData.DeviceManager.DeviceInfo dv = XData.instance()
							.device_manager().get(str);
					// Matches on the low four bits; e.g. device_type 0x12 % 0x10 is 2, which
					// matches k_type 2.
					if (dv.device_type % 0x10 == k_type) {
						try {
							XSendPackage.instance().send_area_control_message(
									dv.device_type, 0, dv.device_id,
									dv.device_sid, 0, 0, 0, 0, 0, 0, 0,
									opencontrol, 1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					// Independent of the test above: for k_type 2, a device whose low bits are 10
					// also gets a send with 0x21. Value 1 goes for a match of 1, value 2 for a
					// match of 0, and nothing for other values.
					if (k_type == 2 && dv.device_type % 0x10 == 10) {
						try {
							if (opencontrol == 1) {
								XSendPackage.instance().send_area_control_message(
										dv.device_type, 0, dv.device_id,
										dv.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 1,
										1);
							}

							if (opencontrol == 0) {
								XSendPackage.instance().send_area_control_message(
										dv.device_type, 0, dv.device_id,
										dv.device_sid, 0x21, 0, 0, 0, 0, 0, 0, 2,
										1);
							}


						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
				return 1;
			}
		}

		return 0;
	}

	/**
	 * Sends the remote_open_search value to every known device, not just one area's, whose low
	 * four bits equal k_type. Each such device gets the same message twice, 80 ms apart, and
	 * nothing reports whether the sends worked.
	 */
	private void alltype_control(String msg) {
		int opencontrol = -1;

		opencontrol = Keyword_value.instance().remote_open_search(msg);

		if (opencontrol != -1) {
			Collection<XData.DeviceManager.DeviceInfo> array_ar = XData
					.instance().device_manager().getAll();
			for (Iterator<XData.DeviceManager.DeviceInfo> it = array_ar
					.iterator(); it.hasNext();) {
				XData.DeviceManager.DeviceInfo dv = it.next();
				if (dv.device_type % 0x10 == k_type) {
					try {
						XSendPackage.instance().send_area_control_message(
								dv.device_type, 0, dv.device_id, dv.device_sid,
								0, 0, 0, 0, 0, 0, 0, opencontrol, 1);
						Thread.sleep(80);
						XSendPackage.instance().send_area_control_message(
								dv.device_type, 0, dv.device_id, dv.device_sid,
								0, 0, 0, 0, 0, 0, 0, opencontrol, 1);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			return;
		}

	}

	/**
	 * 1 maps to 0x10 and any other value to 0x20; the callers only call it after ruling out -1.
	 */
	private byte open_tobyte(int n) {
		byte b = 0x10;
		if (n == 1) {
			b = 0x10;
		} else {
			b = 0x20;
		}
		return b;
	}

	/**
	 * Each call starts a new thread and overwrites the field, which ends the loop of the thread
	 * it held; _btnvalue set to 0 ends it too.
	 */
	void thread_start() {
		final XData.DeviceManager.DeviceInfo dv = k_device;
		thread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Runs 23 passes (i goes from 1 to 23) at 300 ms apart, so a held button lasts
				// about 6.9 s unless the next utterance sets _btnvalue to 0. _btnvalue is read
				// again on every pass; the device is the one this command named.
				for (int i = 1; i < 24; i++) {

					if (_btnvalue == 0 || thread != Thread.currentThread()) {
						break;
					} else {
						// A send that throws skips the sleep, so the next pass follows at once,
						// and the failed pass still counts toward the 23.
						try {

							XSendPackage.instance()
									.send_area_control_message(
											dv.device_type, 0,
											dv.device_id,
											dv.device_sid, 0x21, 0, 0, 0,
											0, 0, 0, _btnvalue, 1);
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}

			}
		});
		thread.start();
	}

	/**
	 * Short counterpart of thread_start: at most three passes 300 ms apart (about 0.9 s), stopped
	 * in the same way by _btnvalue 0 or by a replaced thread_more. The device is captured now, so
	 * a later change of k_device does not redirect the running loop.
	 */
	void thread_start_more() {
		final XData.DeviceManager.DeviceInfo dv = k_device;
		thread_more = new Thread(new Runnable() {

			@Override
			public void run() {
				for (int i = 1; i < 4; i++) {
					if (_btnvalue == 0 || thread_more != Thread.currentThread()) {
						break;
					} else {
						try {
							XSendPackage.instance()
									.send_area_control_message(
											dv.device_type, 0,
											dv.device_id,
											dv.device_sid, 0x21, 0, 0, 0,
											0, 0, 0, _btnvalue, 1);
							Thread.sleep(300);
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}
		});
		thread_more.start();
	}

}
