/*
 * Callback that WheelView fires with the previous and new selected index.
 */
package com.velsatia.musiclove.view.wheel;

/** 滚轮选中项变化的监听 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
