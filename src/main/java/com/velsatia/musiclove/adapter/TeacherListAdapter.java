/*
 * Turns a list of TeacherSimple records into rows of a list view, one item_appoint_teacher layout
 * per row. A row is built once: its child views are looked up and kept in a ViewHolder stored as
 * the view's tag, and later calls that get that row back only rebind data. getView fills the
 * avatar, distance, name, age and gender badge, course tags, price and home-service flag from the
 * item at the position. For every view it touches, it sets the state in both branches, so a reused
 * row shows nothing from its earlier item.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Teacher;
import com.velsatia.musiclove.entity.TeacherSimple;
import com.velsatia.musiclove.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;

import java.text.DecimalFormat;
import java.util.List;

public class TeacherListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Loads avatar images into the rows. One instance is made per adapter and set up in the
	 * constructor.
	 */
	private BitmapUtils bu;
	private BaseApplication app;
	/**
	 * Held by reference, not copied, so getCount and getView always read whatever the caller's
	 * list holds at that moment.
	 */
	private List<TeacherSimple> list;

	public static class ViewHolder {
		RoundedImageView imgLogo;
		TextView txtDistance;
		TextView txtName;
		TextView txtCanOrder;
		TextView txtAge;
		LinearLayout llAgeMajor;
		TextView txtPrice;// 参考价
		TextView txtHome;// 是否上门
	}

	public TeacherListAdapter(BaseApplication app, Context context,
			List<TeacherSimple> list) {
		this.context = context;
		this.list = list;
		this.app = app;
		bu = new BitmapUtils(context);
		// Any avatar whose load fails shows img_logo_default.
		bu.configDefaultLoadFailedImage(R.drawable.img_logo_default);
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so no row is ever bound from it.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? new Teacher() : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than identifying a
		// teacher.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means no row is available to reuse, so a new one is inflated.
		// Otherwise the cached holder is taken from the tag and the views are not searched again.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_appoint_teacher, parent, false);
			holder.imgLogo = (RoundedImageView) convertView
					.findViewById(R.id.img_item_teacher_logo);
			holder.txtDistance = (TextView) convertView
					.findViewById(R.id.txt_distance_with_teacher);
			holder.llAgeMajor = (LinearLayout) convertView
					.findViewById(R.id.ll_appoint_teacher_major);
			holder.txtName = (TextView) convertView
					.findViewById(R.id.txt_appoint_teacher_name);
			holder.txtCanOrder = (TextView) convertView
					.findViewById(R.id.txt_appoiont_teacher_canorder);
			holder.txtAge = (TextView) convertView
					.findViewById(R.id.txt_appoint_teacher_age);
			holder.txtPrice = (TextView) convertView
					.findViewById(R.id.txt_appoint_teacher_price);
			holder.txtHome = (TextView) convertView
					.findViewById(R.id.txt_is_home_service);
			// The holder must be stored before returning, or the else branch would read a null tag
			// when this row is reused.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 添加数据源
		bu.display(holder.imgLogo, context.getString(R.string.server_url) + list.get(position).getAvatar());
		// formatMetre switches from metres to kilometres at 1000.
		holder.txtDistance.setText(formatMetre(list.get(position).getDistance()));
		holder.txtName.setText(list.get(position).getName());
		// Both branches set visibility, because a reused row may still have the previous teacher's
		// state.
		if(list.get(position).isCanOrdered()){
		holder.txtCanOrder.setVisibility(View.VISIBLE);
		}else{
			// GONE frees this view's space, while the home-service view further down uses
			// INVISIBLE and keeps its space.
			holder.txtCanOrder.setVisibility(View.GONE);
		}
		// 设置年龄/性别图标
		holder.txtAge.setText(list.get(position).getAge() + "岁");
		if (list.get(position).getGender() == 1) {// 男生
			Drawable drawableBoy = context.getResources().getDrawable(R.drawable.img_sex_boy);
			holder.txtAge.setCompoundDrawablesWithIntrinsicBounds(drawableBoy, null, null, null);
			holder.txtAge.setBackgroundResource(R.drawable.bg_age_boy);
		} else if (list.get(position).getGender() == 2) {// 女生
			Drawable drawableGirl = context.getResources().getDrawable(R.drawable.img_sex_girl);
			holder.txtAge.setCompoundDrawablesWithIntrinsicBounds(drawableGirl, null, null, null);
			holder.txtAge.setBackgroundResource(R.drawable.bg_age_girl);
		} else {// 性别未知：不带图标和底色
			// For any gender code other than 1 or 2, the icon is cleared and resource 0 removes
			// the background, so a reused row drops the previous badge.
			holder.txtAge.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			holder.txtAge.setBackgroundResource(0);
		}
		// 添加专业
		List<String> courses = list.get(position).getCourses();
		// 清空相关View
		holder.llAgeMajor.removeAllViews();
		// The container was emptied just before this, so tags never pile up across reuses. A null
		// course list leaves it empty.
		if (courses != null) {
			for (int i = 0; i < courses.size(); i++) {
				TextView txtMajor = new TextView(context);
				txtMajor.setText(courses.get(i));
				// setTextSize(float) takes sp, while the padding and margins below are raw pixels.
				txtMajor.setTextSize(12);
				txtMajor.setBackgroundResource(R.drawable.bg_major);
				txtMajor.setTextColor(Color.WHITE);
				txtMajor.setPadding(5, 0, 5, 0);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				params.setMargins(4, 0, 4, 0);
				txtMajor.setLayoutParams(params);
				holder.llAgeMajor.addView(txtMajor);
			}
		}
		// 参考价
		holder.txtPrice.setText(list.get(position).getPrice() == 0 ? "参考价：协商"
				: "参考价：" + list.get(position).getPrice() + "元/课时");

		// 是否上门
		if (list.get(position).isHomeService())
			holder.txtHome.setVisibility(View.VISIBLE);
		else
			holder.txtHome.setVisibility(View.INVISIBLE);
		// The returned row is either the reused convertView or the newly inflated one, now holding
		// this position's data.
		return convertView;
	}

	/** 格式化距离 */
	private String formatMetre(double metre) {
		String str = null;
		// 小于1000米
		if (metre < 1000) {
			// Below 1000 the raw double is printed, so 850 gives "850.0米".
			str = String.valueOf(metre);
			str += "米";
		} else {// 大于等于1000米
			// "#.##" keeps at most two decimals and drops trailing zeros: 1500 gives "1.5千米" and
			// 2000 gives "2千米".
			DecimalFormat df = new DecimalFormat("#.##");
			str = df.format(metre / 1000);
			str += "千米";
		}
		return str;
	}
}
