/*
 * Abstract base for fragments that declares the same six setup hooks as BaseActivity, with
 * loadContentView taking the inflater arguments. Nothing here calls the hooks, so subclasses must
 * call them from onCreateView. The toast and start-activity helpers resolve a Context through
 * context(), so they also work before attachment when the two-argument constructor supplied one.
 */
package com.velsatia.frame.utils;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

/**
 * Fragment基类，子类在onCreateView中按顺序调用各步骤
 */
public abstract class BaseFragment extends Fragment {

	private Application mApplication;
	private Context mContext;

	public BaseFragment() {
		super();
	}

	/**
	 * The no-argument constructor leaves mContext null, so outside attachment the helpers have a
	 * Context only if this constructor was used.
	 */
	public BaseFragment(Application application, Context context) {
		super();
		this.mApplication = application;
		this.mContext = context;
	}

	// 加载布局前的操作
	protected abstract void initPreViewAction();

	// 加载布局
	protected abstract void loadContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	// 初始化控件
	protected abstract void initViews();

	// 初始化数据
	protected abstract void initData();

	// 设置监听
	protected abstract void setListener();

	// 其他操作
	protected abstract void setMoreAction();

	// 未attach时getActivity()为空，用构造时传入的Context
	private Context context() {
		return getActivity() != null ? getActivity() : mContext;
	}

	public void showShortToast(String text) {
		Toast.makeText(context(), text, Toast.LENGTH_SHORT).show();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	public void startActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(context(), cls);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		// Starting through the resolved Context instead of Fragment.startActivity also works while
		// the fragment has no host activity.
		context().startActivity(intent);
	}
}
