/*
 * Adapter for news rows whose layout, view ids and fallback image depend on the current type
 * index, taken from parallel arrays. setType switches all rows at once and refreshes the list.
 * getView inflates a fresh row when the recycled one was built for another type, then loads the
 * image with BitmapUtils and formats the date.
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
import com.velsatia.frame.utils.TimeFormat;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.News;

import java.util.Date;
import java.util.List;

/** 资讯列表，三种类型：0-乐讯，1-明星风采，2-活动 */
public class NewsListAdapter extends BaseAdapter {
	private static final long offset = 62135596800000L;// 0001-01-01到1970-01-01的毫秒数
	// 各类型的布局、控件和默认图片
	private static final int[] LAYOUTS = { R.layout.item_news_list, R.layout.item_news_shows_list,
			R.layout.item_news_activity_list };
	/**
	 * Entries 0, 1 and 2 of each array belong to the same type; a type outside 0..2 throws
	 * ArrayIndexOutOfBoundsException in setType or getView.
	 */
	private static final int[] IMGS = { R.id.img_news_surface, R.id.img_news_shows_surface,
			R.id.img_news_activity_surface };
	private static final int[] TITLES = { R.id.txt_news_title, R.id.txt_news_shows_title,
			R.id.txt_news_activity_title };
	private static final int[] SUMMARIES = { R.id.txt_news_summary, R.id.txt_news_shows_summary,
			R.id.txt_news_activity_summary };
	private static final int[] TIMES = { R.id.txt_news_time, R.id.txt_news_shows_time,
			R.id.txt_news_activity_time };
	private static final int[] DEFAULTS = { R.drawable.img_surface, R.drawable.img_news_show_default,
			R.drawable.img_news_activity_default };

	private Context context;
	private List<News> list;
	private BitmapUtils bu;
	/**
	 * Starts at type 0 with no fallback image; only setType configures one.
	 */
	private int type = 0;

	public static class ViewHolder {
		int type;
		ImageView imgSurface;
		TextView txtTitle;
		TextView txtSummary;
		TextView txtTime;
	}

	public NewsListAdapter(Context context, List<News> list) {
		this.context = context;
		this.list = list;
		bu = new BitmapUtils(context);
	}

	/** 设置资讯类型 */
	public void setType(int type) {
		this.type = type;
		bu.configDefaultLoadFailedImage(DEFAULTS[type]);
		notifyDataSetChanged();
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
		ViewHolder holder = convertView == null ? null : (ViewHolder) convertView.getTag();
		// 类型变了要重新加载布局
		if (holder == null || holder.type != type) {
			holder = new ViewHolder();
			holder.type = type;
			convertView = LayoutInflater.from(context).inflate(LAYOUTS[type], parent, false);
			holder.imgSurface = (ImageView) convertView.findViewById(IMGS[type]);
			holder.txtTitle = (TextView) convertView.findViewById(TITLES[type]);
			holder.txtSummary = (TextView) convertView.findViewById(SUMMARIES[type]);
			holder.txtTime = (TextView) convertView.findViewById(TIMES[type]);
			convertView.setTag(holder);
		}
		News news = list.get(position);
		bu.display(holder.imgSurface, news.getImageUrl());
		holder.txtTitle.setText(news.getTitle());
		holder.txtSummary.setText(news.getSummary());
		// getDateCreated is read as milliseconds counted from year 1. Subtracting offset turns it
		// into Java epoch milliseconds, shown as a date in the default time zone.
		holder.txtTime.setText(TimeFormat.formatDateToString(new Date(news.getDateCreated() - offset), "yyyy-MM-dd"));
		return convertView;
	}
}
