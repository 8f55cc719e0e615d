/*
 * Shows the details of one tuning order fetched from the server. initData reads the order id from
 * the intent and prepares the HTTP client, request parameters, endpoint URL and progress dialog.
 * setMoreAction then sends a GET with the id and fills the text views from the first order in the
 * JSON reply. The confirm area is hidden, so the screen is read-only apart from the back button.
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
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.OrderDetail;
import com.velsatia.musiclove.util.NameUtils;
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
import java.util.List;

public class TuningOrderActivity extends BaseActivity implements View.OnClickListener{

	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	// 业务区域
	@ViewInject(R.id.txt_confirm_tuning_order)
	private TextView txtOrder;
	@ViewInject(R.id.txt_confirm_tuning_name)
	private TextView txtName;
	@ViewInject(R.id.txt_confirm_tuning_phone)
	private TextView txtPhone;
	@ViewInject(R.id.txt_confirm_tuning_address)
	private TextView txtAddress;
	@ViewInject(R.id.txt_confirm_tuning_time)
	private TextView txtTime;
	@ViewInject(R.id.txt_confirm_last_tuning_time)
	private TextView txtLastTime;
	@ViewInject(R.id.txt_confirm_piano_type)
	private TextView txtType;
	@ViewInject(R.id.txt_confirm_tuning_remark)
	private TextView txtRemark;
	@ViewInject(R.id.ll_tuning_confirm)
	private LinearLayout llConfirm;
	
	private HttpUtils hu;
	private RequestParams params;
	private String detailUrl;
	/**
	 * Taken from the id extra, or 0 when the caller passes none; it is sent as the orderId query
	 * parameter.
	 */
	private long orderId;
	
	private CustomProgressDialog mDialog;
	
	// 0001-01-01 到 1970-01-01 的毫秒数
	private static final long offset = 62135596800000L;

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
		
		txtTitle.setText("调律订单详情");
		btnBack.setVisibility(View.VISIBLE);
		llConfirm.setVisibility(View.GONE);
		
		orderId = getIntent().getLongExtra("id", 0);

		hu = new HttpUtils();
		// Uses the cookies held by BaseApplication, so the request carries the app's existing
		// session.
		hu.configCookieStore(BaseApplication.getCookies());
		hu.configCurrentHttpCacheExpiry(0); // 执行时更新缓存，及是否启用缓存
		
		params = new RequestParams();
		
		detailUrl  = getString(R.string.server_url) + "/MobileClient_2/Order/StudentOrderDetail.aspx";
		
		mDialog = CustomProgressDialog.createDialog(TuningOrderActivity.this, false);
	}

	@Override
	protected void setListener() {
		
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {

		params.addQueryStringParameter("orderId", String.valueOf(orderId));

		// Shown before sending; both callbacks dismiss it only if it is still showing.
		mDialog.show();
		hu.send(HttpRequest.HttpMethod.GET, detailUrl, params, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				if(mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
				String result = responseInfo.result;

				System.out.println("details->" + result);
				
				Gson gson = new Gson();

				// The anonymous TypeToken subclass keeps the generic type, so Gson can build a
				// MessageDataBean holding a List of OrderDetail.
				Type type = new TypeToken<MessageDataBean<List<OrderDetail>>>() {
				}.getType();

				MessageDataBean<List<OrderDetail>> message = gson.fromJson(result, type);

				// When the server reports failure or returns no orders, the views keep their
				// layout text and no message is shown.
				if (message.isSuccess() && message.getData() != null && message.getData().size()>0) {
					
					OrderDetail order = message.getData().get(0);
					
					// Both dates are shifted by offset and then formatted as yyyy-MM-dd  HH:mm,
					// with two spaces between date and time.
					txtOrder.setText(TimeFormat.formatDateToString(new Date(order.getDateCreated()-offset), "yyyy-MM-dd  HH:mm"));
					txtName.setText(order.getContactName());
					txtPhone.setText(order.getContactMobile());
					txtAddress.setText(order.getAddress());
					txtTime.setText(TimeFormat.formatDateToString(new Date(order.getDateAppointment()-offset), "yyyy-MM-dd  HH:mm"));
					// The last tuning time and the piano type arrive as codes and are turned into
					// labels by NameUtils.
					txtLastTime.setText(NameUtils.getLastTuning(order.getLastTimeOfTuning()));
					txtType.setText(NameUtils.getPainoType(order.getPianoType()));
					txtRemark.setText(order.getRemarks());

				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {

				if(mDialog.isShowing()) {
					mDialog.dismiss();
				}
				
				System.out.println("err->" + msg);
				// A failed request only logs and shows a toast; the views stay unfilled.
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
