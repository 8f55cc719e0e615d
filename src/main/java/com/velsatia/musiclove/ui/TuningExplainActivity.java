/*
 * Shows the tuning explanation and a "下一步" title button that carries the area code it was started
 * with to the next screen: the tuning input screen when logged in, otherwise the login screen,
 * tagged with from = 7.
 */
package com.velsatia.musiclove.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.util.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class TuningExplainActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtNext;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;

	/**
	 * Replaced in initData by the "areacode" extra, which is null if that extra is missing.
	 */
	private String currentAreaCode = "";

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_tuning_explain);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtNext.setVisibility(View.VISIBLE);
		txtNext.setBackgroundResource(R.drawable.btn_tuning_next);
		txtNext.setText("下一步");
		txtNext.setTextSize(14);
		txtNext.setTextColor(Color.parseColor("#fab75e"));
		txtTitle.setText("钢琴调律说明");
		currentAreaCode = getIntent().getStringExtra("areacode");
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		txtNext.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left_03:
			finish();
			break;

		case R.id.txt_title_right_03:
			Bundle bundle = new Bundle();
			// Both branches put the same area code in the bundle; only the target screen and the
			// from tag differ.
			if (LoginUtil.isLogin(this)) {
				bundle.putString("areacode", currentAreaCode);
				startActivity(TuningInputActivity.class, bundle);
			} else {
				// 标记登录页的来源
				bundle.putInt("from", 7);
				bundle.putString("areacode", currentAreaCode);// 登录后带给输入页
				startActivity(LoginActivity.class, bundle);
			}
			break;
		}
	}

}
