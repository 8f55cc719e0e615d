/*
 * Lets the user drill down through areas one level at a time and then type a detailed address. It
 * lists the children of the area code it receives. Choosing an area that has children opens a new
 * instance of this screen with the name built so far. At a leaf it hides the list, shows the full
 * area name and the input field, and confirm returns the code and full address with result 261.
 * Each parent instance forwards that result and finishes, so the whole chain closes back to the
 * first caller.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.AreaListAdapter;
import com.velsatia.musiclove.entity.Area;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class SelectInputAddressActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{

	@ViewInject(R.id.img_title_left_03)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_right_03)
	private TextView txtRight;
	@ViewInject(R.id.txt_title_center_03)
	private TextView txtTitle;
	@ViewInject(R.id.et_input_address)
	private EditText etAddress;
	@ViewInject(R.id.lv_select_area)
	private ListView lvArea;
	@ViewInject(R.id.ll_show_full_address)
	private LinearLayout llAddress;
	@ViewInject(R.id.txt_show_area)
	private TextView txtArea;
	
	/**
	 * areaName grows as the user goes deeper: with "A" passed in and leaf "B" chosen, it becomes
	 * "AB", and the typed address is appended on confirm.
	 */
	private String areacode="",areaName="",address="";
	private DbUtils du;
	private Intent intent;
	private List<Area> list;
	private AreaListAdapter adapter;
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_select_input_address);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		txtTitle.setText("地址");
		btnBack.setVisibility(View.VISIBLE);
		txtRight.setText("确定");
		txtRight.setVisibility(View.GONE);
		intent=getIntent();
		// Used as the ParentCode filter in setMoreAction.
		areacode=getIntent().getStringExtra("area_code");
		areaName=getIntent().getStringExtra("area_name");
		// Starts empty and is filled later by setMoreAction; the adapter holds this same list.
		list=new ArrayList<Area>();
		adapter=new AreaListAdapter(this, list);
		lvArea.setAdapter(adapter);
		du = DbUtils.create(this,"/data/data/com.velsatia.musiclove/databases/","area.db");

	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		txtRight.setOnClickListener(this);
		lvArea.setOnItemClickListener(this);
	}

	@Override
	protected void setMoreAction() {
		try {
			// On a DbException the list stays empty and nothing is shown.
			List<Area> area=du.findAll(Selector.from(Area.class).where("ParentCode","=",areacode));
			if(null!=area){
				list.clear();
				list.addAll(area);
				adapter.notifyDataSetChanged();
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.img_title_left_03:
			finish();
			break;
		case R.id.txt_title_right_03:
			// Trimmed, so an input of only spaces counts as empty and fails checkAddress.
			address=etAddress.getText().toString().trim();
			if(checkAddress()==true){
				intent=new Intent();
				intent.putExtra("code", areacode);
				intent.putExtra("address", areaName+address);
				// Result 261 is what onActivityResult in each parent instance looks for before
				// passing the data on up the chain.
				setResult(261, intent);
				finish();
			}
			break;
		default:break;
		}
	}

	/**
	 * Returns false and puts focus and an error message on the field when no address was typed.
	 */
	private boolean checkAddress() {
		boolean isCheck;
		if(address.equals("")){
			etAddress.requestFocus();
			etAddress.requestFocusFromTouch();
			etAddress.setError("请输入详细地址");
			isCheck=false;
		}else{
			isCheck=true;
		}
		return isCheck;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		final Area area=list.get(position);
		// An area with children opens another level with request code 260. The name passed down
		// already includes this area's name.
		if(area.getChildCount()>0){
			intent=new Intent(this,SelectInputAddressActivity.class);
			intent.putExtra("area_code", String.valueOf(area.getAreaCode()));
			intent.putExtra("area_name", areaName+area.getName());
			startActivityForResult(intent, 260);
		}else{
			// Leaf chosen: switches this screen from list mode to input mode and shows the confirm
			// text.
			areacode=String.valueOf(area.getAreaCode());
			areaName+=area.getName();
			llAddress.setVisibility(View.VISIBLE);
			lvArea.setVisibility(View.GONE);
			txtRight.setVisibility(View.VISIBLE);
			txtArea.setText(areaName);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the child's data up unchanged. A child closed with the back arrow finishes without
		// setting a result, so Android reports RESULT_CANCELED and this level stays open.
		if(requestCode==260&&resultCode==261){
			setResult(resultCode,data);
			finish();
		}
	}
	
}
