/*
 * First step of password recovery: the user requests an SMS code for a phone number and submits it
 * through SMSSDK. eh receives the SDK results, packs the event into arg1, the result into arg2 and
 * the data into obj, and posts them to mHandler. mHandler reports the outcome and, on a verified
 * code, opens InputNewPasswordActivity with the phone number. eh is registered in initData and
 * unregistered in onDestroy, so results stop arriving once the screen is gone.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.FormatUtils;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * 忘记密码：验证手机号
 */
public class ForgetPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_forget_passwd_phone)
	private EditText etPhone;
	@ViewInject(R.id.btn_forget_passwd_get_code)
	private Button btnGetCode;
	@ViewInject(R.id.et_forget_passwd_code)
	private EditText etCode;
	@ViewInject(R.id.btn_next)
	private Button btnNext;

	/**
	 * Set by checkPhone on each attempt and read later by mHandler, so the number passed on is the
	 * one most recently checked.
	 */
	private String phone;
	private CustomProgressDialog mDialog;

	// 短信验证结果转到主线程处理
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Dismissed for every result, including code requests, for which no dialog was shown;
			// the isShowing check makes that harmless.
			if (mDialog.isShowing()) {
				mDialog.dismiss();
			}
			// Any result that is not complete counts as a failure. A failed submit is reported as
			// a wrong code, and every other failed event is reported as a failed code request.
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					showShortToast("验证码已发送");
				} else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// 验证通过，输入新密码
					Bundle bundle = new Bundle();
					bundle.putString("phone", phone);
					startActivity(InputNewPasswordActivity.class, bundle);
					// Finishing after the start keeps Back from returning to this step.
					finish();
				}
			} else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				showShortToast("验证码错误");
			} else {
				showShortToast("获取验证码失败");
			}
		}
	};

	private final EventHandler eh = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
			// obtainMessage ties the message to mHandler, so sendToTarget delivers it on the
			// thread that owns the handler.
			Message msg = mHandler.obtainMessage();
			msg.arg1 = event;
			msg.arg2 = result;
			msg.obj = data;
			msg.sendToTarget();
		}
	};

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_forget_password);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("忘记密码");
		mDialog = CustomProgressDialog.createDialog(this, false);
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	protected void onDestroy() {
		SMSSDK.unregisterEventHandler(eh);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left_03: // 返回
			finish();
			break;
		case R.id.btn_forget_passwd_get_code: // 获取验证码
			if (checkPhone()) {
				// Only the code request is sent here; its outcome arrives later through eh.
				SMSSDK.getVerificationCode("86", phone);
			}
			break;
		case R.id.btn_next: // 下一步
			if (checkPhone()) {
				if (FormatUtils.isNull(etCode)) {
					showShortToast("请输入验证码");
				} else {
					// The dialog stays up until mHandler receives the submit result.
					mDialog.show();
					SMSSDK.submitVerificationCode("86", phone, etCode.getText().toString().trim());
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns false after showing the reason. It stores the trimmed number in phone before the
	 * pattern check, so phone can hold a rejected value when false is returned.
	 */
	private boolean checkPhone() {
		if (FormatUtils.isNull(etPhone)) {
			showShortToast("请输入手机号");
			return false;
		}
		phone = etPhone.getText().toString().trim();
		if (!FormatUtils.matchPhone(phone)) {
			showShortToast("请输入正确的手机号");
			return false;
		}
		return true;
	}
}
