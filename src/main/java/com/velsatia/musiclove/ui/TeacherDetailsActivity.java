/*
 * Shows one teacher's profile. The teacher id arrives as an intent extra, setMoreAction sends it
 * in a GET request, and the JSON reply fills the header texts, the avatar, a picture grid and a
 * row of course labels. initData uses the injected views, so it must run after initViews; it
 * builds the HTTP, bitmap and database helpers and the two image lists that later steps share. The
 * teacher field starts as an empty object and is replaced by the first entry of the reply. The
 * click handlers read it to open the avatar viewer or to pass it on for booking.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.UnitConversion;
import com.velsatia.frame.utils.Utility;
import com.velsatia.frame.views.GridViewInScrollView;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.TeacherShowAdapter;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.TeacherDetail;
import com.velsatia.musiclove.util.LoginUtil;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.velsatia.musiclove.view.RoundedImageView;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 类描述：教师详情
 */
public class TeacherDetailsActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;
	@ViewInject(R.id.img_teacher_details_logo)
	private RoundedImageView imgLogo;// 教师头像
	@ViewInject(R.id.txt_teacher_details_name)
	private TextView txtName;// 教师姓名
	@ViewInject(R.id.txt_teacher_details_seniority)
	private TextView txtSeniority;// 教龄
	@ViewInject(R.id.txt_teacher_details_motto)
	private TextView txtMotto;// 格言
	@ViewInject(R.id.txt_teacher_details_address)
	private TextView txtAddress;// 地点
	@ViewInject(R.id.txt_teacher_details_reference_price)
	private TextView txtPrice;// 参考价
	@ViewInject(R.id.txt_teacher_details_age)
	private TextView txtAgeAndSex;// 性别年龄
	@ViewInject(R.id.txt_teacher_details_intro)
	private TextView txtIntro;// 介绍
	@ViewInject(R.id.ll_teacher_age_and_major)
	private LinearLayout llAgeAndMajor;// 年龄与专业标签
	@ViewInject(R.id.gv_teacher_show)
	private GridViewInScrollView gvTeacherPics;// 教师展示
	@ViewInject(R.id.btn_teacher_details_appoint)
	private Button btnConfirm;// 预约按钮
	@ViewInject(R.id.scv_teacher_details)
	private ScrollView scvDetails;

	private Intent intent;
	/**
	 * Read from the "teacherID" extra and sent as the teacherId query value; it is 0 when the
	 * extra is absent.
	 */
	private long teacherID;
	private TeacherDetail teacher;

	private TeacherShowAdapter adapter;
	/**
	 * Thumbnail URLs that the grid adapter displays; bigImgs holds, at the same index, the
	 * full-size image opened on tap.
	 */
	private ArrayList<String> smallImgs;
	private ArrayList<String> bigImgs;

	private BaseApplication app;
	private BitmapUtils bu;
	private HttpUtils hu;
	private RequestParams params;
	private DbUtils du;

	private String teacherDetailUrl;// 教师详情

	private CustomProgressDialog mDialog;

	@Override
	protected void initPreViewAction() {
		// 把当前的activity放入管理器AppManager
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_teacher_details);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		app = BaseApplication.getInstance();
		intent = getIntent();
		btnBack.setVisibility(View.VISIBLE);
		teacherID = intent.getLongExtra("teacherID", 0);
		teacher = new TeacherDetail();
		txtTitle.setText("教师详情");

		bu = new BitmapUtils(TeacherDetailsActivity.this);
		bu.configDefaultLoadFailedImage(R.drawable.img_logo_default);
		hu = new HttpUtils();
		// Local database used to turn course ids into category names; transactions are allowed on
		// it.
		du = DbUtils.create(TeacherDetailsActivity.this);
		du.configAllowTransaction(true);

		teacherDetailUrl = getString(R.string.server_url) + "/MobileClient_2/UserSpace/TeacherDetail.aspx";

		smallImgs = new ArrayList<String>();
		bigImgs = new ArrayList<String>();
		// The adapter keeps this same list object, so later updates must clear and refill it
		// rather than assign a new list.
		adapter = new TeacherShowAdapter(TeacherDetailsActivity.this, smallImgs);
		gvTeacherPics.setAdapter(adapter);
		Utility utility = new Utility();
		utility.setGridViewHeightBasedOnChildren(gvTeacherPics, 2);

		mDialog = CustomProgressDialog
				.createDialog(TeacherDetailsActivity.this, false);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		imgLogo.setOnClickListener(this);
		gvTeacherPics.setOnItemClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		// 提交参数
		params = new RequestParams();
		params.addQueryStringParameter("teacherId", String.valueOf(teacherID));
		mDialog.show();
		hu.send(HttpRequest.HttpMethod.GET,
				teacherDetailUrl,
				params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// The progress dialog is closed in both callbacks, so it does not stay up
						// after the request ends either way.
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}

						String result = responseInfo.result;
						System.out.println("教师详情：" + result);

						Gson gson = new Gson();
						// An anonymous TypeToken subclass keeps the full generic type, so Gson can
						// build a MessageDataBean that holds a List of TeacherDetail.
						Type type = new TypeToken<MessageDataBean<List<TeacherDetail>>>() {
						}.getType();
						MessageDataBean<List<TeacherDetail>> message = gson
								.fromJson(result, type);
						if (message.isSuccess()) {
							// Only the first teacher in the data list is used, since the request
							// names a single id.
							teacher = message.getData().get(0);
							bu.display(imgLogo, teacher.getAvatar());
							txtName.setText(teacher.getName());
							// For example, a seniority of 5 shows as "5年教龄", and a price of 120
							// shows as "参考价：120元/课时".
							txtSeniority.setText(teacher.getSeniority()
									+ "年教龄");
							txtMotto.setText(teacher.getMotto());
							txtAddress.setText(teacher.getAddress());
							txtPrice.setText("参考价：" + teacher.getPrice() + "元/课时");
							txtAgeAndSex.setText(teacher.getAge() + "岁");
							// Gender 1 gets the boy icon to the left of the age text; any other
							// value, including 0, gets the girl icon.
							if (teacher.getGender() == 1) {
								txtAgeAndSex
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																R.drawable.img_sex_boy),
												null, null, null);
							} else {
								txtAgeAndSex
										.setCompoundDrawablesWithIntrinsicBounds(
												getResources()
														.getDrawable(
																R.drawable.img_sex_girl),
												null, null, null);
							}
							txtIntro.setText(teacher.getIntroduction());

							// Both lists are cleared and refilled in place in reply order, so one
							// grid position indexes both lists alike.
							smallImgs.clear();
							smallImgs.addAll(teacher.getSmallImages());
							bigImgs.clear();
							bigImgs.addAll(teacher.getBigImages());
							adapter.notifyDataSetChanged();
							// Puts the scroll view back at the top once the new content is in
							// place.
							scvDetails.scrollTo(0, 0);

							// 专业
							List<Integer> majors = teacher.getCourses();
							// Each course id is looked up in the local Category table by
							// CategoryId. Its name is appended to the age-and-major row as a white
							// 12sp centered label with a 5dp left margin, converted to pixels.
							for (int i = 0; i < majors.size(); i++) {
								try {
									TextView txtMajor = new TextView(
											TeacherDetailsActivity.this);
									Category category = du
											.findFirst(
													Selector.from(Category.class)
															.where("CategoryId",
																	"=",
																	majors.get(i)));
									txtMajor.setText(category.getCategoryName());
									txtMajor.setTextColor(Color.WHITE);
									txtMajor.setTextSize(12);
									txtMajor.setGravity(Gravity.CENTER);
									LayoutParams lp = new LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(
											UnitConversion.dip2px(app, 5), 0, 0,
											0);
									txtMajor.setLayoutParams(lp);
									txtMajor.setBackgroundResource(R.drawable.bg_label);
									llAgeAndMajor.addView(txtMajor);
								} catch (DbException e) {
									e.printStackTrace();
								}
							}
						} else {
							// A reply marked unsuccessful shows the server's message as a toast
							// and fills no fields.
							showShortToast(message.getMessage());
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
						// A network failure is only logged; no toast is shown and the views keep
						// their layout contents.
						System.out.println("err->" + msg);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;

		case R.id.img_teacher_details_logo:
			// The viewer opens only for a non-null, non-empty avatar URL, passed as a one-item
			// list at index 0.
			if (teacher.getAvatar() != null && !teacher.getAvatar().equals("")) {
				ArrayList<String> avatars = new ArrayList<String>();
				avatars.add(teacher.getAvatar());
				Bundle b = new Bundle();
				b.putStringArrayList("images", avatars);
				b.putInt("index", 0);
				b.putString("title", "头像");
				startActivity(PhotoShowActivity.class, b);
			}
			break;

		case R.id.btn_teacher_details_appoint:
			Bundle bundle = new Bundle();
			// In both branches the teacher object travels in the bundle. When logged out, the
			// login screen also gets from = 5 to mark this screen as its source.
			if (LoginUtil.isLogin(this)) {
				bundle.putSerializable("teacher", teacher);
				startActivity(ScheduleActivity.class, bundle);
			} else {
				bundle.putSerializable("teacher", teacher);
				bundle.putInt("from", 5);
				startActivity(LoginActivity.class, bundle);
			}
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Bundle bundle = new Bundle();
		// The tap position indexes bigImgs, which is filled in step with the thumbnails the grid
		// shows.
		bundle.putStringArrayList("images", bigImgs);
		bundle.putInt("index", position);
		bundle.putString("title", "教师展示");
		startActivity(PhotoShowActivity.class, bundle);
	}

}
