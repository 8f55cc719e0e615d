/*
 * Adapter for opened-area rows. For each AreaPrice it shows NameUtils.getDeepestAreaName of its
 * area name in item_select_opened_area, with view recycling handled by CommonAdapter's ViewHolder.
 */
package com.velsatia.musiclove.adapter;

import android.content.Context;

import com.velsatia.frame.utils.CommonAdapter;
import com.velsatia.frame.utils.entity.ViewHolder;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.util.NameUtils;

import java.util.List;

/** 已开通城市列表 */
public class OpenedAreaAdapter extends CommonAdapter<AreaPrice> {

	public OpenedAreaAdapter(Context context, List<AreaPrice> list) {
		super(context, list, R.layout.item_select_opened_area);
	}

	@Override
	public void convert(ViewHolder helper, AreaPrice item) {
		// 只显示城市名
		helper.setText(R.id.txt_opened_area_name, NameUtils.getDeepestAreaName(item.getAreaName()));
	}
}
