/*
 * Guide pager shown on first launch. initData inflates three pages once and serves them through a
 * PagerAdapter. setListener adds two exits from the last page: a click, or a forward drag that
 * does not turn the page. Both call gotoHome, which records the launch in shared preferences,
 * opens HomeActivity and finishes. setListener reads pages, so initData must run before it.
 */
package com.velsatia.musiclove.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动引导页
 */
public class FirstStartActivity extends BaseActivity {

	@ViewInject(R.id.vp_start_pagr)
	private ViewPager vpStart;

	private List<View> pages;
	/**
	 * Starts true, so an IDLE state before any drag never triggers the exit.
	 */
	private boolean misScrolled = true;// 是否发生了翻页滑动

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_first_start);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		pages = new ArrayList<View>();
		pages.add(View.inflate(this, R.layout.item_start_page_01, null));
		pages.add(View.inflate(this, R.layout.item_start_page_02, null));
		pages.add(View.inflate(this, R.layout.item_start_page_03, null));
		vpStart.setAdapter(new PagerAdapter() {

			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Returns the view itself as the page key, which isViewFromObject compares by
				// identity.
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				// The same view instance is added again when its page comes back, and a view that
				// still has a parent cannot be added, so it must be removed here.
				container.removeView((View) object);
			}
		});
	}

	@Override
	protected void setListener() {
		// 点击最后一页进入主页
		pages.get(pages.size() - 1).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoHome();
			}
		});
		// 在最后一页继续向后滑动进入主页
		vpStart.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
				case ViewPager.SCROLL_STATE_DRAGGING:
					// A new drag clears the flag; only a following SETTLING state sets it again.
					misScrolled = false;
					break;
				case ViewPager.SCROLL_STATE_SETTLING:
					misScrolled = true;
					break;
				case ViewPager.SCROLL_STATE_IDLE:
					// 拖动后没有翻页且停在最后一页
					if (!misScrolled && vpStart.getCurrentItem() == pages.size() - 1) {
						// For example, on page index 2 of 3, a forward drag with no SETTLING goes
						// from DRAGGING to IDLE with the flag false and current item 2 == size -
						// 1, so home opens. A swipe from page 1 to page 2 passes through SETTLING
						// and does not trigger it.
						gotoHome();
					}
					// Reset so that the next IDLE without a drag does nothing.
					misScrolled = true;
					break;
				}
			}
		});
	}

	@Override
	protected void setMoreAction() {
	}

	/**
	 * 记录已运行过并进入主页
	 */
	private void gotoHome() {
		SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
		// commit writes synchronously, so the flag is saved before the activity finishes.
		// Finishing keeps the guide off the back stack.
		sp.edit().putBoolean("first", false).commit();
		startActivity(HomeActivity.class);
		finish();
	}
}
