/*
 * Abstract base for activities: onCreate runs six subclass hooks in a fixed order, and onDestroy
 * removes the activity from the AppManager stack. It also provides helpers for short toasts, for
 * starting an activity with optional extras and for building a progress dialog.
 */
package com.velsatia.frame.utils;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.velsatia.musiclove.AppManager;

/**
 * Activity基类，onCreate中按顺序执行各步骤
 */
public abstract class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initPreViewAction runs after super.onCreate but before setContentView, so window
		// features that must be requested before the layout belong there; initViews comes after
		// the layout so findViewById can find the views.
		initPreViewAction();
		setContentView();
		initViews();
		initData();
		setListener();
		setMoreAction();
	}

	@Override
	protected void onDestroy() {
		// Removal happens before super.onDestroy; Stack.remove returns false without error for an
		// activity that was never added.
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	// 加载布局前的操作
	protected abstract void initPreViewAction();

	// 加载布局
	protected abstract void setContentView();

	// 初始化控件
	protected abstract void initViews();

	// 初始化数据
	protected abstract void initData();

	// 设置监听
	protected abstract void setListener();

	// 其他操作
	protected abstract void setMoreAction();

	public void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	public ProgressDialog getProgressDialog(String title, String message, boolean cancelable) {
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(cancelable);
		return dialog;
	}
}
