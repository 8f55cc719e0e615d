/*
 * Adapter for teacher rows using the usual holder pattern. Each row shows an avatar loaded by
 * BitmapUtils with a default image when loading fails, the name, an age label styled by gender,
 * and an introduction.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.StarTeacher;

import java.util.List;

/** 名师列表 */
public class StarTeacherListAdapter extends BaseAdapter {
	private Context context;
	private List<StarTeacher> list;
	private BitmapUtils bu;

	public static class ViewHolder {
		ImageView imgLogo;
		TextView txtName;
		TextView txtAgeSex;
		TextView txtIntro;
	}

	public StarTeacherListAdapter(Context context, List<StarTeacher> list) {
		this.context = context;
		this.list = list;
		bu = new BitmapUtils(context);
		// Set once here, so every failed avatar load shows img_logo_default.
		bu.configDefaultLoadFailedImage(R.drawable.img_logo_default);
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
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
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_star_teacher, parent, false);
			holder.imgLogo = (ImageView) convertView.findViewById(R.id.img_star_teacher);
			holder.txtName = (TextView) convertView.findViewById(R.id.txt_star_teacher_name);
			holder.txtAgeSex = (TextView) convertView.findViewById(R.id.txt_star_teacher_age_sex);
			holder.txtIntro = (TextView) convertView.findViewById(R.id.txt_star_teacher_intro);
			convertView.setTag(holder);
		} else {
			// Recycled rows reuse their holder, and every field is set again below, so nothing
			// from the previous row remains.
			holder = (ViewHolder) convertView.getTag();
		}
		StarTeacher teacher = list.get(position);
		bu.display(holder.imgLogo, teacher.getAvatar());
		holder.txtName.setText(teacher.getName());
		// 年龄、性别图标
		holder.txtAgeSex.setText(teacher.getAge() + "岁");
		// Gender 1 selects the boy icon and background; every other value, including 0, gets the
		// girl ones.
		holder.txtAgeSex.setCompoundDrawablesWithIntrinsicBounds(
				teacher.getGender() == 1 ? R.drawable.img_sex_boy : R.drawable.img_sex_girl, 0, 0, 0);
		holder.txtAgeSex.setBackgroundResource(teacher.getGender() == 1 ? R.drawable.bg_age_boy : R.drawable.bg_age_girl);
		holder.txtIntro.setText(teacher.getIntroduction());
		return convertView;
	}
}
