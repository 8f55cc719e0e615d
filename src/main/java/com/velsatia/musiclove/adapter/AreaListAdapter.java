/*
 * Adapter that shows each Area's name in the item_area layout, built on CommonAdapter, which
 * handles view recycling and calls convert for each row.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;

import com.velsatia.frame.utils.CommonAdapter;
import com.velsatia.frame.utils.entity.ViewHolder;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Area;

import java.util.List;

/** 地区列表 */
public class AreaListAdapter extends CommonAdapter<Area> {

	public AreaListAdapter(Context context, List<Area> list) {
		super(context, list, R.layout.item_area);
	}

	@Override
	public void convert(ViewHolder helper, Area item) {
		helper.setText(R.id.txt_item_select_area, item.getName());
	}
}
