/*
 * Shows a paged list of teachers near a location and lets the user filter and sort it. The
 * location comes from the Baidu location client or from a point chosen in PickPositionActivity.
 * Either path sets latitude and longitude and calls getTeacherData. That method builds a GET query
 * from the area code, the coordinates, the non-zero filter fields and the page, then parses the
 * Gson response into the list the adapter displays. Pull-to-refresh and load-more set pageIndex
 * and isMore before each request, and isMore decides whether the reply replaces or extends the
 * list. The distance and price tabs only re-sort what is already loaded, while the filter popup's
 * confirm button starts a new first-page request.
 */
package com.velsatia.musiclove.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.PaintDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.views.XListView;
import com.velsatia.frame.views.XListView.IXListViewListener;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.adapter.TeacherListAdapter;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.MessageDataBean;
import com.velsatia.musiclove.entity.TeacherSimple;
import com.velsatia.musiclove.view.CustomProgressDialog;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Its own click handler serves the title buttons and the three tabs. Popup controls go through
 * PopClickListener, and list rows through onItemClick.
 */
public class TeacherAppointActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {

	@ViewInject(value = R.id.img_title_left)
	private ImageView btnBack;

	@ViewInject(value = R.id.txt_title_center_01)
	private TextView txtTitle;

	@ViewInject(value = R.id.img_title_right)
	private ImageView btnSelector;

	// ---------------三个选项卡----------------
	@ViewInject(value = R.id.tab_order_by_distance)
	private RelativeLayout rlTabOrderByDistance;
	@ViewInject(value = R.id.tab_order_by_price)
	private RelativeLayout rlTabOrderByPrice;
	@ViewInject(value = R.id.tab_select_by_term)
	private RelativeLayout rlTabSelectByTerm;
	@ViewInject(value = R.id.img_order_by_price)
	private ImageView imgOrderPrice;
	@ViewInject(value = R.id.img_label_order_by_distance)
	private ImageView imgItemDistance;
	@ViewInject(value = R.id.img_label_order_by_price)
	private ImageView imgItemPrice;
	@ViewInject(value = R.id.img_label_select_by_term)
	private ImageView imgItemTerm;
	// -----------------------------------------

	@ViewInject(value = R.id.xlv_appoint_teacher)
	private XListView xlvTeacher;

	private TeacherListAdapter adapter;

	/**
	 * Sent as the pageSize query parameter on every request.
	 */
	private static final int pageSize = 10;// 每页数据条数

	/**
	 * One-based page number sent with each request. Refresh and filter or location changes reset
	 * it to 1, load-more adds 1 first, and a failed load-more takes it back.
	 */
	private int pageIndex = 1;// 默认为首页

	/**
	 * Read by the response callbacks: false means the reply replaces the list, true means it is
	 * appended.
	 */
	private boolean isMore = false;// 记录刷新还是加载更多

	private BaseApplication app;

	/**
	 * The same list object is handed to the adapter, so it is always changed in place and followed
	 * by notifyDataSetChanged rather than reassigned.
	 */
	private List<TeacherSimple> list;

	private CustomProgressDialog mDialog;

	private DbUtils du;

	private HttpUtils hu;

	/**
	 * Rebuilt from scratch on each getTeacherData call, so no parameter from an earlier request
	 * carries over.
	 */
	private RequestParams params; // 请求参数

	private String getTeachersUrl;

	/**
	 * Started in initData and stopped by the listener after its first fix, or in onDestroy if it
	 * is still running.
	 */
	public LocationClient mLocationClient = null;
	public BDLocationListener myListener = new MyLocationListener();

	// 筛选条件
	private Window window;

	/**
	 * The window's attribute object is kept so the popup can dim the screen to alpha 0.5 and
	 * onDismiss can restore 1.0 on the same object.
	 */
	private WindowManager.LayoutParams wlp;

