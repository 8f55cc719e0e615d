/*
 * Shows an explanation screen for booking a practice partner, with a back button and a styled next
 * button in the title bar. The "areacode" intent extra is kept and passed on under the same key,
 * straight to SparringInputActivity for a logged-in user, or to LoginActivity along with a "from"
 * value of 6 otherwise.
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

public class SparringExplainActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Replaced in initData by the "areacode" extra, so it becomes null when the intent lacks that
	 * extra, and it is forwarded unchanged.
	 */
	private String currentAreaCode = "";
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtNext;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);

	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sparring_explain);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtNext.setVisibility(View.VISIBLE);
		// The title-bar view is shared with other screens, so its background, text, size and
		// colour are set here rather than in the layout.
		txtNext.setBackgroundResource(R.drawable.btn_sparring_next);
		txtNext.setText("下一步");
		txtNext.setTextSize(14);
		txtNext.setTextColor(Color.rgb(0, 159, 174));
		txtTitle.setText("陪练说明");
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

			// Login state is checked on each tap, not once at start, so returning after logging in
			// leads straight to the input screen.
			if (LoginUtil.isLogin(this)) {
				bundle.putString("areacode", currentAreaCode);
				startActivity(SparringInputActivity.class, bundle);
			} else {
				bundle.putInt("from", 6);
				bundle.putString("areacode", currentAreaCode);// 登录后带给输入页
				startActivity(LoginActivity.class, bundle);
			}
			break;

		default:
			break;
		}
	}

}
