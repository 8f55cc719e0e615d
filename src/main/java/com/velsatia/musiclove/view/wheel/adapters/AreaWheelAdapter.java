/*
 * Supplies a wheel with the count and names of a list of Area objects; the context is accepted but
 * not used.
 */
package com.velsatia.musiclove.view.wheel.adapters;

import android.content.Context;

import com.velsatia.musiclove.entity.Area;

import java.util.List;

/** 地区滚轮数据 */
public class AreaWheelAdapter {
	private List<Area> list;

	public AreaWheelAdapter(Context context, List<Area> list) {
		this.list = list;
	}

	public int getItemsCount() {
		return list == null ? 0 : list.size();
	}

	public CharSequence getItemText(int index) {
		// There is no bounds check, so the index must lie within getItemsCount().
		return list.get(index).getName();
	}
}
