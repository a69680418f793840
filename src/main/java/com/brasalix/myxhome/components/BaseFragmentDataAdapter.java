/*
 * Supplies square grid cells inflated from x_area_item, built from a list of maps. Each map holds
 * a caption under "ItemText" and a drawable id under "ItemImage". Cell views are recycled through
 * a ViewHolder stored in their tag.
 */
package com.brasalix.myxhome.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasalix.myxhome.R;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseFragmentDataAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private ArrayList<HashMap<String, Object>> lstImageItem;
	private int selectedPosition = 0;// 选中的位置

	public BaseFragmentDataAdapter(Context context, ArrayList<HashMap<String, Object>> hmap) {
		inflater = LayoutInflater.from(context);
		lstImageItem = hmap;
	}

	public int getCount() {
		return lstImageItem.size();
	}

	public Object getItem(int position) {
		return lstImageItem.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Records a position; the colours in getView do not depend on it.
	 */
	public void clearSelection(int position) {
		selectedPosition = position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Because the parent is null here, the root's layout_* attributes are not applied, so
			// the size is set by hand below.
			convertView = inflater.inflate(R.layout.x_area_item, null);
			holder.textview = (TextView) convertView.findViewById(R.id.ItemText);
			holder.mealImg = (ImageView) convertView.findViewById(R.id.ItemImage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both keys must be present: a missing caption throws on toString, and a missing image
		// throws on the Integer unboxing.
		holder.textview.setText(lstImageItem.get(position).get("ItemText").toString());
		holder.mealImg.setImageResource((Integer) lstImageItem.get(position).get("ItemImage"));

		// For example, a 900 px wide parent gives 300 - 3 = 297 px square cells.
		int h = parent.getWidth()/3;
		
		// 设置大小 宽度和高度　　
		convertView.setLayoutParams(new AbsListView.LayoutParams(h-3, h-3));

		return convertView;
	}

	public class ViewHolder {
		public ImageView mealImg; // ImageView 对象
		public TextView textview;
	}
}
