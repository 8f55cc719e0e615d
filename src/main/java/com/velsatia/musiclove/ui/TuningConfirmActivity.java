/*
 * Shows a piano tuning request for the user to check and, on submit, posts it to the server as a
 * form. All request values arrive as extras from the previous screen and are kept in fields by
 * initData, which must run after initViews has injected the views. A successful reply opens a
 * dialog leading to the home screen, disables both buttons and sets isSuccess. After that, the
 * title back button and the system back key open the home screen instead of closing this one.
 * Failed requests and unreadable replies show a network error toast.
 */
package com.velsatia.musiclove.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.TimeFormat;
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
import java.util.Date;

public class TuningConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.txt_confirm_tuning_order)
	private TextView txtOrder;
	@ViewInject(R.id.txt_confirm_tuning_name)
	private TextView txtName;
	@ViewInject(R.id.txt_confirm_tuning_phone)
	private TextView txtPhone;
	@ViewInject(R.id.txt_confirm_tuning_address)
	private TextView txtAddress;
	@ViewInject(R.id.txt_confirm_piano_type)
	private TextView txtType;
	@ViewInject(R.id.txt_confirm_tuning_time)
	private TextView txtTime;
	@ViewInject(R.id.txt_confirm_last_tuning_time)
	private TextView txtLastTime;
	@ViewInject(R.id.txt_confirm_tuning_remark)
	private TextView txtRemark;
	@ViewInject(R.id.btn_tuning_confirm_cancel)
	private Button btnCancel;
	@ViewInject(R.id.btn_tuning_confirm_submit)
	private Button btnSubmit;

	private HttpUtils hu;
	private RequestParams params;

	private String tuningSubmitUrl; // 调律提交
	private CustomProgressDialog mProgressDialog;

	private String name;
	private String phone;
	private String areaCode;
	private String areaName;
	private String address;
	private int pianoTypeId;
	private int lastTime;
	private String tuningTime;
	private String remarks;

	/**
	 * Set only after the server accepts the order; from then on it switches back navigation from
	 * finish() to opening HomeActivity with fragment 1.
	 */
	private boolean isSuccess = false;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_tuning_confirm);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("调律信息确认");
		btnBack.setVisibility(View.VISIBLE);
		hu = new HttpUtils();
		// Uses the app-wide cookie store from BaseApplication, so the POST carries those cookies.
		hu.configCookieStore(BaseApplication.getCookies());// 请求之前设置Cookie
		params = new RequestParams();
		tuningSubmitUrl = getString(R.string.server_url) + "/MobileClient_2/Order/CreateTuningOrder.aspx";
		// The extras bundle must be present, because every value shown and submitted comes from
		// it.
		Bundle bundle = getIntent().getExtras();

		name = bundle.getString("name");
		phone = bundle.getString("phone");
		areaCode = bundle.getString("areacode");
		areaName = bundle.getString("areaname");
		address = bundle.getString("address");
		tuningTime = bundle.getString("tuningtime");
		// lasttime and type are indices into the last_piano_tuning and piano_type string arrays;
		// they must fall inside those arrays, or the lookups below throw.
		lastTime = bundle.getInt("lasttime");
		pianoTypeId = bundle.getInt("type");
		remarks = bundle.getString("remark");

		// The displayed order number is built locally from the current time with the pattern
		// "yyyyMMdd  HHmm", and it is not part of the submitted form.
		txtOrder.setText(TimeFormat.formatDateToString(new Date(System
				.currentTimeMillis()), "yyyyMMdd  HHmm"));// 订单编号
		txtName.setText(name);// 联系人
		txtPhone.setText(phone);// 联系电话
		// The area name and street address are joined with no separator.
		txtAddress.setText(areaName + address);// 调律地点
		txtTime.setText(tuningTime);// 调律时间
		txtLastTime.setText(getResources().getStringArray(
				R.array.last_piano_tuning)[lastTime]);// 上次调律时间
		txtType.setText(getResources().getStringArray(R.array.piano_type)[pianoTypeId]);// 钢琴类型
		txtRemark.setText(remarks);// 备注

		mProgressDialog = CustomProgressDialog
				.createDialog(TuningConfirmActivity.this, false);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left_03:
			if (isSuccess) {
				Bundle bundle = new Bundle();
				bundle.putInt("fragment", 1);
				startActivity(HomeActivity.class, bundle);
			} else {
				finish();
			}
			break;

		case R.id.btn_tuning_confirm_cancel:
			finish();
			break;

		case R.id.btn_tuning_confirm_submit:
			System.out.println("ContactName:" + name);
			System.out.println("ContactMobile:" + phone);
			System.out.println("DateAppointment:" + tuningTime);
			System.out.println("AreaCode:" + areaCode);
			System.out.println("Address:" + address);
			System.out.println("PianoType:" + pianoTypeId);
			System.out.println("LastTimeOfTuning:" + lastTime);
			System.out.println("Remarks:" + remarks);

			// A fresh parameter set per press, so repeated submits don't pile up duplicate body
			// fields.
			params = new RequestParams();
			params.addBodyParameter("ContactName", name);
			params.addBodyParameter("ContactMobile", phone);
			params.addBodyParameter("DateAppointment", tuningTime);
			params.addBodyParameter("AreaCode", String.valueOf(areaCode));
			params.addBodyParameter("Address", address);
			// Piano type and last-tuning time are sent as their array indices, not as the display
			// text.
			params.addBodyParameter("PianoType", String.valueOf(pianoTypeId));
			params.addBodyParameter("LastTimeOfTuning",
					String.valueOf(lastTime));
			params.addBodyParameter("Remarks", remarks);
			mProgressDialog.show();

			hu.send(HttpRequest.HttpMethod.POST,
					tuningSubmitUrl,
					params,
					new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							String result = responseInfo.result;
							System.out.println("tuning->" + result);
							Gson gson = new Gson();
							Type type = new TypeToken<MessageDataBean<String>>() {
							}.getType();
							MessageDataBean<String> message = null;
							// A malformed body is swallowed here and handled by the null check
							// below.
							try {
								message = gson.fromJson(result, type);
							} catch (JsonSyntaxException e) {
							}
							// Empty or non-JSON replies are routed into onFailure with the raw
							// body, so the user sees the same network toast.
							if (message == null) {// 空的或不是JSON的回答
								onFailure(null, result);
								return;
							}
							if (message.isSuccess()) {
								// 预约成功提示框
								final Dialog dialog = new Dialog(
										TuningConfirmActivity.this,
										R.style.dialog_appoint_style);
								View item = LayoutInflater.from(
										TuningConfirmActivity.this).inflate(
										R.layout.activity_dialog_appointed,
										null);
								Button btnGotoOrder = (Button) item
										.findViewById(R.id.btn_dialog_goto_order);
								TextView txtResult = (TextView) item
										.findViewById(R.id.txt_dialog_order_success);
								txtResult.setText("预约钢琴调律成功！\n请等待调律师联系您。");
								btnGotoOrder
										.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												dialog.dismiss();
												// The dialog button opens the home screen with
												// fragment 2, while back navigation after success
												// uses fragment 1.
												Bundle bundle = new Bundle();
												bundle.putInt(
														"fragment",
														2);
												startActivity(
														HomeActivity.class,
														bundle);
											}
										});
								dialog.setContentView(item);
								dialog.show();
								// Disabling both buttons stops a second order for the same
								// request.
								isSuccess = true;
								btnCancel.setEnabled(false);
								btnSubmit.setEnabled(false);
							} else {
								// A rejected order shows the server's message and leaves the
								// buttons enabled for another try.
								showShortToast(message.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							showShortToast("网络异常，请稍候再试！");
							System.out.println("error->" + msg);
						}
					});
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Same rule as the title back button: after a successful order, back opens the home screen
		// rather than returning to the form.
		if (isSuccess) {
			Bundle bundle = new Bundle();
			bundle.putInt("fragment", 1);
			startActivity(HomeActivity.class, bundle);
		} else {
			super.onBackPressed();
		}
	}

}