	/**
	 * For each filter field, 0 means no restriction and the parameter is left out of the query.
	 * Any other value is sent as-is.
	 */
	private int selectCategory = 0;// 专业
	private int selectWeek = 0;// 星期几
	private int selectPeriod = 0;// 哪个时间段
	private int selectPrice = 0;// 哪个价格档次
	private int selectAge = 0;// 哪个年龄段
	private int selectSex = 0;// 性别
	// 是否支持上门
	private int selectHome = 0;

	// 记录当前排序
	private CurrentItem currentItem = CurrentItem.ORDER_BY_DISTANCE;

	/**
	 * Records which tab was last chosen; the price tab uses it to tell a repeat tap, which flips
	 * the order, from a first tap.
	 */
	private enum CurrentItem {
		ORDER_BY_DISTANCE, ORDER_BY_PRICE, SELECT_BY_TERM
	}

	/**
	 * isPriceAsc holds the price direction across taps, and ascFlag is its multiplier form (1
	 * ascending, -1 descending) read by the price comparator.
	 */
	private boolean isPriceAsc = true;// 价格默认为升序排列
	private int ascFlag = -1;

	// 控件
	private PopupWindow pwSelectTerm;

	private TextView txtMajor;
	private TextView txtWeek;
	private TextView txtPeriod;
	private TextView txtPrice;
	private TextView txtAge;
	private TextView txtSex;
	private TextView txtHome;
	private TextView btnConfirm;
	private TextView btnCancel;

