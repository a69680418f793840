package com.brasalix.myxhome;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;

/**
 * Names an area, optionally creating it first, and sends the change out. onResume binds the
 * buttons and reads the mode from the intent. On save the name is validated, stored through XData
 * and sent with XSendPackage. The screen returns to Theme_LockDataActivity when the user goes back
 * or a config-update notice of type 4 arrives.
 */
public class AreaRenameActivity extends XActionBarActivity {
	/**
	 * Mode from the "area_id" extra, defaulting to 1: 1 sends an area-add with dvs before
	 * renaming, and 0 reads areaid from a string extra instead of an int.
	 */
	private int area_id;

	private int areaid = 0;
	private Button btn_return = null;
	private Button btn_save = null;
	private EditText txb_name = null;
	private ArrayList<String> dvs = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// hide title bar
	}

	@Override
	protected void onHandler(Message msg) {

		super.onHandler(msg);

		switch (msg.what) {
		
		case XPackage.PACKAGE_TYPE_PHONE_SERVER_NOTIFY_CONFIG_UPDATE: 
			int type = msg.getData().getInt("type");
			// Only a config-update notice with type 4 closes the screen; other types are ignored
			// here.
			if (4 == type)
				return_preview();
		break;

		}

	}

	@Override
	protected boolean onReturnButtonClick() {
		super.onReturnButtonClick();
		return_preview();
		return true;
	}

	private void init_btn_return() {
		btn_return = (Button) findViewById(R.id.xarea_btn_return);

		btn_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				return_preview();
			}
		});
		
	}

	private void init_btn_save() {
		area_id = getIntent().getIntExtra("area_id", 1); 
		
		if(area_id == 0)
		{
			areaid = Integer.valueOf(getIntent().getStringExtra("areaid"));
		}
		else
		{
			areaid = getIntent().getIntExtra("areaid", 0);
			dvs = getIntent().getStringArrayListExtra("dvs");
		}

		txb_name = (EditText) findViewById(R.id.xarea_rename_name);
		btn_save = (Button) findViewById(R.id.xarea_btn_save);
	 
		btn_save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Spaces are removed everywhere in the name, so "a b" is checked and saved as
				// "ab".
				String name = txb_name.getText().toString().replaceAll(" ", "");

				if (name.length() == 0) {
					Toast.makeText(AreaRenameActivity.this, "设置新区域名称失败,必须输入区域名称", Toast.LENGTH_SHORT).show();
					return;
				}

				// getWordCount counts two per character, so the limit of 12 allows at most six
				// characters; seven give 14 and are rejected.
				if (getWordCount(name) > 12) {
					Toast.makeText(AreaRenameActivity.this, "设置新区域名称失败,区域名称大于6个字符", Toast.LENGTH_SHORT).show();
					return;
				}

				if(XPackage.instance().make_tool().String_Ex(name))
				{
					Toast.makeText(AreaRenameActivity.this, "设置新区域名称失败,区域名称有非法字符", Toast.LENGTH_SHORT).show();
					return;
				}
			
				
				if(area_id == 1)//add area
				{
					try {
						// The add is sent before the local name and the rename message; a failure
						// is only logged and the rest still runs.
						XSendPackage.instance().send_area_add(areaid, dvs);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				XData.instance().area_manager().name(areaid, name);
				
				try {
					XSendPackage.instance().send_area_update_name(areaid, name);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void return_preview() {
		Intent intent = new Intent();
		intent.setClass(this, Theme_LockDataActivity.class);
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setContentView(R.layout.x_area_rename);
		
		init_btn_return();
		init_btn_save();
	}

	public static int getWordCount(String s) {
		int length = 0;
		// Every char index adds 2 whichever branch is taken, so the result is twice the char
		// count; "客厅" gives 4.
		for (int i = 0; i < s.length(); i++) {
			int ascii = Character.codePointAt(s, i);
			if (ascii >= 0 && ascii <= 255)
				length += 2;
			else
				length += 2;
		}
		return length;
	}
}
