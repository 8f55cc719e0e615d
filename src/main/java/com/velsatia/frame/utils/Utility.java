/*
 * Sets a GridView's layout-param height so every row fits. It adds up the measured height of the
 * first item in each row, then the spacing between rows and the padding.
 */
package com.velsatia.frame.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * 控件高度计算
 */
public class Utility {

	// 按每行第一项的高度算出GridView总高度，使所有行都显示
	public void setGridViewHeightBasedOnChildren(GridView gridView, int columns) {
		ListAdapter adapter = gridView.getAdapter();
		if (adapter == null) {
			return;
		}
		int rows = 0;
		int totalHeight = 0;
		// Stepping by columns visits the first item of each row: 7 items in 3 columns visit 0, 3
		// and 6, giving 3 rows and 2 spacing gaps. measure(0, 0) passes UNSPECIFIED, so each item
		// reports its natural height.
		for (int i = 0; i < adapter.getCount(); i += columns) {
			View item = adapter.getView(i, null, gridView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
			rows++;
		}
		if (rows > 1) {
			totalHeight += gridView.getVerticalSpacing() * (rows - 1);
		}
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = totalHeight + gridView.getPaddingTop() + gridView.getPaddingBottom();
		gridView.setLayoutParams(params);
	}
}
