/*
 * Generic list adapter over one List and one item layout. getView gets a recycled or freshly
 * inflated ViewHolder and passes it, with the row's item, to the subclass's convert, which fills
 * the views. Item ids are the positions.
 */
package com.velsatia.frame.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.velsatia.frame.utils.entity.ViewHolder;

import java.util.List;

/**
 * 通用Adapter，子类只需实现convert
 */
public abstract class CommonAdapter<T> extends BaseAdapter {

	private Context mContext;
	private List<T> mDatas;
	private int mLayoutId;

	public CommonAdapter(Context context, List<T> datas, int layoutId) {
		this.mContext = context;
		this.mDatas = datas;
		this.mLayoutId = layoutId;
	}

	@Override
	public int getCount() {
		// The list is held by reference and must not be null; changes to it show after
		// notifyDataSetChanged.
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(mContext, convertView, parent, mLayoutId);
		convert(holder, getItem(position));
		return holder.getConvertView();
	}

	// 填充每一项
	public abstract void convert(ViewHolder helper, T item);
}
