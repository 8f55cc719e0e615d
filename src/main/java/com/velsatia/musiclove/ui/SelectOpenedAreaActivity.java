/*
 * Lists the service areas the caller passes in as AreaPrice items, along with the detected
 * location. Tapping a row returns the area's deepest name and its code with result 263. Tapping
 * the location closes the screen only if that city has service; otherwise it shows a toast. While
 * the current city has no service, the back key must be pressed twice within two seconds and then
 * ends the whole process.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.OpenedAreaAdapter;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.util.NameUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class SelectOpenedAreaActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, View.OnClickListener {

	@ViewInject(R.id.txt_opened_area_location)
	private TextView txtLocationArea;
	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;
	@ViewInject(R.id.img_title_right)
	private ImageView btnRight;
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;
	@ViewInject(R.id.lv_opened_area)
	private ListView lvOpenedArea;
	private OpenedAreaAdapter adapter;
	/**
	 * Null when the caller sends no "opened" extra; in that case no adapter is set.
	 */
	private ArrayList<AreaPrice> openedAreaList;
	private String currentLocation = "";
	private Intent intent;
	private boolean isCurrentOpened;
	/**
	 * Written by the UI thread and reset by the Timer thread.
	 */
	private Boolean isExit = false;
	
	Timer tExit = new Timer();

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_select_opened_area);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("选择城市");
		btnBack.setVisibility(View.VISIBLE);
		intent = getIntent();
		// May be null, which is why the label is only set when the value is present.
		currentLocation = intent.getStringExtra("location");
		openedAreaList = (ArrayList<AreaPrice>) intent
				.getSerializableExtra("opened");
		isCurrentOpened = intent.getBooleanExtra("city_opened", false);
		if(null!=currentLocation){
			txtLocationArea.setText(currentLocation);
		}
		if (null != openedAreaList) {
			adapter = new OpenedAreaAdapter(this, openedAreaList);
			lvOpenedArea.setAdapter(adapter);
		}
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		txtLocationArea.setOnClickListener(this);
		lvOpenedArea.setOnItemClickListener(this);
	}

	@Override
	protected void setMoreAction() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		// Reuses the incoming intent as result data, so the caller's original extras are returned
		// along with these two.
		intent.putExtra("area_name", NameUtils.getDeepestAreaName(openedAreaList.get(position).getAreaName()));
		intent.putExtra("area_code", openedAreaList.get(position).getAreaCode());
		setResult(263, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_opened_area_location:
			// Finishes without setResult, so the caller receives RESULT_CANCELED.
			if (isCurrentOpened) {
				finish();
			}else{
				showShortToast("该城市暂未开通服务，敬请期待！");
			}
			break;
		case R.id.img_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only when the current city has no service; otherwise default
		// handling applies.
		if (keyCode == KeyEvent.KEYCODE_BACK&&!isCurrentOpened) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// The timer thread clears the flag after 2000 ms, so only a second press inside
				// that window exits.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				finish();
				// Ends the whole process, not only this activity.
				System.exit(0);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Stops the timer thread when the activity is destroyed.
		tExit.cancel();
		super.onDestroy();
	}
}
