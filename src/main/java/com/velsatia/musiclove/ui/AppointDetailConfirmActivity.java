/*
 * The final confirmation screen of the booking flow. It reads the chosen TeacherSchedule,
 * TeacherDetail and the student's form values from the Intent extras and shows them read-only. On
 * submit, it POSTs them with the application's cookies to create an appointment order. A
 * successful reply shows a dialog, sets isSuccess and disables submit. From then on, both the
 * title back button and the system back key open HomeActivity instead of closing the screen.
 */
package com.velsatia.musiclove.ui;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.velsatia.musiclove.entity.TeacherDetail;
import com.velsatia.musiclove.entity.TeacherSchedule;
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

/**
 * 预约课程信息确认
 */
public class AppointDetailConfirmActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * The annotated view fields stay null until ViewUtils.inject runs in initViews, so initData
	 * depends on that having happened.
	 */
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	
	@ViewInject(R.id.ll_appoint_order_teacher_mobile)
	private LinearLayout llMobile;
	
	@ViewInject(R.id.txt_appoint_order_time)
	private TextView txtOrderTime;//预约时间
	
	@ViewInject(R.id.txt_appoint_order_teacher)
	private TextView txtTeacherName;//教师名字

	@ViewInject(R.id.txt_appoint_class_time)
	private TextView txtClassTime;//上课时间
	
	@ViewInject(R.id.txt_appoint_class_type)
	private TextView txtClassType;//课程类型
	
	@ViewInject(R.id.txt_appoint_order_price)
	private TextView txtOrderPrice;//费用
	
	@ViewInject(R.id.txt_appoint_confirm_student_name)
	private TextView txtStudentName;//学生姓名
	
	@ViewInject(R.id.txt_appoint_confirm_student_phone)
	private TextView txtPhone;//学生手机号码
	
	@ViewInject(R.id.txt_appoint_confirm_student_age)
	private TextView txtStudentAge;//学生年龄
	
	@ViewInject(R.id.txt_appoint_confirm_student_sex)
	private TextView txtStudentSex;//学生性别
	
	@ViewInject(R.id.txt_appoint_confirm_student_major)
	private TextView txtMajor;//学生专业
	
	@ViewInject(R.id.txt_appoint_confirm_student_address)
	private TextView txtAddress;//私教上课地址
	
	@ViewInject(R.id.txt_appoint_confirm_student_remarks)
	private TextView txtRemarks;//备注
	
	@ViewInject(R.id.txt_appoint_confirm_student_intro)
	private TextView txtIntro;//学员简介
	
	@ViewInject(R.id.btn_appoint_details_confirm_submit)
	private Button btnSubmit;//提交预约按钮
	
	/**
	 * These are copied from the extras in initData and sent back unchanged as the order form on
	 * submit.
	 */
	private Bundle bundle;

	private TeacherSchedule schedule;
	private TeacherDetail teacher;
	private String stuName;
	private String stuPhone;
	private String stuAge;
	private int sex;
	private int major;
	private String stuMajorName;
	private String area;
	private String stuAddress;
	private String stuRemarks;
	private String stuIntro;
	
	private HttpUtils hu;
	private String appointSubmitUrl;
	private RequestParams params;
	/**
	 * This turns true only after the server accepts the order, and it decides what both back
	 * actions do.
	 */
	private boolean isSuccess = false;
	private CustomProgressDialog mProgressDialog;
	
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
		txtTitle.setText("约课信息确认");
		btnBack.setVisibility(View.VISIBLE);
		// The teacher's mobile row is hidden on this screen.
		llMobile.setVisibility(View.GONE);
		
		//获取数据
		bundle = getIntent().getExtras();
		// The starting Intent must carry extras holding "schedule" and "teacher". Both are used
		// below without checks.
		schedule = (TeacherSchedule) bundle.getSerializable("schedule");
		teacher = (TeacherDetail) bundle.getSerializable("teacher");
		stuName = bundle.getString("name");
		stuPhone = bundle.getString("phone");
		stuAge = bundle.getString("age");
		// Bundle.getInt yields 0 when the key is absent, so a missing sex or major would be shown
		// and sent as 0.
		sex = bundle.getInt("sex");
		major = bundle.getInt("major");
		stuMajorName = bundle.getString("majorname");
		area = bundle.getString("area");
		stuAddress = bundle.getString("address");
		stuRemarks = bundle.getString("remarks");
		stuIntro = bundle.getString("intro");
		//数据展示
		txtOrderTime.setText(TimeFormat.formatDateToString(new Date(System.currentTimeMillis()), "yyyyMMdd  HHmm"));
		txtTeacherName.setText(teacher.getName());
		// The labels come from NameUtils using the schedule's weekday, period, class type and
		// home-service codes.
		txtClassTime.setText(NameUtils.getWeekAndPeriod(schedule.getWeekId(), schedule.getDayType()));
		txtClassType.setText(NameUtils.getClassType(schedule.getClassType(), schedule.getHomeService()));
		txtOrderPrice.setText(String.valueOf(teacher.getPrice()));
		txtStudentName.setText(stuName);
		txtPhone.setText(stuPhone);
		txtStudentAge.setText(stuAge);
		txtStudentSex.setText(NameUtils.getSexName(sex));
		txtMajor.setText(stuMajorName);
		txtAddress.setText(stuAddress);
		txtRemarks.setText(stuRemarks);
		txtIntro.setText(stuIntro);
		//网络
		hu = new HttpUtils();
		// The application-wide cookie store is reused, so the POST carries whatever cookies are
		// stored there.
		hu.configCookieStore(BaseApplication.getCookies());
		appointSubmitUrl = getString(R.string.server_url) + "/MobileClient_2/Order/CreateAppointmentOrder.aspx";
		// The dialog is created once, shown on each submit and dismissed in both callbacks.
		mProgressDialog = CustomProgressDialog.createDialog(this, false);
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
		case R.id.img_title_left_03:// 返回
			// After a successful order, back opens HomeActivity with fragment 1 instead of
			// returning to the form screens.
			if (isSuccess) {
				// 预约成功后返回首页
				Bundle bundle = new Bundle();
				bundle.putInt("fragment", 1);
				startActivity(HomeActivity.class, bundle);
			} else {
				finish();
			}
			break;
		case R.id.btn_appoint_details_confirm_submit:// 确认提交
			// Each click builds fresh parameters, so a repeated submit after a failure does not
			// pile up duplicate body fields.
			params = new RequestParams();
			// Numeric values are sent as decimal strings. For example, a DayId of 15 is sent as
			// "15".
			params.addBodyParameter("DayId", String.valueOf(schedule.getDayId()));
			params.addBodyParameter("TeacherId", String.valueOf(teacher.getTeacherId()));
			params.addBodyParameter("StudentName", stuName);
			params.addBodyParameter("ContactMobile", stuPhone);
			params.addBodyParameter("StudentAge", stuAge);
			params.addBodyParameter("StudentGender", String.valueOf(sex));
			params.addBodyParameter("CategoryId", String.valueOf(major));
			params.addBodyParameter("AreaCode", area);
			params.addBodyParameter("Address", stuAddress);
			params.addBodyParameter("Remarks", stuRemarks);
			params.addBodyParameter("Introduction", stuIntro);
			// 测试
			System.out.println("DayId:" + String.valueOf(schedule.getDayId()));
			System.out.println("TeacherId:" + String.valueOf(teacher.getTeacherId()));
			System.out.println("StudentName:" + stuName);
			System.out.println("ContactMobile:" + stuPhone);
			System.out.println("StudentAge:" + stuAge);
			System.out.println("StudentGender:" + String.valueOf(sex));
			System.out.println("CategoryId:" + String.valueOf(major));
			System.out.println("AreaCode:" + area);
			System.out.println("Address:" + stuAddress);
			System.out.println("Remarks:" + stuRemarks);
			System.out.println("Introduction:" + stuIntro);

			// The progress dialog is shown before sending. Each callback dismisses it only if it
			// is still showing.
			mProgressDialog.show();
			hu.send(HttpRequest.HttpMethod.POST, appointSubmitUrl, params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException error, String msg) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							showShortToast("网络异常，请稍候再试！");
							System.out.println("err-->" + msg);
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							if (mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							String result = responseInfo.result;
							System.out.println("约课提交-->" + result);
							Gson gson = new Gson();
							Type type = new TypeToken<MessageDataBean<String>>() {
							}.getType();
							// Gson returns null for an empty body and throws on malformed text.
							// Both cases leave message null.
							MessageDataBean<String> message = null;
							try {
								message = gson.fromJson(result, type);
							} catch (JsonSyntaxException e) {
							}
							if (message == null) {// 空的或不是JSON的回答
								// This reuses the failure path with the raw body as msg, so the
								// user sees the network toast. The null error is never read there.
								onFailure(null, result);
								return;
							}
							if (message.isSuccess()) {
								// 预约成功。
								final Dialog dialog = new Dialog(AppointDetailConfirmActivity.this, R.style.dialog_appoint_style);
								View item = LayoutInflater.from(AppointDetailConfirmActivity.this).inflate(R.layout.activity_dialog_appointed, null);
								Button btnGotoOrder = (Button) item.findViewById(R.id.btn_dialog_goto_order);
								TextView txtShow = (TextView) item.findViewById(R.id.txt_dialog_order_success);
								txtShow.setText("约课提交成功！\n请等待教师确认。");
								// This opens HomeActivity at fragment 2, not the fragment 1 used
								// by the back actions.
								btnGotoOrder.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										// 跳转到预约订单界面
										dialog.dismiss();
										Bundle bundle = new Bundle();
										bundle.putInt("fragment", 2);
										startActivity(HomeActivity.class,bundle);
									}
								});
								dialog.setContentView(item);
								dialog.show();
								// Setting the flag and disabling submit after showing the dialog
								// stops a second order being sent for the same slot from this
								// screen.
								isSuccess = true;
								btnSubmit.setEnabled(false);
							} else {
								// 下订单失败
								showShortToast(message.getMessage());
							}
						}
					});
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// This mirrors the title back button so both exits behave the same after a successful
		// order.
		if (isSuccess) {
			// 预约成功后返回首页
			Bundle bundle = new Bundle();
			bundle.putInt("fragment", 1);
			startActivity(HomeActivity.class, bundle);
		} else {
			super.onBackPressed();
		}
	}
}
