/*
 * Loads a single order from the server by the ID passed in the "id" extra and fills a read-only
 * details screen with it. setMoreAction sends a GET with the order ID and shows a progress dialog.
 * The callback parses the JSON envelope into a list of OrderDetail and fills the views from the
 * first entry. The student's major name is looked up in the local Category table. The teacher's
 * mobile number and call button appear only for orders whose status is 2.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.TimeFormat;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.OrderDetail;
import com.velsatia.musiclove.util.NameUtils;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class AppointOrderActivity extends BaseActivity implements
		OnClickListener {
	/**
	 * Subtracted from the server's creation time before building a Date: a value of offset plus
	 * 1000 becomes 1000 ms after the Java epoch.
	 */
	private final static long offset = 62135596800000L;

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.btn_appoint_details_confirm_submit)
	private Button btnSubmit;
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtRight;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.txt_appoint_order_time)
	private TextView txtOrderTime;
	@ViewInject(R.id.txt_appoint_order_teacher)
	private TextView txtTeacherName;
	@ViewInject(R.id.txt_appoint_class_time)
	private TextView txtClassTime;
	@ViewInject(R.id.txt_appoint_class_type)
	private TextView txtClassType;
	@ViewInject(R.id.txt_appoint_order_price)
	private TextView txtPrice;
	@ViewInject(R.id.txt_appoint_confirm_student_name)
	private TextView txtStudentName;
	@ViewInject(R.id.txt_appoint_confirm_student_phone)
	private TextView txtContact;
	@ViewInject(R.id.txt_appoint_confirm_student_age)
	private TextView txtStudentAge;
	@ViewInject(R.id.txt_appoint_confirm_student_sex)
	private TextView txtStudentSex;
	@ViewInject(R.id.txt_appoint_confirm_student_major)
	private TextView txtStudentMajor;
	@ViewInject(R.id.txt_appoint_confirm_student_address)
	private TextView txtAddress;
	@ViewInject(R.id.txt_appoint_confirm_student_remarks)
	private TextView txtRemark;
	@ViewInject(R.id.txt_appoint_confirm_student_intro)
	private TextView txtIntro;
	@ViewInject(R.id.ll_appoint_order_teacher_mobile)
	private LinearLayout llMobile;
	@ViewInject(R.id.txt_appoint_order_teacher_mobile)
	private TextView txtMobile;
	@ViewInject(R.id.img_call_teacher)
	private ImageView imgCall;

	private RequestParams params;
	private HttpUtils hu;
	private DbUtils du;
	private String detailUrl;
	private CustomProgressDialog mDialog;

	/**
	 * Read from the "id" extra, defaulting to 0 when it is absent, and sent as the orderId query
	 * parameter.
	 */
	private long orderId;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_appoint_details_confirm);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("约课订单详情");
		btnBack.setVisibility(View.VISIBLE);
		// The confirmation layout is reused here for display only, so its submit button is hidden.
		btnSubmit.setVisibility(View.GONE);
		orderId = getIntent().getLongExtra("id", 0);

		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());
		// A cache expiry of zero makes each detail request fetch fresh data instead of reusing a
		// cached response.
		hu.configCurrentHttpCacheExpiry(0);
		params = new RequestParams();
		detailUrl = getString(R.string.server_url) + "/MobileClient_2/Order/StudentOrderDetail.aspx";
		du = DbUtils.create(this);
		mDialog = CustomProgressDialog.createDialog(this, false);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		params.addQueryStringParameter("orderId", String.valueOf(orderId));
		mDialog.show();
		hu.send(HttpMethod.GET, detailUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Dismissed only if still showing, in both callbacks, so a dialog that is
						// already closed is not touched again.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String result = responseInfo.result;
						System.out.println("details->" + result);
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the full generic type, so Gson
						// builds OrderDetail objects inside the list.
						Type type = new TypeToken<MessageDataBean<List<OrderDetail>>>() {
						}.getType();
						MessageDataBean<List<OrderDetail>> message = gson
								.fromJson(result, type);
						// Only the first order in the list is used; a failed envelope, null data
						// or an empty list leaves every field blank with no message.
						if (message.isSuccess() && message.getData() != null
								&& message.getData().size() > 0) {
							final OrderDetail order = message.getData().get(0);
							txtOrderTime.setText(TimeFormat.formatDateToString(
									new Date(order.getDateCreated() - offset),
									"yyyy-MM-dd  HH:mm"));
							txtTeacherName.setText(order.getTeacherName());
							txtClassTime.setText(NameUtils.getWeekAndPeriod(
									order.getWeekId(), order.getDayType()));
							txtClassType.setText(NameUtils.getClassType(
									order.getClassType(),
									order.getHomeService()));
							txtPrice.setText(order.getPrice() + "元/课时");
							txtStudentName.setText(order.getStudentName());
							txtContact.setText(order.getContactMobile());
							txtStudentAge.setText(order.getStudentAge() + "岁");
							txtStudentSex.setText(NameUtils.getSex(order
									.getStudentGender()));
							// Status 2 reveals the teacher's number and wires the call icon; any
							// other status hides that row.
							if (order.getStatus() == 2) {
								llMobile.setVisibility(View.VISIBLE);
								txtMobile.setText(order.getTeacherMobile());
								imgCall.setOnClickListener(new OnClickListener() {

									@Override
									public void onClick(View v) {
										// ACTION_CALL dials the number directly instead of opening
										// the dialer.
										Intent intent = new Intent(
												Intent.ACTION_CALL, Uri
														.parse("tel:"
																+ order.getTeacherMobile()));
										startActivity(intent);
									}
								});
							} else {
								llMobile.setVisibility(View.GONE);
							}
							try {
								du.configAllowTransaction(true);
								// The major is stored in the order only as a category id, so its
								// display name comes from the local table.
								Category category = du.findById(
										Category.class, order.getCategoryId());
								txtStudentMajor.setText(category
										.getCategoryName());
							} catch (DbException e) {
								// A database error leaves the major field blank, but the rest of
								// the order is still shown.
								e.printStackTrace();
							}
							// Address, remarks and introduction are set after the lookup, so they
							// are filled even when the major lookup fails.
							txtAddress.setText(order.getAddress());
							txtRemark.setText(order.getRemarks());
							txtIntro.setText(order.getIntroduction());
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						System.out.println("err->" + msg);
						showShortToast("网络异常，请稍候再试！");
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back icon is registered with this listener, since the call icon gets its own
		// listener once the order loads.
		case R.id.img_title_left_03:
			finish();
			break;
		}

	}

}
