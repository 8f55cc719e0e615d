/*
 * Shows a summary of a practice-partner booking built from extras sent by the previous screen.
 * Submit posts the booking as form fields to the server, using the app's shared cookie store. The
 * JSON reply is parsed into a MessageDataBean. On success it shows a dialog that leads to the
 * orders view and disables both buttons. isSuccess then sends title-back and system back to
 * HomeActivity with fragment 1 instead of simply finishing.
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

public class SparringConfirmActivity extends BaseActivity implements
		View.OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.txt_confirm_sparring_order)
	private TextView txtOrder;
	@ViewInject(R.id.txt_confirm_sparring_name)
	private TextView txtName;
	@ViewInject(R.id.txt_confirm_sparring_phone)
	private TextView txtPhone;
	@ViewInject(R.id.txt_confirm_sparring_address)
	private TextView txtAddress;
	@ViewInject(R.id.txt_confirm_sparring_major)
	private TextView txtMajor;
	@ViewInject(R.id.txt_confirm_sparring_time)
	private TextView txtTime;
	@ViewInject(R.id.txt_confirm_sparring_sex)
	private TextView txtSex;
	@ViewInject(R.id.txt_confirm_sparring_remark)
	private TextView txtRemark;
	@ViewInject(R.id.btn_sparring_confirm_cancel)
	private Button btnCancel;
	@ViewInject(R.id.btn_sparring_confirm_submit)
	private Button btnSubmit;

	/**
	 * Filled once in initData from the extras and sent unchanged on each submit.
	 */
	private String name, phone, areaCode, areaName, address, categotyName,
			sparringTime, remarks,sparringSubmitUrl;
	/**
	 * sex uses the codes from getSexName: 0 no preference, 1 male, 2 female.
	 */
	private int categoryId, sex;
	private HttpUtils hu;
	private RequestParams params;
	private CustomProgressDialog mDialog;
	/**
	 * Becomes true once the server accepts the order, which changes how both back actions behave.
	 */
	private boolean isSuccess=false;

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
		txtTitle.setText("陪练信息确认");
		btnBack.setVisibility(View.VISIBLE);
		hu = new HttpUtils();
		// Shares the session cookies so the request is made as the signed-in user.
		hu.configCookieStore(BaseApplication.getCookies());
		params = new RequestParams();
		sparringSubmitUrl=getString(R.string.server_url) + "/MobileClient_2/Order/CreateSparringOrder.aspx";
		// The caller must supply extras, because every field below is read from this bundle.
		final Bundle bundle = getIntent().getExtras();
		name = bundle.getString("name");
		phone = bundle.getString("phone");
		areaCode = bundle.getString("areacode");
		areaName = bundle.getString("areaname");
		address = bundle.getString("address");
		// getInt yields 0 when the key is absent.
		categoryId = bundle.getInt("categotyid");
		categotyName = bundle.getString("categotyname");
		sparringTime = bundle.getString("sparringtime");
		sex = bundle.getInt("sex");
		remarks = bundle.getString("remark");
		
		// The order number shown is just the current local time, e.g. 20240105  0930; it is not
		// sent to the server.
		txtOrder.setText(TimeFormat.formatDateToString(new Date(System.currentTimeMillis()), "yyyyMMdd  HHmm"));
		txtName.setText(name);
		txtPhone.setText(phone);
		// Only the display joins the names; the request sends AreaCode and Address as separate
		// fields.
		txtAddress.setText(areaName + address);
		txtMajor.setText(categotyName);
		txtTime.setText(sparringTime);
		txtSex.setText(getSexName(sex));
		txtRemark.setText(remarks);

		mDialog = CustomProgressDialog.createDialog(this, false);

	}

	/**
	 * Maps 0, 1 and 2 to their labels, and any other value to "unknown".
	 */
	private String getSexName(int s) {
		String sex;
		if (s == 0) {
			sex = "不限";
		} else if (s == 1) {
			sex = "男";
		} else if (s == 2) {
			sex = "女";
		} else {
			sex = "未知";
		}
		return sex;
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
				Bundle b = new Bundle();
				b.putInt("fragment", 1);
				startActivity(HomeActivity.class, b);
			} else {
				finish();
			}
			break;
		case R.id.btn_sparring_confirm_cancel:
			finish();
			break;
		case R.id.btn_sparring_confirm_submit:
			// fresh parameters so a retry does not send every field twice
			params = new RequestParams();
			params.addBodyParameter("ContactName", name);
			params.addBodyParameter("ContactMobile", phone);
			params.addBodyParameter("DateAppointment", sparringTime);
			// Numeric fields are sent as decimal strings.
			params.addBodyParameter("CategoryId", String.valueOf(categoryId));
			params.addBodyParameter("AreaCode", areaCode);
			params.addBodyParameter("Address", address);
			params.addBodyParameter("WishGender", String.valueOf(sex));
			params.addBodyParameter("Remarks", remarks);
			// Stays visible until either callback dismisses it.
			mDialog.show();
			hu.send(HttpRequest.HttpMethod.POST, sparringSubmitUrl,
					params, new RequestCallBack<String>() {
						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mDialog.isShowing())
								mDialog.dismiss();
							String s = responseInfo.result;
							System.out.println("sparring->" + s);
							Gson gson=new Gson();
							// TypeToken keeps the generic argument, so Gson fills data as a
							// String.
							Type type=new TypeToken<MessageDataBean<String>>() {
							}.getType();
							MessageDataBean<String> message=null;
							try {
								message=gson.fromJson(s, type);
							} catch (JsonSyntaxException e) {
							}
							if(message==null){// 空的或不是JSON的回答
								// Reuses the failure path so the user sees the same network toast.
								// The progress dialog is already gone, and the isShowing check
								// skips a second dismiss.
								onFailure(null, s);
								return;
							}
							if(message.isSuccess()){
								// The success dialog's button opens HomeActivity with fragment 2.
								final Dialog d=new Dialog(SparringConfirmActivity.this,R.style.dialog_appoint_style);
								final View view=LayoutInflater.from(SparringConfirmActivity.this).inflate(R.layout.activity_dialog_appointed, null);
								final Button btnGotoOrder=(Button) view.findViewById(R.id.btn_dialog_goto_order);
								final TextView txtMsg=(TextView) view.findViewById(R.id.txt_dialog_order_success);
								txtMsg.setText("预约陪练成功！\n请等待陪练教师联系您。");
								btnGotoOrder.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										d.dismiss();
										Bundle b = new Bundle();
										b.putInt("fragment", 2);
										startActivity(HomeActivity.class, b);
									}
								});
								d.setContentView(view);
								d.show();
								// Disabling both buttons blocks a second submit of the same order.
								isSuccess=true;
								btnCancel.setEnabled(false);
								btnSubmit.setEnabled(false);
							}else{
								// Shows the server's message and leaves the buttons enabled, so
								// the user can submit again.
								showShortToast(message.getMessage());
							}
						}

						@Override
						public void onFailure(HttpException error, String msg) {
							System.out.println("error->" + msg);
							if (mDialog.isShowing())
								mDialog.dismiss();
							showShortToast("网络异常，请稍候重试！");
						}
					});
			break;
		default:
			break;
		}
	}

	@Override  
	public void onBackPressed() {  
		// Mirrors the title-back handling: after a successful order, back goes to HomeActivity
		// instead of the previous screen.
		if(isSuccess){
			Bundle b = new Bundle();
			b.putInt("fragment", 1);
			startActivity(HomeActivity.class, b);
		}else{
			super.onBackPressed();  
		}
	}

}
