/*
 * Runs the home screen: a city picker in the title bar, four service tiles and an auto-scrolling
 * banner pager. When the view is created it reads the last chosen city from preferences and loads
 * opened areas from the local database. It then starts a location client, fetches banner data over
 * HTTP and schedules a background task that advances the pager every 3 seconds through a Handler.
 * The current city name and code are shared by the location listener, the picker result and the
 * tile handlers. The sparring and tuning tiles check the local database for a matching area-code
 * prefix before opening their screens.
 */
package com.velsatia.musiclove.ui.fragment;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseFragment;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.entity.Banner;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.ui.NewsListActivity;
import com.velsatia.musiclove.ui.SelectOpenedAreaActivity;
import com.velsatia.musiclove.ui.SparringExplainActivity;
import com.velsatia.musiclove.ui.TeacherAppointActivity;
import com.velsatia.musiclove.ui.TuningExplainActivity;
import com.velsatia.musiclove.ui.WebContentActivity;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 首页
 */
public class MainFragment extends BaseFragment implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	/**
	 * Set in onAttach to the host activity, which runs before onCreateView, so initData can read
	 * preferences and build views with it.
	 */
	protected Context mContext;
	protected View mView;
	private HttpUtils hu;
	private BitmapUtils bu;

	protected Application mApplication;

	@ViewInject(R.id.rl_tuning)
	private RelativeLayout rlTuning;
	@ViewInject(R.id.rl_sparring)
	private RelativeLayout rlSparring;
	@ViewInject(R.id.rl_notify)
	private RelativeLayout rlNotify;

	@ViewInject(R.id.rl_urriculum_appointment)
	private RelativeLayout rlUrriculumAppointment;

	@ViewInject(R.id.txt_title_left)
	private TextView txtLeft;
	@ViewInject(R.id.txt_title_center_02)
	private TextView txtTitle;

	private SharedPreferences sp;

	/**
	 * Current city name and code. They start from preferences and are replaced by the location
	 * listener or the picker result. The tile checks take the code's first four characters, so the
	 * code must be at least four characters long.
	 */
	private String lastLoacation;
	private String lastLoacationCode;

	private DbUtils du;
	// 打开的区域
	private ArrayList<AreaPrice> openedAreaList;

	// 轮播控件
	@ViewInject(R.id.vp_fragment_main_banner)
	private ViewPager vpBanner;
	@ViewInject(R.id.ll_banner_dot)
	private LinearLayout llBanner;

	private List<ImageView> imageViews;// 滑动的图片集合
	private List<View> dots; // 图片标题正文的那些点
	private List<Banner> list;
	/**
	 * Written by ScrollTask on the executor thread and by onPageSelected on the main thread, and
	 * read by the handler when it moves the pager.
	 */
	private int currentItem = 0; // 当前图片的索引号

	private LayoutInflater inflater;
	private ScheduledExecutorService scheduledExecutorService;
	private ScrollTask task;

	private RequestParams params;
	private String bannerUrl;
	/**
	 * Sent as the positionId query parameter of the banner request.
	 */
	private static final String stuBannerId = "20000000001";

	/**
	 * Maps a city name, the part after "-" in an opened area's name, to its area code. The
	 * location listener uses it to decide whether a located city can be taken over directly.
	 */
	private Map<String, String> openedAreaMap;
	// 定位相关
	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	boolean isFirstLoc = true;// 是否首次定位
	GeoCoder mSearch = null;

	private boolean isfirst = true;// 是否首次进入,获取openedArea

	public MainFragment() {
		super();
	}

	public MainFragment(Application mApplication, Context mContext) {
		super(mApplication, mContext);
		this.mApplication = mApplication;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must be inflated before ViewUtils injects fields into it, and the injected
		// views must exist before initData and setListener use them.
		initPreViewAction();
		loadContentView(inflater, container, savedInstanceState);
		initViews();
		initData();
		setListener();
		setMoreAction();
		return mView;
	}

	@Override
	protected void initPreViewAction() {

	}

	@Override
	protected void loadContentView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_main, container, false);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this, mView);
	}

	@Override
	protected void initData() {

		txtTitle.setText("音乐恋");
		txtLeft.setVisibility(View.VISIBLE);

		// 读取上次保存的城市
		sp = mContext.getSharedPreferences("last_location", Context.MODE_PRIVATE);
		// These defaults are used until a city has been saved by the picker or the location
		// listener.
		lastLoacation = sp.getString("last_name", "青岛市");
		lastLoacationCode = sp.getString("last_code", "37020000");
		txtLeft.setText(lastLoacation);

		du = DbUtils.create(mContext);
		openedAreaMap = new HashMap<String, String>();
		openedAreaMap.clear();
		openedAreaList = new ArrayList<AreaPrice>();
		openedAreaList.clear();
		// 得到开通区域
		getOpenedArea();

		// 初始化地址编码查询
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);

		// 定位初始化
		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Requests a location fix every 1000 ms, so onReceiveLocation can be called repeatedly
		// while the client runs.
		option.setScanSpan(1000);
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.start();

		hu = new HttpUtils();
		bu = new BitmapUtils(mContext);

		list = new ArrayList<Banner>();
		bannerUrl = mContext.getString(R.string.server_url) + "/MobileClient_2/Banner/homebanner.aspx";
		params = new RequestParams();
		params.addQueryStringParameter("positionId", stuBannerId);
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<View>();
		inflater = LayoutInflater.from(mContext);

		// Sends an asynchronous GET. If it fails, nothing is added and the pager keeps no adapter.
		hu.send(HttpRequest.HttpMethod.GET, bannerUrl, params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> rs) {
						String result = rs.result;
						System.out.println("result->" + result);
						Gson gson=new Gson();
						Type type=new TypeToken<MessageDataBean<List<Banner>>>(){}.getType();
						MessageDataBean<List<Banner>> message=gson.fromJson(result, type);
						// Only a successful response adds entries: one placeholder ImageView and
						// one dot per banner. The size of imageViews is what lets ScrollTask start
						// moving the pager.
						if (message != null && message.isSuccess()) {// 空的回答没有轮播图
							list.clear();
							list.addAll(message.getData());
							for (int i = 0; i < list.size(); i++) {
								ImageView iv = new ImageView(mContext);
								// These image views are only counted by ScrollTask; the pages
								// actually shown are inflated separately in MyAdapter.
								iv.setImageResource(R.drawable.a);
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
								imageViews.add(iv);
								
								View dotView = inflater.inflate(R.layout.item_banner_dot, null);
								View dot = dotView.findViewById(R.id.v_dot);
								dots.add(dot);
								llBanner.addView(dotView);
							}
						}

						// Set even when the response was unsuccessful; the list is then empty and
						// getCount returns 0.
						vpBanner.setAdapter(new MyAdapter());
					}
					@Override
					public void onFailure(HttpException e, String s) {

					}
				});

		vpBanner.setOnPageChangeListener(new MyPageChangeListener());
		task = new ScrollTask();
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// First run after 3 seconds, then every 3 seconds on a single background thread.
		scheduledExecutorService.scheduleAtFixedRate(task, 3, 3, TimeUnit.SECONDS);
	}

	/**
	 * Fills openedAreaList and openedAreaMap from stored type 3 records. It keeps codes that end
	 * in "0000" but not "000000": "37020000" passes, "37000000" is skipped. The name must split on
	 * "-" into exactly two parts, and "A-B" is keyed as "B". A DbException is printed and leaves
	 * whatever was added so far.
	 */
	private void getOpenedArea() {

		List<AreaPrice> tmpAreas = null;
		try {
			tmpAreas = du.findAll(Selector.from(AreaPrice.class).where("type",
					"=", 3));

			if (tmpAreas != null) {

				String tmpAreaCode;
				int size = tmpAreas.size();
				for (int i = 0; i < size; i++) {
					tmpAreaCode = tmpAreas.get(i).getAreaCode();
					if (tmpAreaCode.endsWith("0000")
							&& !tmpAreaCode.endsWith("000000")) {

						String[] tempAreaName = tmpAreas.get(i).getAreaName()
								.split("-");
						if (tempAreaName.length == 2) {
							openedAreaMap.put(tempAreaName[1], tmpAreaCode);
							openedAreaList.add(tmpAreas.get(i));
						}
					}
				}
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void setListener() {
		txtLeft.setOnClickListener(this);

		rlUrriculumAppointment.setOnClickListener(this);
		rlNotify.setOnClickListener(this);
		rlSparring.setOnClickListener(this);
		rlTuning.setOnClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_urriculum_appointment:

			// 教师预约

			Bundle appointBundle = new Bundle();
			appointBundle.putString("areacode", lastLoacationCode);
			startActivity(TeacherAppointActivity.class, appointBundle);

			break;
		case R.id.rl_sparring:
			try {
				// The tile is disabled while the synchronous database check runs and re-enabled
				// once a toast or the next screen has been started.
				rlSparring.setClickable(false);
				// Collects the distinct area codes of type 1 records, which mark where sparring is
				// available.
				List<DbModel> sparringAreas = du.findDbModelAll(Selector
						.from(AreaPrice.class).where("type", "=", 1)
						.select("areaCode").groupBy("areaCode"));
				// 判断城市是否开通陪练表演
				boolean isSparringOpen = false;

				if (sparringAreas != null) {
					int size = sparringAreas.size();
					for (int i = 0; i < size; i++) {
						// A prefix match: with lastLoacationCode "37020000" the prefix is "3702",
						// so any stored code starting with "3702" opens the service.
						if (sparringAreas.get(i).getString("areaCode")
								.startsWith(lastLoacationCode.substring(0, 4))) {
							isSparringOpen = true;
							break;
						}
					}
					if (isSparringOpen) {
						Bundle sparBundle = new Bundle();
						sparBundle.putString("areacode", lastLoacationCode);
						startActivity(SparringExplainActivity.class,
								sparBundle);
					} else {
						showShortToast("当前城市未开通陪练服务，敬请期待！");
					}
				} else {
					showShortToast("当前城市未开通陪练服务，敬请期待！");
				}
				rlSparring.setClickable(true);

			} catch (DbException e) {
				e.printStackTrace();
			}

			break;
		case R.id.rl_notify:
			// 最新资讯

			Bundle newsBundle = new Bundle();
			newsBundle.putString("areacode", lastLoacationCode);
			startActivity(NewsListActivity.class, newsBundle);

			break;
		case R.id.rl_tuning:
			try {
				rlTuning.setClickable(false);
				// Same check as sparring, but over type 2 records.
				List<DbModel> tuningAreas = du.findDbModelAll(Selector
						.from(AreaPrice.class).where("type", "=", 2)
						.select("areaCode").groupBy("areaCode"));

				// 判断城市是否开通调律
				boolean isTuningOpen = false;
				if (tuningAreas != null) {
					int size = tuningAreas.size();
					for (int i = 0; i < size; i++) {
						if (tuningAreas.get(i).getString("areaCode")
								.startsWith(lastLoacationCode.substring(0, 4))) {
							isTuningOpen = true;
							break;
						}
					}
					if (isTuningOpen) {
						Bundle tunBundle = new Bundle();
						tunBundle.putString("areacode", lastLoacationCode);
						startActivity(TuningExplainActivity.class, tunBundle);
					} else {
						showShortToast("当前城市未开通调律服务，敬请期待！");
					}
				} else {
					showShortToast("当前城市未开通调律服务，敬请期待！");
				}
				rlTuning.setClickable(true);
			} catch (DbException e) {
				e.printStackTrace();
			}

			break;

		case R.id.txt_title_left:
			// 定位
			Intent intent = new Intent(mContext, SelectOpenedAreaActivity.class);
			intent.putExtra("location", lastLoacation);
			intent.putExtra("opened", openedAreaList);
			intent.putExtra("city_opened", true);
			// Request code 262 is matched in onActivityResult, which also expects result code 263
			// from the picker.
			startActivityForResult(intent, 262);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only a 263 result from the 262 request is accepted. Its area_name and area_code become
		// the current city and are saved under the same keys that initData reads.
		if (requestCode == 262 && resultCode == 263) {
			lastLoacation = data.getStringExtra("area_name");
			lastLoacationCode = data.getStringExtra("area_code");

			SharedPreferences.Editor editor = sp.edit();
			editor.putString("last_name", lastLoacation);
			editor.putString("last_code", lastLoacationCode);
			editor.commit();

			txtLeft.setText(lastLoacation);
		}
	}

	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Pages follow the banner list, not imageViews; both come from the same response and
			// have the same count.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh, and BitmapUtils loads the banner image from its URL
			// into it.
			View imagelayout = LayoutInflater.from(mContext).inflate(
					R.layout.item_banner, null);
			ImageView image = (ImageView) imagelayout 
					.findViewById(R.id.img_banner);
			final Banner banner = list.get(position);
			bu.display(image, banner.getImageUrl());
			((ViewPager) container).addView(imagelayout);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only banners with a non-empty return URL open the web page; the others
					// ignore taps.
					if (banner.getReturnUrl() != null
							&& !banner.getReturnUrl().equals("")) {
						Bundle b = new Bundle();
						b.putString("title", banner.getTitle());
						b.putString("url", banner.getReturnUrl());
						startActivity(WebContentActivity.class, b);
					}
				}
			});
			return imagelayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself, so identity comparison is enough.
			return arg0 == arg1;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// 回到本页时重新开启轮播
		if (scheduledExecutorService.isShutdown()) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(task, 3, 3, TimeUnit.SECONDS);
		}
	}

	@Override
	public void onPause() {
		// 关闭定位
		mLocClient.stop();
		scheduledExecutorService.shutdown();
		super.onPause();
	}

	@Override
	public void onDestroyView() {
		// 销毁定位功能
		mLocClient.stop();
		// Releases the geocoder created in initData; mSearch must not be used after this.
		mSearch.destroy();
		scheduledExecutorService.shutdown();
		super.onDestroyView();
	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			// Fixes without a city name are ignored.
			if (location == null || location.getCity() == null)
				return;
			// Nothing happens while the located city matches the current one. An opened city
			// replaces it silently and is saved. Otherwise the picker opens with city_opened false
			// so the user picks an opened area.
			if (!location.getCity().equals(lastLoacation)) {
				// 判断定位的城市是否为开通城市
				if (openedAreaMap.containsKey(location.getCity())) {
					lastLoacation = location.getCity();
					lastLoacationCode = openedAreaMap.get(location.getCity());

					SharedPreferences.Editor editor = sp.edit();
					editor.putString("last_name", lastLoacation);
					editor.putString("last_code", lastLoacationCode);
					editor.commit();
					txtLeft.setText(lastLoacation);
				} else {
					Intent intent = new Intent(mContext,
							SelectOpenedAreaActivity.class);
					intent.putExtra("location", lastLoacation);
					intent.putExtra("opened", openedAreaList);
					intent.putExtra("city_opened", false);
					startActivityForResult(intent, 262);
				}

			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null or failed result shows a toast and leaves the title unchanged; otherwise the
		// title shows the result's city.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			showShortToast("抱歉，未能找到结果");
			return;
		}

		txtLeft.setText(result.getAddressDetail().city);
	}

	/**
	 * 轮播图自动切换任务
	 */
	private class ScrollTask implements Runnable {

		@Override
		public void run() {
			// Runs on the executor thread, so it only updates the index and leaves the view change
			// to the handler.
			synchronized (vpBanner) {
				// 轮播图尚未加载时跳过本次切换
				if (imageViews.size() == 0) {
					return;
				}
				// Wraps around: with 3 images and currentItem 2, (2 + 1) % 3 gives 0, back to the
				// first banner.
				currentItem = (currentItem + 1) % imageViews.size();
				// Posts to the handler so the page change runs on the handler's looper thread.
				handler.obtainMessage().sendToTarget(); // 通过Handler切换图片
			}
		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		/**
		 * Index of the dot highlighted last; it starts at 0 to match the pager's first page.
		 */
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			// Keeps the auto-scroll in step with manual swipes, so the next tick continues from
			// the page the user chose.
			currentItem = position;
			// Swaps highlights by index; this assumes dots has an entry for every page position,
			// which holds because both come from the same banner list.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

	}

	/**
	 * Created when the fragment is constructed, so it handles messages on that thread's looper.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (vpBanner != null && !"".equals(vpBanner)) {
				// Moves the pager to the index ScrollTask last computed.
				vpBanner.setCurrentItem(currentItem);
			}
		}
	};
}
