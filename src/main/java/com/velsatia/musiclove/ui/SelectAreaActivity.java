/*
 * Shows a two-wheel city and district picker filled from a local SQLite area database through
 * xUtils DbUtils. Only the two city codes defined below are loaded, and each city's districts are
 * found by ParentCode. Turning the city wheel rebuilds the district wheel, and both wheels update
 * the shared currentCity, currentArea and fullName fields. Confirm returns the chosen Area and its
 * combined name to the caller with result code 0x101.
 */
package com.velsatia.musiclove.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Area;
import com.velsatia.musiclove.view.wheel.OnWheelChangedListener;
import com.velsatia.musiclove.view.wheel.WheelView;
import com.velsatia.musiclove.view.wheel.adapters.AreaWheelAdapter;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectAreaActivity extends BaseActivity implements OnWheelChangedListener, View.OnClickListener {

	private Intent intent;
	private DbUtils du;
	private List<Area> cities;
	/**
	 * Each city's district list, keyed by the same Area instances held in cities so that
	 * updateAreas and onChanged look up exactly those objects.
	 */
	private Map<Area, List<Area>> city2PartMap;
	private Area currentCity, currentArea;
	
	@ViewInject(R.id.wheel_area_city)
	WheelView whCity;
	@ViewInject(R.id.wheel_area_part)
	WheelView whPart;
	@ViewInject(R.id.btn_select_area_cancel)
	private Button btnCancel;
	@ViewInject(R.id.btn_select_area_confirm)
	private Button btnConfirm;
	
	/**
	 * City name followed directly by area name, with no separator between them.
	 */
	private String fullName = "";
	private static final long JINAN = 37010000;
	/**
	 * QINGDAO area id is 37020000;
	 */
	private static final long QINGDAO = 37020000;
	
	/**
	 * Result code sent back with the selection on confirm.
	 */
	private final static int RESULT_CODE = 0x101;
	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_select_area);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		// Anchors this screen's window to the bottom edge of the display.
		getWindow().setGravity(Gravity.BOTTOM);
		intent=getIntent();
		du = DbUtils.create(this,"/data/data/com.velsatia.musiclove/databases/","area.db");
		cities = new ArrayList<Area>();
		city2PartMap = new HashMap<Area, List<Area>>();
		
		// Must run before the city adapter is built, because it replaces cities with the query
		// result.
		initCitisAndParts();
		
		whCity.setViewAdapter(new AreaWheelAdapter(this, cities));
		whCity.setVisibleItems(5);
		whPart.setVisibleItems(5);
		// Fills the district wheel for the city wheel's starting item, so cities must hold at
		// least one entry by this point.
		updateAreas();
	}

	@Override
	protected void setListener() {
		btnCancel.setOnClickListener(this);
		btnConfirm.setOnClickListener(this);
		whCity.addChangingListener(this);  
		whPart.addChangingListener(this);
	}

	@Override
	protected void setMoreAction() {
		
	}
	
	private void initCitisAndParts(){
		try {
			// Replaces the empty list with the rows whose AreaCode is one of the two cities; the
			// null check below covers a null result.
			cities=du.findAll(Selector.from(Area.class).where("AreaCode","in",new long[]{QINGDAO,JINAN}));
			if(null!=cities){
				for(int i=0;i<cities.size();i++){
					final Area area=cities.get(i);
					// Runs one query per city to collect the areas whose ParentCode is that city's
					// code.
					List<Area> part=du.findAll(Selector.from(Area.class).where("ParentCode","=",area.getAreaCode()));
					city2PartMap.put(area, part);
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the city wheel's position, swaps in a new district adapter and resets it to the first
	 * row. currentArea becomes the first district, or the city itself when the city has none, and
	 * fullName is rebuilt from them.
	 */
	private void updateAreas() {
		int pCurrent = whCity.getCurrentItem();
		currentCity = cities.get(pCurrent);

		List<Area> parts = city2PartMap.get(currentCity);
		if (parts == null) {
			parts = new ArrayList<Area>();
		}
		whPart.setViewAdapter(new AreaWheelAdapter(this, parts));
		// 设置县级默认显示的滚动条的位置
		whPart.setCurrentItem(0);
		currentArea=parts.size()>0?parts.get(0):currentCity;
		fullName=currentCity.getName()+currentArea.getName();
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == whCity) {
			updateAreas();
		} else if (wheel == whPart) {
			// newValue is the row index in the current city's district list, which is the same
			// list the district adapter shows.
			currentArea=city2PartMap.get(currentCity).get(newValue);
			fullName=currentCity.getName()+currentArea.getName();
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_select_area_cancel:
			finish();
			break;
		case R.id.btn_select_area_confirm:
			// Passing Area as an extra compiles only because Area is Serializable or Parcelable.
			intent.putExtra("area", currentArea);
			intent.putExtra("areaname", fullName);
			setResult(RESULT_CODE,intent);
			finish();
			break;
		default:
			break;
		}
	}

}
