/*
 * Drives the teacher appointment screens under Robolectric against the test server. Each test
 * builds HomeActivity or TeacherAppointActivity and waits for the loading dialog to close. It then
 * reads the list through the adapter wrapped inside the XListView's HeaderViewListAdapter.
 * Sorting, filtering, paging, map position picking and the details page are checked by clicking
 * views and reading back TeacherSimple items. Private fields such as the request URL, the map
 * listeners and the list footer are reached by reflection through field and setField. Tests that
 * rely on major or price names call loadCategories first, so the local Category table already
 * holds its ten rows.
 */
package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.velsatia.frame.views.XListView;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.entity.TeacherSimple;
import com.velsatia.musiclove.service.InitDataService;
import com.velsatia.musiclove.view.MyViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TeacherTest {

	/** 首页 → 课程预约：定位到达后列出本地区教师，距离从定位点算起 */
	@Test
	public void findTeacherFromHome() {
		// This runs before HomeActivity is built, so the categories are already in the local
		// database when rows are rendered.
		loadCategories();// 启动时载入分类与价格
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, R.id.rl_urriculum_appointment);
		// Peeking leaves the intent queued, so Screens.next can still build the activity from it.
		assertEquals("37020000", shadowOf(home).peekNextStartedActivity().getStringExtra("areacode"));
		TeacherAppointActivity a = Screens.next(home, TeacherAppointActivity.class);
		waitLoaded();
		// The count comes from the wrapped adapter, not from list children, so header and footer
		// rows are not counted.
		assertEquals(10, teachers(a).size());
		// A null convertView makes the adapter inflate a fresh row, whatever the list has laid
		// out.
		View row = adapter(a).getView(0, null, list(a));
		assertEquals("王雅琴", text(row, R.id.txt_appoint_teacher_name));
		assertEquals("488.0米", text(row, R.id.txt_distance_with_teacher));
		assertEquals("参考价：150元/课时", text(row, R.id.txt_appoint_teacher_price));
	}

	/** 按距离、按价格排序，再点价格反向 */
	@Test
	public void sortsByDistanceAndPrice() {
		TeacherAppointActivity a = open();
		// The first click on price sorts ascending and the second reverses it. Switching back to
		// distance sorts ascending again.
		Screens.click(a, R.id.tab_order_by_price);
		assertSorted(a, true, false);
		Screens.click(a, R.id.tab_order_by_price);
		assertSorted(a, false, false);
		Screens.click(a, R.id.tab_order_by_distance);
		assertSorted(a, true, true);
	}

	/** 筛选的每一项都送到服务器，列表是它的回答；无结果时清空并提示 */
	@Test
	public void filtersReachServer() {
		loadCategories();
		TeacherAppointActivity a = open();
		Screens.click(a, R.id.tab_select_by_term);
		// The popup's content view holds every filter field and the confirm button. The same view
		// is reused by every filter call below.
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Each call selects one option, confirms it, and compares the names. It then resets the
		// field to index 0, so the next call filters on one condition only.
		filter(a, pop, R.id.txt_appoint_select_major, 1, "王雅琴", "陈思远", "吴晓燕", "何俊杰");
		filter(a, pop, R.id.txt_appoint_select_weekday, 2, "李明轩", "孙丽华", "吴晓燕");
		filter(a, pop, R.id.txt_appoint_select_period, 1, "王雅琴", "张静怡", "孙丽华", "冯婉清");
		filter(a, pop, R.id.txt_appoint_select_price, 4, "陈思远");
		filter(a, pop, R.id.txt_appoint_select_age, 1, "张静怡", "赵雨桐", "吴晓燕", "何俊杰");
		filter(a, pop, R.id.txt_appoint_select_sex, 1, "李明轩", "刘志强", "陈思远", "周海涛", "郑浩然", "何俊杰");
		filter(a, pop, R.id.txt_appoint_select_home, 1, "王雅琴", "张静怡", "赵雨桐", "吴晓燕", "冯婉清", "何俊杰");
		// 300元以上的女教师：没有
		pick(pop, R.id.txt_appoint_select_price, 4);
		filter(a, pop, R.id.txt_appoint_select_sex, 2);
		assertEquals("没有更多数据！", ShadowToast.getTextOfLatestToast());
	}

	/** 下拉刷新回到第一页；加载更多直到没有更多数据 */
	@Test
	public void refreshAndLoadMore() throws Exception {
		TeacherAppointActivity a = open();
		Screens.click(a, R.id.tab_order_by_price);
		assertEquals("赵雨桐", teachers(a).get(0).getName());
		XListView xlv = list(a);
		// All three events share one timestamp. The 790-pixel downward move between DOWN and UP is
		// what the list reads as a pull.
		long t = SystemClock.uptimeMillis();
		xlv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		xlv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, 800, 0));
		xlv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 800, 0));
		Screens.waitFor("刷新", () -> teachers(a).get(0).getName().equals("王雅琴"));
		// The clickable footer is the parent of the private mFooterContent view. Clicking it asks
		// for the next page.
		View footer = (View) ((View) field(xlv, "mFooterContent")).getParent();
		// 加载更多时网络异常：页码退回，下次仍取第二页
		Object url = field(a, "getTeachersUrl");
		setField(a, "getTeachersUrl", DEAD_URL);
		footer.performClick();
		View progress = (View) field(xlv, "mFooterProgress");
		// The progress bar going back to GONE is the only sign that the failed request has
		// finished.
		Screens.waitFor("加载失败", () -> progress.getVisibility() == View.GONE);
		setField(a, "getTeachersUrl", url);
		footer.performClick();
		// The retry must fetch the second page, taking the list from 10 to 12 rows. That would not
		// happen if the page number had advanced on failure.
		Screens.waitFor("第二页", () -> teachers(a).size() == 12);
		assertEquals("周海涛", teachers(a).get(11).getName());
		footer.performClick();
		// A further click past the last page only shows a toast and leaves the list unchanged.
		Screens.waitToast("没有更多数据！");
		assertEquals(12, teachers(a).size());
	}

	/** 地图上点一处 → 设为当前位置 → 反地理编码，带回坐标与地址，列表从该点重新加载 */
	@Test
	public void pickPositionReloadsFromPoint() throws Exception {
		TeacherAppointActivity a = open();
		Screens.click(a, R.id.img_title_right);
		Intent pickIntent = shadowOf(a).peekNextStartedActivity();
		PickPositionActivity pick = Screens.next(a, PickPositionActivity.class);
		BaiduMap map = ((MapView) pick.findViewById(R.id.bmap_pick_position)).getMap();
		((BaiduMap.OnMapClickListener) field(map, "mapClickListener")).onMapClick(new LatLng(36.1073, 120.4681));
		// The info window shown for the clicked point keeps its click listener in a private field.
		// Calling it confirms the point.
		Object listener = field(field(map, "infoWindow"), "listener");
		((InfoWindow.OnInfoWindowClickListener) listener).onInfoWindowClick();
		Screens.waitFor("选定位置", pick::isFinishing);
		Intent result = shadowOf(pick).getResultIntent();
		// The result code 18 set by the pick screen is handed back unchanged through receiveResult
		// below.
		assertEquals(18, shadowOf(pick).getResultCode());
		assertEquals(36.1073, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(120.4681, result.getDoubleExtra("longitude", 0), 1e-9);
		// receiveResult delivers onActivityResult with the original request intent, as a real
		// return from the pick screen would.
		shadowOf(a).receiveResult(pickIntent, 18, result);
		assertEquals("当前位置设置为：青岛市(36.1073,120.4681)", ShadowToast.getTextOfLatestToast());
		waitLoaded();
		assertEquals("刘志强", teachers(a).get(0).getName());
		// A distance of 0.0 means the first teacher sits exactly at the picked point.
		assertEquals("0.0米", text(adapter(a).getView(0, null, list(a)), R.id.txt_distance_with_teacher));
	}

	/** 列表项 → 教师详情：专业名取自本地分类；头像与展示图片在 PhotoShowActivity 中从所点的一张打开 */
	@Test
	public void teacherDetailsFromList() {
		loadCategories();
		TeacherAppointActivity a = open();
		// Position 1 is the first data row because position 0 is the XListView header. Its item id
		// becomes the teacherID extra.
		list(a).performItemClick(null, 1, list(a).getItemIdAtPosition(1));
		assertEquals(1L, shadowOf(a).peekNextStartedActivity().getLongExtra("teacherID", 0));
		TeacherDetailsActivity d = Screens.next(a, TeacherDetailsActivity.class);
		Screens.waitFor("教师详情", () -> "王雅琴".equals(text(d.getWindow().getDecorView(), R.id.txt_teacher_details_name)));
		LinearLayout labels = (LinearLayout) d.findViewById(R.id.ll_teacher_age_and_major);
		List<String> texts = new ArrayList<String>();
		// The label texts are collected without order, since containsAll only checks membership.
		for (int i = 0; i < labels.getChildCount(); i++) {
			texts.add(((TextView) labels.getChildAt(i)).getText().toString());
		}
		assertTrue(texts.toString(), texts.containsAll(Arrays.asList("32岁", "钢琴", "钢琴考级")));
		Screens.click(d, R.id.img_teacher_details_logo);
		PhotoShowActivity avatar = Screens.next(d, PhotoShowActivity.class);
		assertEquals(Arrays.asList("http://127.0.0.1:8011/Images/avatar.png"), avatar.getIntent().getStringArrayListExtra("images"));
		GridView grid = (GridView) d.findViewById(R.id.gv_teacher_show);
		assertEquals(2, grid.getAdapter().getCount());
		// Clicking the second image must open the viewer on index 1 of the same image list.
		grid.performItemClick(null, 1, 1);
		PhotoShowActivity show = Screens.next(d, PhotoShowActivity.class);
		assertEquals("http://127.0.0.1:8011/Images/picture.png", show.getIntent().getStringArrayListExtra("images").get(1));
		assertEquals(1, ((MyViewPager) show.findViewById(R.id.mvp_photo_show)).getCurrentItem());
		assertEquals("教师展示", text(show.getWindow().getDecorView(), R.id.txt_title_center_03));
	}

	// ---------- 工具 ----------

	static void loadCategories() {
		Screens.server();
		Intent service = new Intent(RuntimeEnvironment.getApplication(), InitDataService.class);
		Robolectric.buildService(InitDataService.class, service).create();
		DbUtils du = DbUtils.create(RuntimeEnvironment.getApplication());
		Screens.waitFor("专业分类", () -> {
			try {
				List<Category> all = du.findAll(Selector.from(Category.class));
				return all != null && all.size() == 10;
			} catch (Exception e) {
				return false;
			}
		});
	}

	/**
	 * Uses the same area code that the home screen passes, and returns only after the first page
	 * has loaded.
	 */
	private static TeacherAppointActivity open() {
		Screens.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherAppointActivity.class).putExtra("areacode", "37020000");
		TeacherAppointActivity a = Robolectric.buildActivity(TeacherAppointActivity.class, intent).setup().get();
		waitLoaded();
		return a;
	}

	/** 等加载中对话框关闭 */
	private static void waitLoaded() {
		// Takes whichever dialog was shown last. It must be called after the action that shows the
		// loading dialog, and a null dialog here makes the wait fail.
		Dialog d = ShadowDialog.getLatestDialog();
		Screens.waitFor("教师列表", () -> !d.isShowing());
	}

	/**
	 * Opens the choice dialog for one filter field and clicks option which in the newest alert
	 * dialog.
	 */
	private static void pick(View pop, int id, int which) {
		pop.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** 选一项筛选条件、确定、比较回答，再把该项设回不限 */
	private static void filter(TeacherAppointActivity a, View pop, int id, int which, String... names) {
		pick(pop, id, which);
		pop.findViewById(R.id.txt_appoint_teacher_select_confirm).performClick();
		waitLoaded();
		List<String> found = new ArrayList<String>();
		for (TeacherSimple t : teachers(a)) {
			found.add(t.getName());
		}
		// The names are compared as sets, so order and duplicate names are ignored.
		assertEquals(new HashSet<String>(Arrays.asList(names)), new HashSet<String>(found));
		pick(pop, id, 0);
	}

	/**
	 * Only adjacent pairs are checked, and equal values pass in either direction. A list of zero
	 * or one item always passes.
	 */
	private static void assertSorted(TeacherAppointActivity a, boolean asc, boolean byDistance) {
		List<TeacherSimple> l = teachers(a);
		for (int i = 1; i < l.size(); i++) {
			double x = byDistance ? l.get(i - 1).getDistance() : l.get(i - 1).getPrice();
			double y = byDistance ? l.get(i).getDistance() : l.get(i).getPrice();
			assertTrue(x + " / " + y, asc ? x <= y : x >= y);
		}
	}

	private static XListView list(Activity a) {
		return (XListView) a.findViewById(R.id.xlv_appoint_teacher);
	}

	private static ListAdapter adapter(Activity a) {
		// Unwraps the HeaderViewListAdapter so positions match data items without the header
		// offset.
		return ((HeaderViewListAdapter) list(a).getAdapter()).getWrappedAdapter();
	}

	/**
	 * Copies the items out at call time. Later reloads do not change a list that was already
	 * returned.
	 */
	private static List<TeacherSimple> teachers(Activity a) {
		List<TeacherSimple> l = new ArrayList<TeacherSimple>();
		for (int i = 0; i < adapter(a).getCount(); i++) {
			l.add((TeacherSimple) adapter(a).getItem(i));
		}
		return l;
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * getDeclaredField looks only at the runtime class itself. A field declared in a superclass
	 * throws NoSuchFieldException.
	 */
	static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	/** 没有服务在听的地址：请求以网络异常失败 */
	static final String DEAD_URL = "http://127.0.0.1:1/";

	/**
	 * Like field, this writes only fields declared directly on the object's own class.
	 */
	static void setField(Object o, String name, Object value) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, value);
	}
}