	@Override
	protected void initPreViewAction() {
		// Registers this activity with the app-wide AppManager before the content view is set.
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_teacher_appoint);
	}

	@Override
	protected void initViews() {
		// Fills every @ViewInject field; initData dereferences those fields, so it depends on this
		// having run first.
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		// Besides setup, this starts location, shows the progress dialog and builds the popup; the
		// first list request is not made here but by the location listener.
		app = BaseApplication.getInstance();

		btnBack.setVisibility(View.VISIBLE);

		btnSelector.setVisibility(View.VISIBLE);
		btnSelector.setBackgroundResource(R.drawable.btn_select_position);

		txtTitle.setText("找老师");

		// 获取当前位置的区域代码

		currentAreaCode = getIntent().getStringExtra("areacode");

		// 筛选条件
		window = getWindow();
		// Kept for later use: this same attribute object is changed and written back to dim or
		// restore the window.
		wlp = window.getAttributes();

		// mLocationClient初始化定位
		mLocationClient = new LocationClient(TeacherAppointActivity.this);
		// Scan span 1000 ms asks for repeated fixes, but MyLocationListener stops the client after
		// the first non-null result, so at most one automatic fetch follows.
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(
				LocationClientOption.LocationMode.Hight_Accuracy);// 可选，默认高精度，设置定位模式，高精度，低功耗，仅设备
		option.setCoorType("bd09ll");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		option.setScanSpan(1000);// 可选，默认0，即仅定位一次，设置发起定位请求的间隔需要大于等于1000ms才是有效的
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(myListener);// 注册监听函数
		mLocationClient.start();
		// start must come before requestLocation; the result arrives later, asynchronously, in
		// MyLocationListener.
		mLocationClient.requestLocation();

		mDialog = CustomProgressDialog.createDialog(this, false);

		hu = new HttpUtils();
		// Shares the application's cookie store so requests carry the session. Caching is off,
		// with a 12 s socket timeout and no retries, so a failure reaches onFailure at once.
		hu.configCookieStore(BaseApplication.getCookies());// 获取Cookies信息
		hu.configCurrentHttpCacheExpiry(0); // 本次连接不允许使用缓存
		hu.configSoTimeout(12 * 1000);
		hu.configRequestRetryCount(0);

		// Local database read by the major filter to list top-level categories.
		du = DbUtils.create(this);
		du.configAllowTransaction(true);

		getTeachersUrl = getString(R.string.server_url) + "/MobileClient_2/UserSpace/SearchTeachers.aspx";

		list = new ArrayList<TeacherSimple>();
		adapter = new TeacherListAdapter(app, this, list);
		xlvTeacher.setAdapter(adapter);
		xlvTeacher.setXListViewListener(xListViewListener);
		// Turns on the footer whose pull triggers onLoadMore.
		xlvTeacher.setPullLoadEnable(true);

		// Stays visible until the first response or failure, which follows the first location fix.
		mDialog.show();

		// 初始化POPUPWINDOW
		initPopupWindow();
	}

	/**
	 * Inflates the filter panel and gives each of its nine controls a PopClickListener that
	 * dispatches on view id.
	 */
	private void initPopupWindow() {
		View popView = getLayoutInflater().inflate(
				R.layout.item_select_teacher_term, null, false);

		txtMajor = (TextView) popView
				.findViewById(R.id.txt_appoint_select_major);
		txtWeek = (TextView) popView.findViewById(R.id.txt_appoint_select_weekday);
		txtPeriod = (TextView) popView
				.findViewById(R.id.txt_appoint_select_period);
		txtPrice = (TextView) popView
				.findViewById(R.id.txt_appoint_select_price);
		txtAge = (TextView) popView.findViewById(R.id.txt_appoint_select_age);
		txtSex = (TextView) popView.findViewById(R.id.txt_appoint_select_sex);
		txtHome = (TextView) popView.findViewById(R.id.txt_appoint_select_home);
		btnConfirm = (TextView) popView
				.findViewById(R.id.txt_appoint_teacher_select_confirm);
		btnCancel = (TextView) popView
				.findViewById(R.id.txt_appoint_teacher_select_cancel);
		txtMajor.setOnClickListener(new PopClickListener());
		txtWeek.setOnClickListener(new PopClickListener());
		txtPeriod.setOnClickListener(new PopClickListener());
		txtPrice.setOnClickListener(new PopClickListener());
		txtAge.setOnClickListener(new PopClickListener());
		txtSex.setOnClickListener(new PopClickListener());
		txtHome.setOnClickListener(new PopClickListener());
		btnConfirm.setOnClickListener(new PopClickListener());
		btnCancel.setOnClickListener(new PopClickListener());
		// Five sixths of the screen width, full height, and focusable. The background drawable
		// together with outside-touchable lets a tap outside close it.
		pwSelectTerm = new PopupWindow(popView, app.getScreenWidth() * 5 / 6,
				LayoutParams.MATCH_PARENT, true);
		pwSelectTerm.setBackgroundDrawable(new PaintDrawable());
		pwSelectTerm.setOutsideTouchable(true);
		// Runs on every dismissal, whether from confirm, cancel, an outside tap or a second tab
		// tap, so the 0.5 dimming from onClick is always undone here.
		pwSelectTerm.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				// 透明度
				wlp.alpha = 1.0f;
				window.setAttributes(wlp);
			}
		});
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		btnSelector.setOnClickListener(this);
		rlTabOrderByDistance.setOnClickListener(this);
		rlTabOrderByPrice.setOnClickListener(this);
		rlTabSelectByTerm.setOnClickListener(this);

		xlvTeacher.setOnItemClickListener(this);
	}

	@Override
	protected void setMoreAction() {
	}

	private String currentAreaCode;// 当前位置区域代码
	private double latitude;// 当前使用的纬度
	private double longitude;// 当前使用的经度

	/**
	 * Always sends areaCode and both coordinates (0.0 until a location is known), then only the
	 * filters whose value is non-zero, then the page. For example, selectWeek 3 with page 2 adds
	 * WeekType=3, pageIndex=2 and pageSize=10.
	 */
	@SuppressWarnings("unchecked")
	private void getTeacherData() {
		// 数据请求参数
		params = new RequestParams();
		params.addQueryStringParameter("areaCode", currentAreaCode);
		System.out.println("areacode:" + currentAreaCode);
		params.addQueryStringParameter("longitude",
				String.valueOf(this.longitude));
		params.addQueryStringParameter("latitude",
				String.valueOf(this.latitude));
		if (selectCategory != 0) {
			params.addQueryStringParameter("categoryId",
					String.valueOf(selectCategory));
		}
		if (selectWeek != 0) {
			params.addQueryStringParameter("WeekType",
					String.valueOf(selectWeek));
		}
		if (selectPeriod != 0) {
			params.addQueryStringParameter("DayType",
					String.valueOf(selectPeriod));
		}
		if (selectPrice != 0) {
			params.addQueryStringParameter("Range_Price",
					String.valueOf(selectPrice));
		}
		if (selectAge != 0) {
			params.addQueryStringParameter("Range_Age",
					String.valueOf(selectAge));
		}
		if (selectSex != 0) {
			params.addQueryStringParameter("GenderType",
					String.valueOf(selectSex));
		}
		if (selectHome != 0) {
			params.addQueryStringParameter("HomeServiceType",
					String.valueOf(selectHome));
		}
		params.addQueryStringParameter("pageIndex", String.valueOf(pageIndex));
		params.addQueryStringParameter("pageSize", String.valueOf(pageSize));

		// Asynchronous: the callbacks below run later and read isMore at that time, not its value
		// when the request was sent.
		hu.send(HttpMethod.GET, getTeachersUrl, params,
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Both indicators are stopped because the callback does not know whether
						// refresh or load-more started this request.
						xlvTeacher.stopRefresh();
						xlvTeacher.stopLoadMore();

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}

						String result = responseInfo.result;
						System.out.println("教师列表->" + result);
						Gson gson = new Gson();
						Type type = new TypeToken<MessageDataBean<List<TeacherSimple>>>() {
						}.getType();
						MessageDataBean<List<TeacherSimple>> message = gson
								.fromJson(result, type);
						// With isMore false the page replaces the list; with true it is appended.
						// After page 1, a load-more of page 2 puts up to 10 more rows after the
						// first 10.
						if (message.isSuccess()) {
							List<TeacherSimple> teachers = message.getData();
							if (isMore == false) {
								list.clear();
							}
							list.addAll(teachers);
							adapter.notifyDataSetChanged();
						} else {
							// 如果是刷新，则清空原数据
							if (isMore == false) {
								list.clear();
								adapter.notifyDataSetChanged();
							}
							showShortToast("没有更多数据！");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Taking the page back means the next load-more asks for the same page
						// again: if page 3 fails, pageIndex returns to 2 and the next pull
						// requests 3. The list is left untouched.
						if (isMore) {// 加载更多失败，页码退回
							pageIndex -= 1;
						}
						xlvTeacher.stopRefresh();
						xlvTeacher.stopLoadMore();

						if (mDialog.isShowing()) {
							mDialog.dismiss();
						}
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Tab clicks move the marker image to the chosen tab before acting.
		switch (v.getId()) {
		case R.id.img_title_left:
			this.finish();
			break;
		case R.id.tab_order_by_distance:
			imgItemDistance.setVisibility(View.VISIBLE);
			imgItemPrice.setVisibility(View.GONE);
			imgItemTerm.setVisibility(View.GONE);

			currentItem = CurrentItem.ORDER_BY_DISTANCE;

			// 排序
			Collections.sort(list, new Comparator<TeacherSimple>() {

				@Override
				public int compare(TeacherSimple lhs, TeacherSimple rhs) {
					return Double.compare(lhs.getDistance(), rhs.getDistance());
				}
			});
			adapter.notifyDataSetChanged();
			break;
		case R.id.tab_order_by_price:
			imgItemDistance.setVisibility(View.GONE);
			imgItemPrice.setVisibility(View.VISIBLE);
			imgItemTerm.setVisibility(View.GONE);

			// A repeat tap on the price tab flips the direction. Coming from another tab keeps the
			// last direction, which starts as ascending.
			if (currentItem == CurrentItem.ORDER_BY_PRICE) {
				isPriceAsc = isPriceAsc ? false : true;
			} else {
				currentItem = CurrentItem.ORDER_BY_PRICE;
			}
			ascFlag = isPriceAsc ? 1 : -1;
			imgOrderPrice
					.setBackgroundResource(isPriceAsc ? R.drawable.img_select_order_by_price_asc
							: R.drawable.img_select_order_by_price_desc);

			Collections.sort(list, new Comparator<TeacherSimple>() {

				@Override
				public int compare(TeacherSimple lhs, TeacherSimple rhs) {
					// The price difference is scaled by ascFlag; with prices 100 and 80 and
					// ascFlag -1 the result is -20, so 100 sorts first.
					return ascFlag * (lhs.getPrice() - rhs.getPrice());
				}
			});
			adapter.notifyDataSetChanged();

			break;
		case R.id.tab_select_by_term:
			imgItemDistance.setVisibility(View.GONE);
			imgItemPrice.setVisibility(View.GONE);
			imgItemTerm.setVisibility(View.VISIBLE);

			currentItem = CurrentItem.SELECT_BY_TERM;

			// Tapping the tab again while the popup is open closes it. Otherwise the popup opens
			// under the tab and the window is dimmed.
			if (pwSelectTerm.isShowing()) {
				pwSelectTerm.dismiss();
			} else {
				pwSelectTerm.showAsDropDown(rlTabSelectByTerm);

				// 透明度
				wlp.alpha = 0.5f;
				window.setAttributes(wlp);
			}
			break;
		case R.id.img_title_right:// 选择获取地址
			Intent intent = new Intent(TeacherAppointActivity.this,
					PickPositionActivity.class);
			// Request code 17 must match the check in onActivityResult.
			startActivityForResult(intent, 17);
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Looks up the teacher by the row id the list view reports and opens its details with the
		// id under "teacherID", through the base activity's startActivity helper.
		TeacherSimple teacher = list.get((int) id);
		Bundle bundle = new Bundle();
		bundle.putLong("teacherID", teacher.getTeacherId());
		startActivity(TeacherDetailsActivity.class, bundle);
	}

	/**
	 * Both callbacks set the page and isMore before calling getTeacherData, because the response
	 * callbacks rely on these values.
	 */
	private IXListViewListener xListViewListener = new IXListViewListener() {

		@Override
		public void onRefresh() {
			pageIndex = 1;
			isMore = false;
			getTeacherData();
		}

		@Override
		public void onLoadMore() {
			pageIndex += 1;
			isMore = true;
			getTeacherData();
		}
	};

	// 选择位置
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Accepts only the picker's result code 18 for request 17. Missing coordinates default to
		// 0.0, and the area code from the launching intent stays the same.
		if (requestCode == 17 && resultCode == 18) {
			String address = data.getStringExtra("address");// 详细地址

			latitude = data.getDoubleExtra("latitude", 0.0);
			longitude = data.getDoubleExtra("longitude", 0.0);

			showShortToast("当前位置设置为：" + address);
			System.out.println("地址：" + address + "\nlatitude=" + latitude
					+ "\nlongitude=" + longitude);
			// A new point starts over at page 1 and replaces the list, with the progress dialog
			// shown until the reply arrives.
			pageIndex = 1;
			isMore = false;
			mDialog.show();
			getTeacherData();
		}
	}

	// 销毁百度定位
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener may already have stopped the client, hence the isStarted check.
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
		}
	}

	/**
	 * 控制弹出菜单中控件的点击事件
	 */
	class PopClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			// Each option dialog stores the tapped index into its filter field and shows the
			// label. Nothing is fetched until confirm, yet stored values apply to any later
			// request, including a pull-to-refresh.
			switch (v.getId()) {
			case R.id.txt_appoint_select_major:// 专业
				try {
					// Only categories with parentId "0" are offered; if there are none, or the
					// query throws, no dialog opens.
					List<Category> category = du.findAll(Selector.from(
							Category.class).where("parentId", "=", "0"));
					if (category != null && category.size() > 0) {
						// Index 0 is the "不限" entry, so list positions shift by one: choosing item
						// 2 takes category.get(1) and stores its id, while item 0 stores 0 and the
						// filter is omitted.
						final String items[] = new String[category.size() + 1];
						items[0] = "不限";
						for (int i = 0; i < category.size(); i++) {
							items[i + 1] = category.get(i).getCategoryName();
						}

						new AlertDialog.Builder(TeacherAppointActivity.this)
								.setTitle("专业")
								.setItems(items,
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												if (which == 0) {
													selectCategory = 0;
												} else {
													selectCategory = category
															.get(which - 1)
															.getCategoryId();
												}
												txtMajor.setText(items[which]);
											}
										}).create().show();
					}
				} catch (DbException e) {
					e.printStackTrace();
				}

				break;
			case R.id.txt_appoint_select_weekday:// 星期

				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("星期")
						.setItems(R.array.week,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// The array index is stored directly as the filter value,
										// so array position 0 gives 0 and getTeacherData leaves
										// that parameter out. The period, price, age, sex and home
										// dialogs below do the same.
										selectWeek = which;
										txtWeek.setText(getResources()
												.getStringArray(R.array.week)[which]);
									}
								}).create().show();

				break;
			case R.id.txt_appoint_select_period:// 时间段

				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("时间")
						.setItems(R.array.period,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectPeriod = which;
										txtPeriod
												.setText(getResources()
														.getStringArray(
																R.array.period)[which]);
									}
								}).create().show();
				break;
			case R.id.txt_appoint_select_price:// 价格
				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("价格")
						.setItems(R.array.price,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectPrice = which;
										txtPrice.setText(getResources()
												.getStringArray(R.array.price)[which]);
									}
								}).create().show();
				break;
			case R.id.txt_appoint_select_age:// 年龄
				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("年龄")
						.setItems(R.array.age,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectAge = which;
										txtAge.setText(getResources()
												.getStringArray(R.array.age)[which]);
									}
								}).create().show();
				break;
			case R.id.txt_appoint_select_sex:// 性别
				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("性别")
						.setItems(R.array.sex_select_nolimit,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectSex = which;
										txtSex.setText(getResources()
												.getStringArray(
														R.array.sex_select_nolimit)[which]);
									}
								}).create().show();
				break;
			case R.id.txt_appoint_select_home:// 是否上门
				new AlertDialog.Builder(TeacherAppointActivity.this)
						.setTitle("登门")
						.setItems(R.array.home_select,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										selectHome = which;
										txtHome.setText(getResources()
												.getStringArray(
														R.array.home_select)[which]);
									}
								}).create().show();
				break;
			case R.id.txt_appoint_teacher_select_confirm:// 确定
				// Applies the selections as a fresh first-page query that replaces the list.
				// Dismissing the popup triggers onDismiss, which restores the window alpha.
				pageIndex = 1;
				isMore = false;
				mDialog.show();
				getTeacherData();
				pwSelectTerm.dismiss();
				break;
			case R.id.txt_appoint_teacher_select_cancel:// 取消
				// Cancel only closes the panel; values already picked remain in the filter fields.
				if (pwSelectTerm.isShowing()) {
					pwSelectTerm.dismiss();
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * 实现BDLocationListener接口,BDLocationListener为结果监听接口，异步获取定位结果
	 */
	public class MyLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running. The first real fix stores the
			// coordinates, stops the client so no more periodic updates arrive, and loads a list
			// that replaces the current one.
			if (location != null) {
				System.out.println("longitude:" + location.getLongitude()
						+ "latitude:" + location.getLatitude() + "address:"
						+ location.getAddrStr());

				isMore = false;
				longitude = location.getLongitude();
				latitude = location.getLatitude();

				if (mLocationClient != null && mLocationClient.isStarted()) {
					mLocationClient.stop();
				}

				getTeacherData();
			}
		}

		/**
		 * Not part of the flow; POI results are ignored.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
		}
	}
}
