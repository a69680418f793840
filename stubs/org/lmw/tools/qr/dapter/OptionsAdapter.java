package org.lmw.tools.qr.dapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasalix.myxhome.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Stand-in for the QR library's drop-down adapter: one R.layout.option_item row per saved login,
 * showing its "name".
 */
public class OptionsAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<HashMap<String, Object>> list;

	public OptionsAdapter(Context context, ArrayList<HashMap<String, Object>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.option_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.item_text);
		text.setText(list.get(position).get("name").toString());
		return convertView;
	}
}
