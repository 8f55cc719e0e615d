package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Area;

import java.util.List;

/** 地区列表 */
public class AreaListAdapter extends BaseAdapter {
	private Context context;
	private List<Area> list;

	public AreaListAdapter(Context context, List<Area> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.txt_item_select_area);
		txtName.setText(list.get(position).getName());
		return convertView;
	}
}
