/*
 * Keeps a stored on/off setting in step with a custom toggle. On each checked change it saves the
 * new value under a key chosen by the setting's name. It then moves a separate thumb image to one
 * side of the toggle, swaps the thumb's drawable, sets the toggle's text gravity and slides the
 * thumb in over 200 ms. The name is compared with two fixed strings. Any other name writes no
 * setting and adds no alignment to a toggle id, but the edge rule, image, gravity and animation
 * still apply.
 */
package com.brasalix.myxhome.button;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.animation.TranslateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import com.brasalix.myxhome.R;

public class ToggleListener implements CompoundButton.OnCheckedChangeListener {

	private Context context;
	private String settingName;
	private ToggleButton toggle;
	private ImageButton toggle_Button;
	
	public ToggleListener(Context context, String settingName, ToggleButton toggle, ImageButton toggle_Button){
		this.context = context;
		this.settingName = settingName;
		this.toggle = toggle;
		this.toggle_Button = toggle_Button;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		if("\u81ea\u52a8\u64ad\u653e".equals(settingName)){
			// The value is stored through SettingUtils under the key chosen by the name before the
			// visual update runs, so it is saved even if the layout work below fails.
			SettingUtils.set(context, "auto_play", isChecked);
		}else if("\u5f00\u673a\u81ea\u542f\u52a8".equals(settingName)){
			SettingUtils.set(context, "is_auto_start", isChecked);
		}
		Log.d("libgf", "onCheckedChanged:");
		
		// The thumb's params are edited in place and then set again so the layout reads the new
		// rules. The cast assumes the thumb's parent is a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) toggle_Button.getLayoutParams();
		if(isChecked){
			params.addRule(RelativeLayout.ALIGN_RIGHT, RelativeLayout.TRUE);
			if("\u81ea\u52a8\u64ad\u653e".equals(settingName)){
				// Aligning the thumb's left edge with the matching toggle's left edge, on top of
				// the right rule, ties the thumb's horizontal position to that toggle's bounds.
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_AutoPlay);
			}else if("\u5f00\u673a\u81ea\u542f\u52a8".equals(settingName)){
				params.addRule(RelativeLayout.ALIGN_LEFT, R.id.toggle_StartOnBoot);
			}
			toggle_Button.setLayoutParams(params);
			toggle_Button.setImageResource(R.drawable.progress_thumb_selector);
			toggle.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL); 
			// The thumb is drawn starting 40 dp, converted to pixels, away from its new layout
			// position and slides back to it over 200 ms. The sign of the offset sets which side
			// it comes from.
			TranslateAnimation anim = new TranslateAnimation(DisplayUtils.dip2px(context,40), 0f, 0f, 0f);
			anim.setDuration(200);
			toggle_Button.startAnimation(anim);
		}else{
			if("\u81ea\u52a8\u64ad\u653e".equals(settingName)){
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_AutoPlay);
			}else if("\u5f00\u673a\u81ea\u542f\u52a8".equals(settingName)){
				params.addRule(RelativeLayout.ALIGN_RIGHT, R.id.toggle_StartOnBoot);
			}
			params.addRule(RelativeLayout.ALIGN_LEFT, RelativeLayout.TRUE);
			toggle_Button.setLayoutParams(params);
			toggle_Button.setImageResource(R.drawable.progress_thumb_off_selector);
			toggle.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL); 
			// This branch mirrors the checked one: the offset is -40 dp and the off-state drawable
			// is used.
			TranslateAnimation anim = new TranslateAnimation(DisplayUtils.dip2px(context,-40), 0f, 0f, 0f);
			anim.setDuration(200);
			toggle_Button.startAnimation(anim);
		}
	}

}
