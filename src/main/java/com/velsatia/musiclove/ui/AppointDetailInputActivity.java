/*
 * Collects the student's details for booking a lesson with the teacher passed in as the "teacher"
 * extra, then hands them on to a confirmation screen. After initData has set the shared fields,
 * setMoreAction looks up the local Category rows matching the teacher's course IDs to build the
 * major list. Sex and major come from list dialogs, and the area comes back from
 * SelectInputAddressActivity through onActivityResult. On confirm, checkData validates the fields,
 * which are then written into the incoming extras bundle and passed on.
 */
package com.velsatia.musiclove.ui;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.TeacherDetail;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class AppointDetailInputActivity extends BaseActivity implements
		OnClickListener {

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.btn_appoint_details_input_confirm)
	private Button btnSubmit;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.txt_appoint_student_sex)
	private TextView txtSex;
	@ViewInject(R.id.txt_appoint_student_major)
	private TextView txtMajor;
	@ViewInject(R.id.txt_appoint_student_area)
	private TextView txtArea;
	@ViewInject(R.id.et_appoint_student_name)
	private EditText etName;
	@ViewInject(R.id.et_appoint_student_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_appoint_student_age)
	private EditText etAge;
	@ViewInject(R.id.et_appoint_student_remarks)
	private EditText etRemarks;
	@ViewInject(R.id.et_appoint_student_intro)
	private EditText etIntro;
	@ViewInject(R.id.rl_select_student_sex)
	private RelativeLayout rlSelectSex;
	@ViewInject(R.id.rl_select_student_major)
	private RelativeLayout rlSelectmajor;
	@ViewInject(R.id.rl_select_student_area)
	private RelativeLayout rlSelectArea;

	/**
	 * Holds the incoming extras and is reused as the outgoing bundle, so entries such as "teacher"
	 * reach the confirmation screen along with the student fields added on submit.
	 */
	private Bundle bundle;
	private DbUtils du;

	private String stuName;
	private String stuPhone;
	private String stuAge;
	private String stuRemarks;
	private String stuIntro;
	/**
	 * Zero means no sex chosen yet; the dialog stores the item index plus one, so checkData can
	 * reject zero.
	 */
	private int sex = 0;
	/**
	 * Zero means no major chosen; otherwise it is the picked Category's id, not its index.
	 */
	private int major = 0;
	private String majorName = "";
	/**
	 * Stays empty until an area result arrives, and checkData rejects it while empty.
	 */
	private String areaCode = "";
	private String areaFullName = "";

	private TeacherDetail teacher;
	/**
	 * Kept parallel to majorNames: dialog item i maps to majors.get(i), so both lists must be
	 * built from the same query result in the same order.
	 */
	private List<Category> majors;
	/**
	 * Stays null when the teacher has no courses, nothing matches or the query fails; the major
	 * row then shows a toast instead of a dialog.
	 */
	private String[] majorNames;
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_appoint_details_input);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("填写约课信息");
		btnBack.setVisibility(View.VISIBLE);
		bundle = getIntent().getExtras();
		teacher = (TeacherDetail) bundle.getSerializable("teacher");
		du = DbUtils.create(this);
		du.configAllowTransaction(true);
		// Created empty here and filled in setMoreAction, which also relies on du and teacher
		// being set above.
		majors = new ArrayList<Category>();
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		rlSelectSex.setOnClickListener(this);
		rlSelectmajor.setOnClickListener(this);
		rlSelectArea.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		if (teacher.getCourses() != null) {
			List<Integer> courseIDs = teacher.getCourses();
			try {
				// Selects every category whose CategoryId is in the teacher's course ID list; with
				// course IDs 3 and 7, at most those two rows come back.
				List<Category> temps = du.findAll(Selector.from(Category.class)
						.where("CategoryId", "in", courseIDs));
				majors.addAll(temps);
				// majorNames is only allocated when at least one category matched.
				if (majors.size() > 0) {
					majorNames = new String[majors.size()];
					for (int i = 0; i < majors.size(); i++) {
						majorNames[i] = majors.get(i).getCategoryName();
					}
				}
			} catch (DbException e) {
				// On a database error majors stays empty and majorNames stays null, so the major
				// row falls back to its toast.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_select_student_sex:
			Builder dialogSex = new AlertDialog.Builder(this);
			dialogSex.setTitle("选择性别").setItems(R.array.sex_select,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Shifted by one so zero keeps meaning "not chosen"; picking the
							// second item gives which 1 and sex 2.
							sex = which + 1;
							txtSex.setText(getResources().getStringArray(
									R.array.sex_select)[which]);
						}
					});
			dialogSex.create().show();
			break;
		case R.id.rl_select_student_major:
			// Requires at least one name, since an empty dialog would offer nothing to pick.
			if (majorNames != null && majorNames.length >= 1) {
				Builder dialogMajor = new AlertDialog.Builder(this);
				dialogMajor.setTitle("选择专业").setItems(majorNames,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								major = majors.get(which).getCategoryId();
								majorName = majorNames[which];
								txtMajor.setText(majorName);
							}
						});
				dialogMajor.create().show();
			} else {
				showShortToast("未获取到专业分类！");
			}
			break;
		case R.id.rl_select_student_area:
			Intent intent = new Intent(this, SelectInputAddressActivity.class);
			// Opens the area picker with a fixed starting code and an empty name; the chosen area
			// comes back in onActivityResult under request code 260.
			intent.putExtra("area_code", "A1560000");
			intent.putExtra("area_name", "");
			startActivityForResult(intent, 260);
			break;

		case R.id.btn_appoint_details_input_confirm:
			// Name, remarks and intro are trimmed, while phone and age are taken as typed, so only
			// a truly empty phone or age fails checkData.
			stuName = etName.getText().toString().trim();
			stuPhone = etPhone.getText().toString();
			stuAge = etAge.getText().toString();
			stuRemarks = etRemarks.getText().toString().trim();
			stuIntro = etIntro.getText().toString().trim();
			// Nothing is added to the bundle or started unless every required field passes.
			if (checkData()) {
				bundle.putString("name", stuName);
				bundle.putString("phone", stuPhone);
				bundle.putString("age", stuAge);
				bundle.putInt("sex", sex);
				bundle.putInt("major", major);
				bundle.putString("majorname", majorName);
				bundle.putString("area", areaCode);
				bundle.putString("address", areaFullName);
				bundle.putString("remarks", stuRemarks);
				bundle.putString("intro", stuIntro);
				startActivity(AppointDetailConfirmActivity.class, bundle);
			}
			break;
		case R.id.img_title_left_03:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in a fixed order and only the first missing item gets a toast; remarks and intro
	 * are optional and never checked.
	 */
	private boolean checkData() {
		boolean result = false;
		if (stuName.equals("")) {
			showShortToast("请输入学生姓名");
		} else if (stuPhone.equals("")) {
			showShortToast("请输入联系电话");
		} else if (stuAge.equals("")) {
			showShortToast("请输入学生年龄");
		} else if (sex == 0) {
			showShortToast("请选择学生性别");
		} else if (major == 0) {
			showShortToast("请选择所学专业");
		} else if (areaCode.equals("")) {
			showShortToast("请选择地区");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result code 261 for request 260 updates the area; any other result keeps the
		// earlier selection, or leaves it empty.
		if (requestCode == 260 && resultCode == 261) {
			areaCode = data.getStringExtra("code");
			areaFullName = data.getStringExtra("address");
			txtArea.setText(areaFullName);
		}
	}
	

}
