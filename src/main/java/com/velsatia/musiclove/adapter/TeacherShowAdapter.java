package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.velsatia.musiclove.R;

import java.util.List;

/** 教师展示图片 */
public class TeacherShowAdapter extends BaseAdapter {
	private Context context;
	private List<String> list;// 图片地址
	private BitmapUtils bu;

	public TeacherShowAdapter(Context context, List<String> list) {
		this.context = context;
		this.list = list;
		bu = new BitmapUtils(context);
		bu.configDefaultLoadFailedImage(R.drawable.img_default_shows);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_teacher_show, parent, false);
		}
		ImageView img = (ImageView) convertView.findViewById(R.id.img_teacher_shows);
		bu.display(img, list.get(position));
		return convertView;
	}
}
