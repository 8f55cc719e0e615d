/*
 * Lets a user set a new password for the phone number passed in the "phone" extra. initData
 * prepares the reset URL, the HTTP client and the progress dialog. On confirm, checkData validates
 * the two fields, then a POST sends AccountMobile and NewPassWord. The JSON reply, parsed into
 * MessageDataBean, is always shown as a toast and closes the screen only on success.
 */
package com.velsatia.musiclove.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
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
 * 输入新密码
 */
public class InputNewPasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtRight;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;

	@ViewInject(R.id.btn_input_password_confirm)
	private Button btnConfirm;

	@ViewInject(R.id.et_input_passwd)
	private EditText etPassWord;
	@ViewInject(R.id.et_input_passwd_confirm)
	private EditText etPassWordConfirm;

	/**
	 * Phone number the reset applies to, read once in initData from the "phone" extra.
	 */
	private String phone;
	private String passwd;
	private String passwd2;
	private CustomProgressDialog mProgressDialog;
	private HttpUtils hu;
	private RequestParams params;
	private String forgetUrl;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(InputNewPasswordActivity.this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_input_new_password);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtRight.setVisibility(View.GONE);
		txtTitle.setText("输入新密码");
		phone = getIntent().getStringExtra("phone");
		// The endpoint is the server_url string resource followed by a fixed path.
		forgetUrl = getString(R.string.server_url) + "/MobileClient_2/Account/ResetPassword.aspx";
		hu = new HttpUtils();
		params = new RequestParams();
		mProgressDialog = CustomProgressDialog.createDialog(this, false);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left_03: // 返回
			finish();
			break;
		case R.id.btn_input_password_confirm: // 确定
			passwd = etPassWord.getText().toString();
			passwd2 = etPassWordConfirm.getText().toString();
			if (checkData()) {
				// A fresh RequestParams on each tap, so parameters from an earlier attempt are not
				// carried over.
				params = new RequestParams();
				params.addBodyParameter("AccountMobile", phone);
				params.addBodyParameter("NewPassWord", passwd);
				mProgressDialog.show();
				hu.send(HttpRequest.HttpMethod.POST, forgetUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								// The dialog is dismissed first on both outcomes, so it does not
								// stay up once a reply arrives.
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								String result = responseInfo.result;
								System.out.println("result->" + result);
								Gson gson = new Gson();
								Type type = new TypeToken<MessageDataBean>() {
								}.getType();
								// The server's message is shown whether or not the reset worked;
								// only a success reply finishes the activity.
								MessageDataBean message = gson.fromJson(result,
										type);
								showShortToast(message.getMessage());
								if (message.isSuccess()) {
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error,
									String msg) {
								if (mProgressDialog.isShowing()) {
									mProgressDialog.dismiss();
								}
								System.out.println("err->" + msg);
								// A network or HTTP failure keeps the screen open with both fields
								// filled, so the user can try again.
								showShortToast("网络异常，请稍候再试！");
							}
						});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: first field empty, second field empty, then mismatch. The first check
	 * that fails shows a toast and returns false. Values are compared untrimmed, so "abc " and
	 * "abc" differ, and a field of spaces counts as not empty.
	 */
	private boolean checkData() {
		if (passwd.equals("")) {
			showShortToast("请输入新密码！");
			return false;
		} else if (passwd2.equals("")) {
			showShortToast("请再次输入新密码！");
			return false;
		} else if (!passwd.equals(passwd2)) {
			showShortToast("两次密码输入不一致！");
			return false;
		}
		return true;
	}

}
