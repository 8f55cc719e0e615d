/*
 * Lets the user pick a map position by tapping the map, then returns its coordinates and address
 * to the caller; a picked search suggestion only moves the map and sets selectPosition, returning
 * nothing by itself. A location client centers the map on the device's first fix and updates
 * currentCity, which scopes every suggestion search. Confirming a map tap stores selectPosition
 * and starts a reverse geocode, and that callback writes latitude, longitude and address into the
 * launching intent, sets result code 18 and finishes.
 */
package com.velsatia.musiclove.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.CommonAdapter;
import com.velsatia.frame.utils.entity.ViewHolder;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class PickPositionActivity extends BaseActivity implements View.OnClickListener,
		OnGetSuggestionResultListener, AdapterView.OnItemClickListener {

	/**
	 * Result code passed to setResult together with the chosen position.
	 */
	private final static int RESPONSE_CODE = 18;

	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;
	@ViewInject(R.id.img_title_right)
	private ImageView btnRight;
	@ViewInject(R.id.sv_pick_position)
	private SearchView svPockPosition;
	@ViewInject(R.id.bmap_pick_position)
	private MapView positionMapView;
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;
	@ViewInject(R.id.lv_search_place)
	private ListView lvPlace;

	private BaiduMap positionMap;
	private InfoWindow mInfoWindow;
	/**
	 * The launching intent, reused as the result intent so the picked position goes back on it as
	 * extras.
	 */
	private Intent mapIntent;

	LocationClient mLocClient;
	GeoCoder mSearch = null;
	/**
	 * Lets only the first location fix recenter the map.
	 */
	boolean isFirstLoc = true;

	public MyLocationListenner myListener = new MyLocationListenner();

	private SuggestionSearch mSuggestionSearch = null;
	private List<SuggestionResult.SuggestionInfo> list;
	private BaseAdapter adapter;

	/**
	 * Default city for suggestion searches until a location fix reports a city.
	 */
	private String currentCity = "青岛";
	/**
	 * Must be set before each reverse geocode request, because the geocode callback reads its
	 * latitude and longitude; the map-tap path sets it just before the request.
	 */
	private LatLng selectPosition;

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_pick_position);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		btnRight.setVisibility(View.GONE);
		txtTitle.setText("位置选取");
		mapIntent = getIntent();

		svPockPosition.setSubmitButtonEnabled(true);
		svPockPosition.setQueryHint("请输入要查询的地址");

		positionMap = positionMapView.getMap();
		// Changes the starting zoom level by 8.
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.zoomBy(8f);
		positionMap.animateMapStatus(mapStatusUpdate);
		positionMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);
		mSearch = GeoCoder.newInstance();
		mSuggestionSearch = SuggestionSearch.newInstance();
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Asks for a fix every 1000 ms, but the listener stops the client after the first fix it
		// handles.
		option.setScanSpan(1000);
		// Needed so each BDLocation carries the city name that updates currentCity.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		list = new ArrayList<SuggestionResult.SuggestionInfo>();
		adapter = new CommonAdapter<SuggestionResult.SuggestionInfo>(this, list, R.layout.item_search_place) {

			@Override
			public void convert(ViewHolder helper, SuggestionResult.SuggestionInfo item) {
				// Each row shows only the suggestion's key text.
				helper.setText(R.id.txt_search_place_name, item.key);
			}
		};
		lvPlace.setAdapter(adapter);
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		positionMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi poi) {
				return false;
			}

			@Override
			public void onMapClick(final LatLng point) {
				// The button is only rendered into a bitmap for the info window; taps are handled
				// by the InfoWindow listener, not by the button.
				Button button = new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.map_hint_bg);
				button.setText("设为当前位置");
				InfoWindow.OnInfoWindowClickListener listener = null;
				final LatLng select = point;

				listener = new InfoWindow.OnInfoWindowClickListener() {

					@Override
					public void onInfoWindowClick() {

						selectPosition = select;
						// Resolves an address for the confirmed point; the result callback returns
						// it and closes this screen.
						mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(select));
						positionMap.hideInfoWindow();
					}

				};
				mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button), point, -47,
						listener);
				positionMap.showInfoWindow(mInfoWindow);

			}
		});

		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		mSearch.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

			@Override
			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

				String address = "";
				// A failed or missing lookup still returns the coordinates, with an empty address.
				if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
					address = result.getAddress();
				}
				mapIntent.putExtra("latitude", selectPosition.latitude);
				mapIntent.putExtra("longitude", selectPosition.longitude);
				mapIntent.putExtra("address", address);
				// Sends back the launching intent, now carrying the latitude, longitude and
				// address extras.
				setResult(RESPONSE_CODE, mapIntent);
				finish();
			}

			@Override
			public void onGetGeoCodeResult(GeoCodeResult result) {

			}
		});

		svPockPosition.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextSubmit(String query) {
				// Both submitting and each text change run a suggestion search scoped to
				// currentCity; returning false lets the SearchView's default handling run.
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(query)
						.city(currentCity));
				return false;
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				mSuggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(newText)
						.city(currentCity));
				return false;
			}
		});

		lvPlace.setOnItemClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_title_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		if (mLocClient != null && mLocClient.isStarted())
			mLocClient.stop();
		// 关闭定位图层
		positionMap.setMyLocationEnabled(false);
		// The MapView is destroyed along with the activity, and positionMap is cleared afterwards.
		positionMapView.onDestroy();
		positionMap = null;
		mSearch.destroy();
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the activity's resume and pause to the MapView, which follows the lifecycle
		// through these calls.
		positionMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		positionMapView.onPause();
	}

	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null || positionMapView == null)
				return;
			if (location.getCity() != null) {
				// This city then scopes later suggestion searches.
				currentCity = location.getCity();
			}
			// map view 销毁后不在处理新接收的位置
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// Moves the my-location marker to this fix, using the fix radius as its accuracy.
			positionMap.setMyLocationData(locData);
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				positionMap.animateMapStatus(u);
			}
			positionMapView.invalidate();
			// Stopping after one fix means the map is centered once; no further fixes arrive
			// unless the client is started again.
			mLocClient.stop();
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null response or a response with no suggestions leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			System.out.println("res:null");
			return;
		}
		list.clear();
		List<SuggestionResult.SuggestionInfo> infos = res.getAllSuggestions();
		for (SuggestionResult.SuggestionInfo info : infos) {
			// Keeps only suggestions with a non-empty uid; the others are never shown.
			if (info.uid != null && !info.uid.equals(""))
				list.add(info);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			// Toggles the soft keyboard with HIDE_NOT_ALWAYS when the input method is active, so
			// the map is not covered after a pick.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
		// Reads the tapped item before list.clear() below, since the position no longer matches
		// anything after the clear.
		SuggestionResult.SuggestionInfo info = list.get(position);
		selectPosition = info.pt;
		list.clear();
		adapter.notifyDataSetChanged();
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(info.pt);
		positionMap.animateMapStatus(u);
		positionMapView.invalidate();
	}
}
