/*
 * Displays one order's details fetched from the server. initData reads the order id from the "id"
 * extra (0 if absent), hides the layout's confirmation row, and sets up an HttpUtils client with
 * the application's cookie store and no response caching. setMoreAction sends a GET carrying
 * orderId while a progress dialog is up. On success, Gson parses the JSON into a MessageDataBean
 * holding a List of OrderDetail, and the first item fills the views, with the major's name taken
 * from the local Category table.
 */
package com.velsatia.musiclove.ui;

import android.view.View;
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
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;

public class SparringOrderActivity extends BaseActivity implements
		View.OnClickListener {
	// milliseconds between 0001-01-01 and the Unix epoch
	private static final long offset = 62135596800000L;
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;

	@ViewInject(R.id.txt_title_right_03)
	private TextView txtRight;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.ll_sparring_confirm)
	private LinearLayout llConfirm;
	private long orderId;
	@ViewInject(R.id.txt_confirm_sparring_order)
	private TextView txtOrderTime;
	@ViewInject(R.id.txt_confirm_sparring_phone)
	private TextView txtContactPhone;
	@ViewInject(R.id.txt_confirm_sparring_name)
	private TextView txtContactName;
	@ViewInject(R.id.txt_confirm_sparring_address)
	private TextView txtAddress;
	@ViewInject(R.id.txt_confirm_sparring_major)
	private TextView txtMajor;
	@ViewInject(R.id.txt_confirm_sparring_sex)
	private TextView txtTeacherSex;
	@ViewInject(R.id.txt_confirm_sparring_time)
	private TextView txtSparringTime;
	@ViewInject(R.id.txt_confirm_sparring_remark)
	private TextView txtRemark;
	private RequestParams params;
	private HttpUtils hu;
	private String detailUrl;
	private DbUtils du;
	private CustomProgressDialog mDialog;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sparring_confirm);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("陪练订单详情");
		btnBack.setVisibility(View.VISIBLE);
		llConfirm.setVisibility(View.GONE);
		orderId = getIntent().getLongExtra("id", 0);
		hu = new HttpUtils();
		hu.configCookieStore(BaseApplication.getCookies());
		// An expiry of 0 makes each request reach the server instead of reusing a cached response.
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
		hu.send(HttpRequest.HttpMethod.GET, detailUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both callbacks dismiss the dialog only if it is still showing.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						String result = responseInfo.result;
						System.out.println("details->" + result);
						Gson gson = new Gson();
						// The anonymous TypeToken subclass keeps the full generic type, which Gson
						// needs to build OrderDetail items rather than plain maps.
						Type type = new TypeToken<MessageDataBean<List<OrderDetail>>>() {
						}.getType();

						MessageDataBean<List<OrderDetail>> message = gson
								.fromJson(result, type);
						// If the server reports no success, or sends an empty list, nothing is
						// shown and no toast appears.
						if (message.isSuccess()) {
							if (message.getData() != null
									&& message.getData().size() > 0) {
								// Only the first element is used, and any further ones are
								// ignored.
								OrderDetail order = message.getData().get(0);

								// getDateCreated counts milliseconds from year 1, so subtracting
								// offset gives the epoch-based value Date expects. For example,
								// offset + 86400000 becomes one day after the epoch.
								txtOrderTime.setText(TimeFormat
										.formatDateToString(
												new Date(order.getDateCreated()
														- offset),
												"yyyy-MM-dd  HH:mm"));
								txtContactName.setText(order.getContactName());
								txtContactPhone
										.setText(order.getContactMobile());
								txtAddress.setText(order.getAddress());
								// The price goes into the major field first and is replaced by the
								// category name below unless findById throws a DbException.
								txtMajor.setText(order.getPrice() + "元/课时");

								try {
									du.configAllowTransaction(true);
									Category category = du.findById(
											Category.class,
											order.getCategoryId());
									txtMajor.setText(category.getCategoryName());
								} catch (DbException e) {
									e.printStackTrace();
								}

								txtSparringTime.setText(TimeFormat
										.formatDateToString(
												new Date(order
														.getDateAppointment()
														- offset),
												"yyyy-MM-dd  HH:mm"));
								// NameUtils.getSex turns the stored wish-gender value into display
								// text.
								txtTeacherSex.setText(NameUtils.getSex(order
										.getWishGender()));
								txtRemark.setText(order.getRemarks());
							}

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
		case R.id.img_title_left_03:
			finish();
			break;

		default:
			break;
		}

	}

}
