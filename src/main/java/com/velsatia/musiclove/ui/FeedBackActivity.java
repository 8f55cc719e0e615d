/*
 * Feedback form. initData prepares the URL, an HttpUtils sharing the app cookie store, and a
 * progress dialog. A submit with non-empty content POSTs the trimmed content and contact text. The
 * reply is parsed into MessageDataBean: success shows a fixed thank-you and closes the screen, and
 * any other reply shows the server's message and keeps the form.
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
import com.velsatia.frame.utils.FormatUtils;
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
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_feed_back)
	private EditText etContent;
	@ViewInject(R.id.et_feed_back_contact)
	private EditText etContact;
	@ViewInject(R.id.btn_feedback_submit)
	private Button btnSubmit;

	private String feedbackUrl;
	private HttpUtils hu;
	private CustomProgressDialog mDialog;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_feed_back);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("意见反馈");
		feedbackUrl = getString(R.string.server_url) + "/MobileClient_2/Feedback/SubmitFeedback.aspx";
		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());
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
		case R.id.btn_feedback_submit: // 提交
			// The break skips building the request. The contact field is not checked, so it may be
			// sent as an empty string.
			if (FormatUtils.isNull(etContent)) {
				showShortToast("请输入反馈内容");
				break;
			}
			RequestParams params = new RequestParams();
			// Both values are trimmed before sending, so leading and trailing whitespace does not
			// reach the server.
			params.addBodyParameter("Content", etContent.getText().toString().trim());
			params.addBodyParameter("Contact", etContact.getText().toString().trim());
			mDialog.show();
			hu.send(HttpRequest.HttpMethod.POST, feedbackUrl, params,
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
							// Unlike ChangePasswordActivity, the server message is shown only on
							// failure; success uses fixed text.
							if (message.isSuccess()) {
								showShortToast("感谢您的反馈");
								finish();
							} else {
								showShortToast(message.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mDialog.isShowing()) {
								mDialog.dismiss();
							}
							// Network-level failures leave the form open with its content, so the
							// user can submit again.
							showShortToast("网络异常，请稍后再试");
						}
					});
			break;
		default:
			break;
		}
	}
}
