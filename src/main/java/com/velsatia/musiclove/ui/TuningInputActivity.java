/*
 * Collects a piano tuning booking from the user and passes it to TuningConfirmActivity. initData
 * reads the caller's area code and opens the local database. setMoreAction loads the selectable
 * areas that share that code's first four characters into three parallel arrays. onClick drives
 * the pickers and the submit button: dialog picks write straight into fields, while typed text is
 * read only on submit. checkData must pass before the collected values are bundled and the next
 * screen is started.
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
import com.velsatia.musiclove.util.NameUtils;
import com.velsatia.musiclove.view.DateTimePickDialogUtil;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Calendar;
import java.util.List;

public class TuningInputActivity extends BaseActivity implements View.OnClickListener {

	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	// 业务区域
	@ViewInject(R.id.et_input_tuning_name)
	private EditText etUser;
	@ViewInject(R.id.et_input_tuning_phone)
	private EditText etPhone;
	@ViewInject(R.id.rl_input_tuning_area)
	private RelativeLayout rlArea;
	@ViewInject(R.id.txt_input_tuning_area)
	private TextView txtArea;
	@ViewInject(R.id.ll_input_tuning_address)
	private LinearLayout llAddress;
	@ViewInject(R.id.et_input_tuning_address)
	private EditText etAddress;
	@ViewInject(R.id.ll_input_tuning_time)
	private LinearLayout llTime;
	@ViewInject(R.id.txt_input_tuning_time)
	private TextView txtTime;
	@ViewInject(R.id.rl_input_last_tuning_time)
	private RelativeLayout rlLastTime;
	@ViewInject(R.id.txt_input_last_tuning_time)
	private TextView txtLastTime;
	@ViewInject(R.id.rl_input_paino_type)
	private RelativeLayout rlPainoType;
	@ViewInject(R.id.txt_input_piano_type)
	private TextView txtPianoType;
	@ViewInject(R.id.et_input_tuning_remark)
	private EditText etRemark;
	@ViewInject(R.id.btn_tuning_input_submit)
	private Button btnSubmit;
	/**
	 * Created in initData and queried in setMoreAction, so it has to exist before the areas are
	 * loaded.
	 */
	private DbUtils du;

	
	// 用户填写内容
	private String areaCode = "";
	private String areaFullName = "";
	private String name = "";
	private String phone = "";
	private String address = "";
	private String time = "";
	/**
	 * lastTime and pianoType hold the index of the chosen entry in their string arrays and default
	 * to 0, so the first entry's index is submitted when nothing is picked.
	 */
	private int lastTime = 0;
	private int pianoType = 0;
	/**
	 * Must be non-null and at least four characters long, because setMoreAction filters areas by
	 * its first four characters.
	 */
	private String currentAreaCode = "";
	private String remarks;
	
	@Override
	protected void initPreViewAction() {
		
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		
		setContentView(R.layout.activity_tuning_input);
	}

	@Override
	protected void initViews() {
		
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		
		txtTitle.setText("预约调律信息");
		btnBack.setVisibility(View.VISIBLE);
		
		currentAreaCode = getIntent().getStringExtra("areacode");

		du = DbUtils.create(this);
		du.configAllowTransaction(true);
	}

	@Override
	protected void setListener() {
		
		btnBack.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
		
		rlArea.setOnClickListener(this);
		llTime.setOnClickListener(this);
		rlLastTime.setOnClickListener(this);
		rlPainoType.setOnClickListener(this);
	}
	
	/**
	 * The three arrays are parallel: index i in each describes the same area and matches item i of
	 * the area dialog. They stay null if the query fails.
	 */
	private String[] priceAreaName; // 可选地区名称
	private String[] priceAreaFullName; // 可选地区全称
	private String[] priceAreaCode; // 可选地区代码
	
	@Override
	protected void setMoreAction() {
		
		try {
			// Selects rows whose type equals 2 and whose areaCode starts with the current code's
			// first four characters; for example, a code starting 1234 gives the pattern 1234%.
			// The groupBy on areaCode yields one row per code.
			List<DbModel> tmpAreas = du.findDbModelAll(Selector.from(AreaPrice.class)
					.where(WhereBuilder.b("type", "=", 2).and("areaCode", "LIKE", currentAreaCode.substring(0,4)+"%"))
					.select("areaName", "areaCode").groupBy("areaCode"));
			
			if(tmpAreas != null) {
				int size = tmpAreas.size();
				priceAreaName = new String[size];
				priceAreaFullName = new String[size];
				priceAreaCode = new String[size];
				
				for(int i=0; i<size; i++) {
					
					priceAreaFullName[i] = tmpAreas.get(i).getString("areaName");
					// The dialog lists only the deepest part of each name from NameUtils, while
					// the full name is kept for display and submission.
					priceAreaName[i] = NameUtils.getDeepestAreaName(tmpAreas.get(i).getString("areaName"));
					priceAreaCode[i] = tmpAreas.get(i).getString("areaCode");
				}
				
			}
		} catch (DbException e) {

			// On a database error the arrays stay null, so tapping the area row shows the no-areas
			// toast instead of a dialog.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.img_title_left_03:
			finish();
			break;
		case R.id.rl_input_tuning_area:
			// An empty result gives zero-length arrays, which is treated the same as a failed
			// load.
			if (priceAreaName != null && priceAreaCode != null && priceAreaName.length > 0) {
				new AlertDialog.Builder(TuningInputActivity.this).setTitle("选择地区")
						.setItems(priceAreaName, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {

								
										// which is the tapped item's position and is valid for all
										// three arrays because they were filled in the same loop.
										areaCode = priceAreaCode[which];
										areaFullName = priceAreaFullName[which];
										txtArea.setText(areaFullName);
										
										// The address entry is revealed only after an area has
										// been chosen.
										llAddress.setVisibility(View.VISIBLE);
									}
								}).create().show();
			} else {
				showShortToast("暂无开通地区！");
			}
			break;
		case R.id.ll_input_tuning_time:
			// A new picker starting at the current time is built on every tap. It is handed
			// txtTime, and submit later reads the chosen time back from that view's text.
			DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(
					TuningInputActivity.this, Calendar.getInstance());
			dateTimePicKDialog.dateTimePicKDialog(txtTime);
			break;
		case R.id.rl_input_last_tuning_time:
			new AlertDialog.Builder(TuningInputActivity.this)
					.setTitle("最近调律时间")
					.setItems(R.array.last_piano_tuning, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									lastTime = which;
									// The label comes from the same string array the dialog lists,
									// so index which maps to the text the user tapped.
									txtLastTime.setText(getResources().getStringArray(R.array.last_piano_tuning)[which]);
								}
							}).create().show();
			break;
		case R.id.rl_input_paino_type:
			new AlertDialog.Builder(TuningInputActivity.this)
					.setTitle("钢琴类型")
					.setItems(R.array.piano_type, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {

									pianoType = which;
									txtPianoType.setText(getResources().getStringArray(R.array.piano_type)[which]);
								}
							}).create().show();
			break;
		case R.id.btn_tuning_input_submit:
			// Only the name is trimmed; the other fields are checked exactly as typed.
			name = etUser.getText().toString().trim();
			phone = etPhone.getText().toString();
			address = etAddress.getText().toString();
			time = txtTime.getText().toString();
			
			System.out.println("time is "+time);
			
			remarks = etRemark.getText().toString();
			
			
			// lastTime, pianoType and remarks are sent without any check.
			if(checkData()) {
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putString("phone", phone);
				bundle.putString("areacode", areaCode);
				bundle.putString("areaname", areaFullName);
				bundle.putString("address", address);
				bundle.putString("tuningtime", time);
				bundle.putInt("lasttime", lastTime);
				bundle.putInt("type", pianoType);
				bundle.putString("remark", remarks);
				
				// The keys must match what TuningConfirmActivity reads. areacode and areaname
				// carry the picked area, not currentAreaCode.
				startActivity(TuningConfirmActivity.class, bundle);
			}
			
			break;
		default:
			break;
		}
	}
	
	/**
	 * Checks the fields in a fixed order and shows a toast for the first empty one only. For
	 * example, with both name and phone blank, only the name prompt appears. Returns true once
	 * name, phone, areaCode, address and time are all non-empty.
	 */
	private boolean checkData() {
		boolean result = false;
		
		if(name.equals("")) {
			showShortToast("请输入联系人姓名");
		}else if(phone.equals("")) {
			showShortToast("请输入联系电话");
		}else if(areaCode.equals("")) {
			showShortToast("请选择地区");
		}else if(address.equals("")) {
			showShortToast("请输入详细住址");
		}else if(time.equals("")) {
			showShortToast("请选择预约调律时间");
		}else {
			result = true;
		}
		
		return result;
	}

}
