/*
 * Wraps NumberPicker as a selection wheel fed by an AreaWheelAdapter's labels. Both user scrolling
 * and setCurrentItem report changes to the registered OnWheelChangedListeners.
 */
package com.velsatia.musiclove.view.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.velsatia.musiclove.view.wheel.adapters.AreaWheelAdapter;

import java.util.LinkedList;
import java.util.List;

/** 竖直滚轮，基于系统的NumberPicker */
public class WheelView extends NumberPicker {
	private List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);// 不弹输入法
		setWrapSelectorWheel(false);
		setOnValueChangedListener(new OnValueChangeListener() {

			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				notifyChangingListeners(oldVal, newVal);
			}
		});
	}

	/** 设置数据 */
	public void setViewAdapter(AreaWheelAdapter adapter) {
		int count = adapter.getItemsCount();
		// The array has at least one slot, so an empty adapter still gives a single blank entry
		// and a valid 0..0 range.
		String[] items = new String[Math.max(count, 1)];
		items[0] = "";
		for (int i = 0; i < count; i++) {
			items[i] = adapter.getItemText(i).toString();
		}
		// Old labels are dropped before the range changes, and the new labels are set only after
		// min and max fit them.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
		// Re-applied after the range change, which is where NumberPicker reconsiders wrapping.
		setWrapSelectorWheel(false);
	}

	/** NumberPicker固定显示3项，不用调整 */
	public void setVisibleItems(int count) {
	}

	public int getCurrentItem() {
		return getValue();
	}

	public void setCurrentItem(int index) {
		int old = getValue();
		// setValue clamps out-of-range indexes and does not fire the value-change listener, so
		// changes are reported here, and only when the value actually moved. For example, with max
		// 4, setCurrentItem(9) ends at 4.
		setValue(index);
		if (getValue() != old) {
			notifyChangingListeners(old, getValue());
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		// Listeners run in the order they were added; adding the same listener twice notifies it
		// twice.
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}
}
