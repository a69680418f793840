/*
 * Constant names for two Android system permissions and one push-service permission, grouped in a
 * nested permission class.
 */
package com.brasalix.myxhome;

/**自定义权限
 *
 */
public final class Manifest {

	public static final class permission {

		public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";
		public static final String REBOOT = "android.permission.REBOOT";
		public static final String myxhome = "getui.permission.GetuiService.com.brasalix.myxhome";
	}
}
