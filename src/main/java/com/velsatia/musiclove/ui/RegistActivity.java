/*
 * Student sign-up in two stages. SMSSDK first verifies the phone code, then a POST registers the
 * phone number as the user name with the password. onClick validates input and submits the code;
 * eh forwards SDK results to mHandler, which calls regist on a verified code. The progress dialog
 * opened at submit therefore stays up across both stages and is dismissed by the HTTP callbacks or
 * by a failed SMS result. The handler is registered in initData and removed in onDestroy.
 */
package com.velsatia.musiclove.ui;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.FormatUtils;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;

/**
 * 注册
 */
public class RegistActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_regist_phone)
	private EditText etPhone;
	@ViewInject(R.id.btn_regist_get_code)
	private Button btnGetCode;
	@ViewInject(R.id.et_regist_code)
	private EditText etCode;
	@ViewInject(R.id.et_regist_passwd)
	private EditText etPasswd;
	@ViewInject(R.id.et_regist_passwd_confirm)
	private EditText etPasswdConfirm;
	@ViewInject(R.id.cb_regist_protocol)
	private CheckBox cbProtocol;
	@ViewInject(R.id.btn_regist_regist)
	private Button btnRegist;

	/**
	 * phone and passwd are set by checkPhone and checkData and read later by regist after
	 * verification completes asynchronously, so they hold the values from the last validated
	 * click.
	 */
	private String phone;
	private String passwd;
	private String registUrl;
	private HttpUtils hu;
	private CustomProgressDialog mDialog;

	// 短信验证结果转到主线程处理
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.arg2 == SMSSDK.RESULT_COMPLETE) {
				if (msg.arg1 == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
					showShortToast("验证码已发送");
				} else if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					// The dialog is not dismissed here; regist's callbacks close it when the HTTP
					// reply arrives.
					regist();
				}
			} else {
				// Only failed results close the dialog here; a successful code request never
				// opened it.
				if (mDialog.isShowing()) {
					mDialog.dismiss();
				}
				// A failed submit means the code was rejected; every other failed event is treated
				// as a failed code request.
				if (msg.arg1 == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
					showShortToast("验证码错误");
				} else {
					showShortToast("获取验证码失败");
				}
			}
		}
	};

	private final EventHandler eh = new EventHandler() {
		@Override
		public void afterEvent(int event, int result, Object data) {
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
		setContentView(R.layout.activity_regist);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("注册");
		registUrl = getString(R.string.server_url) + "/MobileClient_2/Account/RegisterOfStudent.aspx";
		// Unlike ChangePasswordActivity, no cookie store is attached to this client.
		hu = new HttpUtils();
		mDialog = CustomProgressDialog.createDialog(this, false);
		SMSSDK.registerEventHandler(eh);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnGetCode.setOnClickListener(this);
		btnRegist.setOnClickListener(this);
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
		case R.id.btn_regist_get_code: // 获取验证码
			// Only the phone is validated here; the other fields are checked when registering.
			if (checkPhone()) {
				SMSSDK.getVerificationCode("86", phone);
			}
			break;
		case R.id.btn_regist_regist: // 注册
			// All fields are checked before the code is submitted, so a failed check never reaches
			// SMSSDK.
			if (checkData()) {
				mDialog.show();
				SMSSDK.submitVerificationCode("86", phone, etCode.getText().toString().trim());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Stores the trimmed number in phone before the pattern check, so phone can hold a rejected
	 * value when false is returned.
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

	/**
	 * Checks run in the order phone, code, password, repeat, match, agreement, and only the first
	 * failure is shown. For example, with a valid phone and a filled code, the passwords "a1" and
	 * "a1 " fail at the match step, because passwords are not trimmed while the phone is.
	 */
	private boolean checkData() {
		if (!checkPhone()) {
			return false;
		}
		// Stored before the remaining checks, so passwd may hold a value that a later check
		// rejects.
		passwd = etPasswd.getText().toString();
		if (FormatUtils.isNull(etCode)) {
			showShortToast("请输入验证码");
			return false;
		} else if (passwd.equals("")) {
			showShortToast("请输入密码");
			return false;
		} else if (etPasswdConfirm.getText().toString().equals("")) {
			showShortToast("请再次输入密码");
			return false;
		} else if (!passwd.equals(etPasswdConfirm.getText().toString())) {
			showShortToast("两次密码输入不一致！");
			return false;
		} else if (!cbProtocol.isChecked()) {
			showShortToast("请阅读并同意用户协议");
			return false;
		}
		return true;
	}

	/**
	 * 验证码通过后提交注册
	 */
	private void regist() {
		RequestParams params = new RequestParams();
		// The verified phone number doubles as the user name.
		params.addBodyParameter("UserName", phone);
		params.addBodyParameter("PassWord", passwd);
		hu.send(HttpRequest.HttpMethod.POST, registUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String result = responseInfo.result;
						System.out.println("result->" + result);
						Type type = new TypeToken<MessageDataBean<Object>>() {
						}.getType();
						MessageDataBean<Object> message = new Gson().fromJson(result, type);
						// Success closes the screen; failure keeps it open and puts a fixed prefix
						// before the server message.
						if (message.isSuccess()) {
							showShortToast("注册成功");
							finish();
						} else {
							showShortToast("注册失败," + message.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// This runs after SMS verification succeeded, but pressing register again
						// goes back through checkData and submits the code once more before
						// calling regist.
						showShortToast("网络异常，请稍后再试");
					}
				});
	}
}
