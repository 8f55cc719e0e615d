/*
 * Collects a practice-partner booking (contact name, phone, area, address, major, time, preferred
 * gender and remarks) and passes it in a Bundle to SparringConfirmActivity. setMoreAction loads
 * top-level Category rows and the matching AreaPrice areas from the local xUtils database into
 * arrays, and the selection dialogs index those arrays by the tapped position. After both an area
 * and a major are chosen, in either order, setReferenceprice shows a reference price for that
 * pair. checkData must pass before the Bundle is sent.
 */
package com.velsatia.musiclove.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.util.NameUtils;
import com.velsatia.musiclove.view.DateTimePickDialogUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class SparringInputActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * Serves both as the ParentId of top-level majors and as the "nothing chosen" value of major,
	 * so checkData would treat a category whose id is 0 as unselected.
	 */
	private static final int MAJOR_ROOT = 0;
	private DbUtils du;
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;

	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_input_sparring_name)
	private EditText etUser;
	@ViewInject(R.id.et_input_sparring_phone)
	private EditText etPhone;
	@ViewInject(R.id.et_input_sparring_address)
	private EditText etAddress;
	@ViewInject(R.id.et_input_sparring_remark)
	private EditText etRemark;
	@ViewInject(R.id.btn_sparring_input_submit)
	private Button btnSubmit;
	@ViewInject(R.id.ll_input_sparring_area)
	private LinearLayout llArea;
	@ViewInject(R.id.ll_input_sparring_address)
	private LinearLayout llAddress;
	@ViewInject(R.id.ll_input_sparring_time)
	private LinearLayout llTime;
	@ViewInject(R.id.rl_select_sparring_sex)
	private RelativeLayout rlSelectSex;
	@ViewInject(R.id.rl_input_sparring_major)
	private RelativeLayout rlSelectmajor;
	@ViewInject(R.id.txt_input_sparring_area)
	private TextView txtArea;
	@ViewInject(R.id.txt_input_sparring_major)
	private TextView txtMajor;
	@ViewInject(R.id.txt_input_sparring_time)
	private TextView txtTime;
	@ViewInject(R.id.txt_input_sparring_sex)
	private TextView txtSex;
	@ViewInject(R.id.txt_input_sparring_price)
	private TextView txtPrice;
	/**
	 * Set only by the area dialog, and empty until then, which checkData reports as no area
	 * chosen.
	 */
	private String areaCode = "";
	private String areaFullName = "";
	private int major = MAJOR_ROOT;
	private String majorName = "";
	private String time = "";
	/**
	 * Holds the position picked in the R.array.sex_select_nolimit dialog, and stays 0 until the
	 * user picks.
	 */
	private int gender = 0;

	/**
	 * Both flags only ever turn true, so after the first complete pair every later pick of either
	 * one reruns the price lookup.
	 */
	private boolean isAreaSelected = false;
	private boolean isMajorSelected = false;
	private String name;
	private String phone;
	private String address;
	private String remarks;
	private String currentAreaCode = "";
	private List<Category> majors;
	private String[] majorNames;
	/**
	 * These three arrays are filled in parallel, index i of each coming from the same grouped
	 * AreaPrice row, so one dialog position selects the short name, full name and code together.
	 */
	private String[] priceAreaName;
	private String[] priceAreaFullName;
	private String[] priceAreaCode;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_sparring_input);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);

	}

	@Override
	protected void initData() {
		txtTitle.setText("预约陪练信息");
		btnBack.setVisibility(View.VISIBLE);
		currentAreaCode = getIntent().getStringExtra("areacode");
		// The same database handle is used later by setMoreAction and setReferenceprice.
		du = DbUtils.create(this);
		du.configAllowTransaction(true);
		majors = new ArrayList<Category>();
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		llArea.setOnClickListener(this);
		llTime.setOnClickListener(this);
		rlSelectmajor.setOnClickListener(this);
		rlSelectSex.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		try {
			List<Category> temps = du.findAll(Selector.from(Category.class)
					.where("ParentId", "=", MAJOR_ROOT));
			majors.addAll(temps);
			// majorNames stays null when no top-level categories exist, and the major click
			// handler checks for that before building a dialog.
			if (majors.size() > 0) {
				majorNames = new String[majors.size()];
				for (int i = 0; i < majors.size(); i++) {
					majorNames[i] = majors.get(i).getCategoryName();
				}
			}

			// Matches rows with type 1 whose code starts with the first four characters of
			// currentAreaCode, for example "4403%" for "440305", and groups by areaCode so each
			// area is listed once. currentAreaCode must hold at least four characters, since
			// substring throws otherwise and only DbException is caught.
			List<DbModel> tmpAreas = du.findDbModelAll(
					Selector.from(AreaPrice.class)
							.where(WhereBuilder
									.b("type", "=", 1)
									.and("areaCode",
											"LIKE",
											currentAreaCode.substring(0, 4)
													+ "%")).select("areaName",
									"areaCode").groupBy("areaCode")

					);
			if (tmpAreas != null) {
				int size = tmpAreas.size();
				priceAreaName = new String[size];
				priceAreaFullName = new String[size];
				priceAreaCode = new String[size];
				for (int i = 0; i < size; i++) {

					priceAreaFullName[i] = tmpAreas.get(i).getString("areaName");
					// The dialog lists the short name from NameUtils, while the full name is what
					// the area field shows and what is submitted.
					priceAreaName[i] = NameUtils
							.getDeepestAreaName(tmpAreas.get(i).getString(
									"areaName"));
					priceAreaCode[i] = tmpAreas.get(i).getString("areaCode");
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onClick(View v) {
		AlertDialog alert;
		switch (v.getId()) {
		case R.id.ll_input_sparring_area:

			// Null arrays mean the area query failed or returned null, and length 0 means no area
			// matched, so both show the toast instead of an empty dialog.
			if (priceAreaName != null && priceAreaCode != null && priceAreaName.length > 0) {
				alert = new AlertDialog.Builder(this)
						.setTitle("选择地区")
						.setItems(priceAreaName,
								new android.content.DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// which is the tapped position in priceAreaName and picks
										// the same entry from the code and full-name arrays.
										areaCode = priceAreaCode[which];
										areaFullName = priceAreaFullName[which];
										txtArea.setText(areaFullName);
										// The address row becomes visible only once an area has
										// been chosen.
										llAddress.setVisibility(View.VISIBLE);
										isAreaSelected = true;

										setReferenceprice();
									}
								}).create();
				alert.show();
			} else {
				showShortToast("暂无开通地区！");
			}
			break;
		case R.id.rl_input_sparring_major:
			if (majorNames == null || majorNames.length < 1) {
				showShortToast("未获取到专业分类！");
				break;
			}
			alert = new AlertDialog.Builder(this)
					.setTitle("选择专业")
					.setItems(majorNames,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// majors and majorNames were built in the same order, so which
									// gives both the category id and its name.
									major = majors.get(which).getCategoryId();
									majorName = majorNames[which];
									txtMajor.setText(majorName);
									isMajorSelected = true;

									setReferenceprice();
								}
							}).create();
			alert.show();
			break;
		case R.id.ll_input_sparring_time:
			// The picker writes its result into txtTime, and submission reads the time back from
			// that view's text.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					this, Calendar.getInstance());
			dateTimePicKDialog.dateTimePicKDialog(txtTime);
			break;
		case R.id.rl_select_sparring_sex:
			alert = new AlertDialog.Builder(this)
					.setTitle("选择性别")
					.setItems(R.array.sex_select_nolimit,
							new android.content.DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Stores the list position itself, so gender follows the order
									// of the R.array.sex_select_nolimit entries.
									gender = which;
									txtSex.setText(getResources()
											.getStringArray(
													R.array.sex_select_nolimit)[which]);
								}
							}).create();
			alert.show();
			break;
		case R.id.btn_sparring_input_submit:
			// Only the name is trimmed, and the other fields are taken exactly as typed.
			name = etUser.getText().toString().trim();
			phone = etPhone.getText().toString();
			address = etAddress.getText().toString();
			time = txtTime.getText().toString();
			remarks = etRemark.getText().toString();
			if (checkData()) {
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putString("areacode", areaCode);
				bundle.putString("areaname", areaFullName);
				bundle.putString("address", address);
				// The major goes out as the category id and its name, and sex as the dialog
				// position, or 0 if never picked.
				bundle.putInt("categotyid", major);
				bundle.putString("categotyname", majorName);
				bundle.putString("sparringtime", time);
				bundle.putInt("sex", gender);
				bundle.putString("remark", remarks);
				startActivity(SparringConfirmActivity.class, bundle);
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
	 * Finds the first AreaPrice row for the chosen area code and major id and shows its price per
	 * lesson hour. A missing row and a DbException both show the no-price text.
	 */
	private void setReferenceprice() {
		if (isAreaSelected && isMajorSelected) {
			try {
				System.out.println("areacode=" + areaCode);
				System.out.println("major=" + major);
				AreaPrice sp = du.findFirst(Selector.from(AreaPrice.class)
						.where("areacode", "=", areaCode)
						.and("proffessionalId", "=", major));
				if (sp != null) {
					txtPrice.setText(sp.getPrice() + "元/课时");
				} else {
					txtPrice.setText("暂无参考价");
				}
			} catch (DbException e) {
				txtPrice.setText("暂无参考价");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Checks the fields in a fixed order and toasts only the first one missing, so an empty name
	 * with an empty phone shows just the name prompt. It returns true only when every check
	 * passes, and gender and remarks are not checked.
	 */
	private boolean checkData() {
		boolean check = false;
		if (name.equals("")) {
			showShortToast("请输入联系人姓名");
		} else if (phone.equals("")) {
			showShortToast("请输入联系电话");
		} else if (areaCode.equals("")) {
			showShortToast("请选择地区");
		} else if (address.equals("")) {
			showShortToast("请输入详细住址");
		} else if (major == MAJOR_ROOT) {
			showShortToast("请选择陪练专业");
		} else if (time.equals("")) {
			showShortToast("请选择预约陪练时间");
		} else {
			check = true;
		}
		return check;
	}
}
