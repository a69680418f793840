package com.brasalix.myxhome.button;

import android.content.Context;

public class DisplayUtils {
	/** dp to pixels on this screen, rounded to the nearest pixel. */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + (dipValue < 0 ? -0.5f : 0.5f));
	}
}
