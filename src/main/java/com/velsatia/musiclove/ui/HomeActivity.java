/*
 * Hosts the app's four bottom tabs by swapping one of four fragments into a single container and
 * recoloring the tab labels and icons to match. initData builds all four fragments once and picks
 * the starting tab from the "fragment" intent extra, which defaults to 1. Every switch goes
 * through changeFragment, which only sets mFragment and the tab look; the caller then commits a
 * replace with mFragment, so changeFragment must run before that replace. The order and "my" tabs
 * need a login: without one, a tap opens LoginActivity for request 0x110 with "from" set to 2 or
 * 3, and onActivityResult maps the returned code back to a tab. Back must be pressed twice within
 * two seconds to leave the app.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.ui.fragment.MainFragment;
import com.velsatia.musiclove.ui.fragment.MoreFragment;
import com.velsatia.musiclove.ui.fragment.MyFragment;
import com.velsatia.musiclove.ui.fragment.OrderFragment;
import com.velsatia.musiclove.util.LoginUtil;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 主界面
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.rl_tab_main)
	private RelativeLayout rlTabMain;
	@ViewInject(R.id.rl_tab_order)
	private RelativeLayout rlTabOrder;
	@ViewInject(R.id.rl_tab_my)
	private RelativeLayout rlTabMy;
	@ViewInject(R.id.rl_tab_more)
	private RelativeLayout rlTabMore;

	@ViewInject(R.id.txt_tab_main)
	private TextView txtTabMain;
	@ViewInject(R.id.txt_tab_order)
	private TextView txtTabOrder;
	@ViewInject(R.id.txt_tab_my)
	private TextView txtTabMy;
	@ViewInject(R.id.txt_tab_more)
	private TextView txtTabMore;

	private BaseApplication app;
	/**
	 * Fragment last chosen by changeFragment; every replace transaction in this class reads it, so
	 * it must be set before the replace.
	 */
	private Fragment mFragment;

	/**
	 * Built once in initData and reused on each switch, so replace re-adds the same instances
	 * rather than new ones.
	 */
	private MainFragment mainFragment;
	private OrderFragment orderFragment;
	private MyFragment myFragment;
	private MoreFragment moreFragment;

	/**
	 * Double-back exit flag: set by the first back press and cleared by tExit two seconds later.
	 */
	private Boolean isExit = false;
	/**
	 * Timer whose background thread clears isExit; cancelled in onDestroy.
	 */
	Timer tExit = new Timer();

	/**
	 * 选中Fragment索引（1-首页,2-订单,3-我,4-更多）
	 */
	private int fragmentIndex = 0;

	@Override
	protected void initPreViewAction() {
		// Registers this activity with AppManager, the same manager whose AppExit onKeyDown calls
		// on the second back press.
		AppManager.getInstance().addActivity(HomeActivity.this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_home);
	}

	@Override
	protected void initViews() {
		// Binds the @ViewInject fields by id, so it has to run after setContentView has inflated
		// the layout.
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		app = BaseApplication.getInstance();
		mainFragment = new MainFragment(app, this);
		orderFragment = new OrderFragment(app, this);
		myFragment = new MyFragment(app, this);
		moreFragment = new MoreFragment(app, this);
		// A missing extra gives tab 1; a value outside 1–4 leaves mFragment unset, because
		// changeFragment's default branch assigns nothing.
		fragmentIndex = getIntent().getIntExtra("fragment", 1);
		changeFragment(fragmentIndex);
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
		// commitAllowingStateLoss lets this first commit go through even if state was already
		// saved, at the cost of the change possibly not being restored.
		fragmentTransaction.commitAllowingStateLoss();
	}

	@Override
	protected void setListener() {
		rlTabMain.setOnClickListener(this);
		rlTabOrder.setOnClickListener(this);
		rlTabMy.setOnClickListener(this);
		rlTabMore.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		// One transaction per click; a branch that returns early or reaches default never commits
		// it.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		switch (v.getId()) {
		case R.id.rl_tab_main:
			changeFragment(1);
			fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
			fragmentTransaction.commit();
			break;
		case R.id.rl_tab_order:
			// Not logged in: hand off to LoginActivity with from=2. It answers with result 0x111,
			// which onActivityResult turns into tab 2; the tab does not change now.
			if(!LoginUtil.isLogin(this)){
				Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("from", 2);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0x110);
				return;
			}
			changeFragment(2);
			fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
			fragmentTransaction.commit();
			break;
		case R.id.rl_tab_my:
			// Same as the order tab, but from=3 comes back as 0x112 and opens tab 3.
			if(!LoginUtil.isLogin(this)){
				Intent intent=new Intent(HomeActivity.this,LoginActivity.class);
				Bundle bundle=new Bundle();
				bundle.putInt("from", 3);
				intent.putExtras(bundle);
				startActivityForResult(intent, 0x110);
				return;
			}
			changeFragment(3);
			fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
			fragmentTransaction.commit();
			break;
		case R.id.rl_tab_more:
			changeFragment(4);
			fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
			fragmentTransaction.commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int responseCode,
			Intent intent) {
		super.onActivityResult(requestCode, responseCode, intent);
		System.out.println("requestCode:"+requestCode);
		System.out.println("responseCode:"+responseCode);
		// Login results 0x111, 0x112 and 0x113 select tabs 2, 3 and 4. Any other result, such as
		// leaving login without signing in, keeps mFragment as it was, so the replace below shows
		// the current tab again.
		if (requestCode == 0x110) { // 登录界面
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();
			if (responseCode == 0x111) {
				changeFragment(2);
			} else if (responseCode == 0x112) {
				changeFragment(3);
			} else if (responseCode == 0x113) {
				changeFragment(4);
			}
			fragmentTransaction.replace(R.id.fl_home_bottom_content, mFragment);
			fragmentTransaction.commit();
		} else if (requestCode == 0x104 && responseCode == 0x105) {
			myFragment.onActivityResult(requestCode, responseCode, intent);
		}
	}

	/**
	 * 切换fragment
	 * 
	 * @param current
	 */
	private void changeFragment(int current) {
		// A label is colored as selected only when current equals its index; for example, current
		// 3 selects txtTabMy and leaves the other three unselected.
		txtTabMain.setTextColor(getResources().getColor(
				current == 1 ? R.color.color_tab_selected
						: R.color.color_tab_unselected));
		txtTabOrder.setTextColor(getResources().getColor(
				current == 2 ? R.color.color_tab_selected
						: R.color.color_tab_unselected));
		txtTabMy.setTextColor(getResources().getColor(
				current == 3 ? R.color.color_tab_selected
						: R.color.color_tab_unselected));
		txtTabMore.setTextColor(getResources().getColor(
				current == 4 ? R.color.color_tab_selected
						: R.color.color_tab_unselected));

		// Icons are set as top compound drawables (left, top, right, bottom = 0, id, 0, 0), chosen
		// by the same index test.
		txtTabMain
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						current == 1 ? R.drawable.img_tab_home_selected
								: R.drawable.img_tab_home_unselected, 0, 0);
		txtTabOrder.setCompoundDrawablesWithIntrinsicBounds(
				0,
				current == 2 ? R.drawable.img_tab_order_selected
						: R.drawable.img_tab_order_unselected, 0, 0);
		txtTabMy.setCompoundDrawablesWithIntrinsicBounds(0,
				current == 3 ? R.drawable.img_tab_mine_selected
						: R.drawable.img_tab_mine_unselected, 0, 0);
		txtTabMore
				.setCompoundDrawablesWithIntrinsicBounds(
						0,
						current == 4 ? R.drawable.img_tab_more_selected
								: R.drawable.img_tab_more_unselected, 0, 0);

		// Only 1–4 change mFragment; any other value styles every tab as unselected and keeps the
		// previous fragment.
		switch (current) {
		case 1:
			mFragment = mainFragment;
			break;
		case 2:
			mFragment = orderFragment;
			break;
		case 3:
			mFragment = myFragment;
			break;
		case 4:
			mFragment = moreFragment;
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press only arms the exit and shows a toast, and a second press while
		// isExit is still true calls AppExit. Returning true consumes the key, so the activity
		// does not finish on the first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				// Clears the flag after 2000 ms, so two presses more than two seconds apart each
				// count as a first press.
				tExit.schedule(new TimerTask() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2000);
			} else {
				AppManager.getInstance().AppExit(this);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Cancelling discards any pending reset task, so nothing scheduled outlives the activity.
		tExit.cancel();
		super.onDestroy();
	}
}
