package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.util.NameUtils;

import java.util.List;

/** 已开通城市列表 */
public class OpenedAreaAdapter extends BaseAdapter {
	private Context context;
	private List<AreaPrice> list;

	public OpenedAreaAdapter(Context context, List<AreaPrice> list) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_select_opened_area, parent, false);
		}
		TextView txtName = (TextView) convertView.findViewById(R.id.txt_opened_area_name);
		// 只显示城市名
		txtName.setText(NameUtils.getDeepestAreaName(list.get(position).getAreaName()));
		return convertView;
	}
}
