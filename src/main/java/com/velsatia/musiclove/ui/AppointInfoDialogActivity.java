/*
 * Shows a dialog-style summary of a chosen lesson slot, taking the teacher name from the "teacher"
 * extra and the weekday and period, class type and remarks from the "schedule" extra. Confirm
 * forwards the same extras to AppointDetailInputActivity and closes this screen. Cancel only
 * closes it.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.TeacherDetail;
import com.velsatia.musiclove.entity.TeacherSchedule;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

public class AppointInfoDialogActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.txt_dialog_teacher_name)
	TextView txtName;
	@ViewInject(R.id.txt_dialog_appoint_time)
	TextView txtTime;
	@ViewInject(R.id.txt_dialog_appoint_type)
	TextView txtType;
	@ViewInject(R.id.txt_dialog_appoint_remark)
	TextView txtRemark;
	@ViewInject(R.id.btn_appoint_confirm)
	Button btnConfirm;
	@ViewInject(R.id.btn_appoint_cancel)
	Button btnCancel;

	private TeacherSchedule schedule;
	private TeacherDetail teacher;
	/**
	 * Kept so that confirm can forward both the "schedule" and "teacher" entries unchanged.
	 */
	private Bundle bundle;
	private HttpUtils hu;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_dialog_appointing);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		getWindow().setGravity(Gravity.CENTER);// 对话框位置居中
		bundle = getIntent().getExtras();
		schedule = (TeacherSchedule) bundle.getSerializable("schedule");
		teacher = (TeacherDetail) bundle.getSerializable("teacher");
		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());
		txtName.setText(teacher.getName());
		txtTime.setText(schedule.getWeekAndPeriod());
		txtType.setText(schedule.getClazzType());
		// The schedule remarks are shown after a fixed label prefix.
		txtRemark.setText("课时说明："+schedule.getRemarks());

	}

	@Override
	protected void setListener() {
		btnConfirm.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_appoint_confirm:
			// The bundle goes on as-is, and finishing right after means that going back from the
			// input screen skips this dialog.
			startActivity(AppointDetailInputActivity.class, bundle);
			finish();
			break;
		case R.id.btn_appoint_cancel:
			finish();
			break;

		default:
			break;
		}

	}

}
