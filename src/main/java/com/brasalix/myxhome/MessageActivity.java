/*
 * Shows the warning messages held in XData's shared message list, newest first. onResume empties
 * that list and asks for messages through XSendPackage; each warning-data reply reaching onHandler
 * rebuilds the displayed items from the shared list. The adapter is created once over
 * lstImageItem, so that same list object is refilled in place on each reply.
 */
package com.brasalix.myxhome;

import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.brasalix.myxhome.components.XData;
import com.brasalix.myxhome.components.XPackage;
import com.brasalix.myxhome.components.XSendPackage;
import com.brasalix.myxhome.components.ui.XActionBarActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class MessageActivity extends XActionBarActivity {
	protected GestureDetector detector;
	public LinearLayout lineview;
	public DisplayMetrics display;
	public String screenname = null;
	public int screenid = 0;
	public ArrayList<HashMap<String, Object>> lstImageItem;
	public SimpleAdapter saImageItems = null; // 列表适配器
	ListView listview = null;
	ImageButton btn_system = null;

	@Override
	protected void onHandler(Message msg) {
		super.onHandler(msg);
		switch (msg.what) {
		case XPackage.PACKAGE_TYPE_PHONE_SERVER_SEND_WARNING_DATA:
			// saImageItems holds this exact list object, so it is cleared and refilled rather than
			// replaced; a new list would leave the adapter showing stale rows.
			lstImageItem.clear();//不清空，软件运行时间越长，数据越大
			ArrayList<String> ms = XData.instance().message;
			int size = ms.size();
			// Walks from the last index down to 0; for messages [m0, m1, m2] the rows read m2, m1,
			// m0.
			for (int i = size - 1; i > -1; i--) {
				String m = ms.get(i);				
				HashMap<String, Object> map = new HashMap<String, Object>();
				map.put("ItemContent", m);
				lstImageItem.add(map);
			}
			saImageItems.notifyDataSetChanged();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.x_message);
		init_listview();
	}

	/**
	 * The screen asks the gateway for its messages each time it opens; every reply adds one and
	 * refreshes the list through 65.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Only the shared list is cleared here; the rows on screen stay as they were until a reply
		// arrives.
		XData.instance().message.clear();
		try {
			XSendPackage.instance().send_warning_message();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/*
	 * 显示列表
	 */
	private void init_listview() {
		listview = (ListView) findViewById(R.id.xmessage_lview);
		// 设置listview显示高度
		display = getResources().getDisplayMetrics();
		// Subtracts 130 raw pixels, not density-independent units, from the screen height, so the
		// space left for other views varies with screen density.
		int ydpi = display.heightPixels - 130;
		ViewGroup.LayoutParams params = listview.getLayoutParams();
		params.height = ydpi;
		listview.setLayoutParams(params);

		// 生成动态数组，并且转载数据（最新的消息在前）
		lstImageItem = new ArrayList<HashMap<String, Object>>();
		// At creation the shared list may still hold messages from an earlier visit, so those show
		// until the first reply.
		ArrayList<String> ms = XData.instance().message;
		int size = ms.size();
		for (int i = size - 1; i > -1; i--) {
			String msg = ms.get(i);
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("ItemContent", msg);
			lstImageItem.add(map);
		}
		// 生成适配器
		saImageItems = new SimpleAdapter(this,
				lstImageItem,// 数据源
				R.layout.x_message_item1,// 显示布局
				new String[] { "ItemContent" },
				// 显示内容
				new int[] { R.id.ItemContent }
		// 动态布局里的控件ID
				);
		// 添加and显示
		listview.setAdapter(saImageItems);

	}
}
