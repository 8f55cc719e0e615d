/*
 * Screen that changes the signed-in user's password. initData builds the request URL, an HttpUtils
 * that reuses the app's cookie store, and a progress dialog. onClick validates the three fields
 * and POSTs the old and new passwords; the callback closes the dialog, shows the server's message
 * and closes the screen only when success is true. initData dereferences the injected views, so it
 * relies on initViews having run first.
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
import com.velsatia.musiclove.BaseApplication;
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
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_old_password)
	private EditText etOld;
	@ViewInject(R.id.et_new_password)
	private EditText etNew;
	@ViewInject(R.id.et_new_passwoed_again)
	private EditText etNewAgain;
	@ViewInject(R.id.btn_submit)
	private Button btnSubmit;

	/**
	 * Built in initData from the server_url resource plus a fixed path.
	 */
	private String changeUrl;
	private HttpUtils hu;
	private CustomProgressDialog mDialog;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_change_password);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("修改密码");
		changeUrl = getString(R.string.server_url) + "/MobileClient_2/Account/ChangePassword.aspx";
		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());// 请求之前设置Cookie
		mDialog = CustomProgressDialog.createDialog(this, false);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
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
		case R.id.btn_submit: // 提交
			String oldPasswd = etOld.getText().toString();
			String newPasswd = etNew.getText().toString();
			// Checks run in the order old, new, repeat, match, so only the first problem is shown.
			// Values are not trimmed, so a field of only spaces passes, and a trailing space makes
			// the two new entries differ.
			if (oldPasswd.equals("")) {
				showShortToast("请输入原密码！");
			} else if (newPasswd.equals("")) {
				showShortToast("请输入新密码！");
			} else if (etNewAgain.getText().toString().equals("")) {
				showShortToast("请再次输入新密码！");
			} else if (!newPasswd.equals(etNewAgain.getText().toString())) {
				showShortToast("两次密码输入不一致！");
			} else {
				RequestParams params = new RequestParams();
				params.addBodyParameter("OldPassWord", oldPasswd);
				params.addBodyParameter("NewPassWord", newPasswd);
				// Shown before sending; both callbacks dismiss it, guarded by isShowing.
				mDialog.show();
				hu.send(HttpRequest.HttpMethod.POST, changeUrl, params,
						new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								String result = responseInfo.result;
								System.out.println("result->" + result);
								// The anonymous TypeToken subclass keeps the generic type, so Gson
								// can build a MessageDataBean<Object>.
								Type type = new TypeToken<MessageDataBean<Object>>() {
								}.getType();
								MessageDataBean<Object> message = new Gson().fromJson(result, type);
								// The server text is shown whether or not the change succeeded.
								// Only success closes the screen; otherwise the fields stay filled
								// for a retry.
								showShortToast(message.getMessage());
								if (message.isSuccess()) {
									finish();
								}
							}

							@Override
							public void onFailure(HttpException error, String msg) {
								if (mDialog.isShowing()) {
									mDialog.dismiss();
								}
								// Transport failures get a fixed text, since no server message is
								// available in this callback.
								showShortToast("网络异常，请稍后再试");
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
