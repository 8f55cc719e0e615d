/*
 * Drives the news, famous-teacher and area-picker screens under Robolectric against the test
 * server started by Screens.server(), checking what each list, grid or wheel shows and what the
 * next activity receives. The news test goes from HomeActivity to NewsListActivity and switches
 * the three type tabs with the tab helper. It then pages with the list footer, forcing two failed
 * load-more requests by swapping the activity's private newsUrl field and restoring it before the
 * real second page. The teacher test opens the grid, the detail page and the photo viewer in turn.
 * The area test runs InitDataService first so the area database exists before the wheels read it.
 */
package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.velsatia.frame.views.XListView;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Area;
import com.velsatia.musiclove.service.InitDataService;
import com.velsatia.musiclove.view.wheel.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {

	/**
	 * Returns the text of the TextView with this id under root, or null when no view has the id,
	 * so an assertion compares against null instead of throwing a NullPointerException.
	 */
	private static String text(View root, int id) {
		View v = root.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** 切到资讯类型页，等它的第一条（用该类型的条目布局）出现 */
	private static void tab(NewsListActivity news, XListView xlv, int tab, int titleId, String first) {
		// The wait needs more than two adapter rows because row 1 is the one checked, with
		// position 0 taken by a header row. Matching that row's title, built with the tab's own
		// item layout id, tells the new tab's data apart from rows left over from the previous
		// tab.
		Screens.click(news, tab);
		Screens.waitFor("资讯 " + first, () -> xlv.getAdapter().getCount() > 2
				&& first.equals(text(xlv.getAdapter().getView(1, null, xlv), titleId)));
	}

	@Test
	public void newsTabsPagesAndDetail() throws Exception {
		Screens.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, R.id.rl_notify);
		NewsListActivity news = Screens.next(home, NewsListActivity.class);
		XListView xlv = (XListView) news.findViewById(R.id.xlv_news_list);
		tab(news, xlv, R.id.tab_news_reader, R.id.txt_news_title, "青岛市少儿钢琴比赛开始报名");
		tab(news, xlv, R.id.tab_news_stars, R.id.txt_news_shows_title, "陈思远钢琴独奏音乐会");
		tab(news, xlv, R.id.tab_news_activity, R.id.txt_news_activity_title, "周末亲子音乐会（第1期）");
		// The wrapped adapter counts only data rows, without header and footer, so 15 is the size
		// of the first page of the activity tab.
		ListAdapter items = ((HeaderViewListAdapter) xlv.getAdapter()).getWrappedAdapter();
		assertEquals(15, items.getCount());
		// 点底部加载更多：第二页接在后面；再往后没有了
		View footer = xlv.getAdapter().getView(xlv.getAdapter().getCount() - 1, null, xlv);
		// 加载更多时网络异常、服务器回了网页：页码退回，下次仍取第二页
		Object url = TeacherTest.field(news, "newsUrl");
		View progress = (View) TeacherTest.field(xlv, "mFooterProgress");
		// One URL leads nowhere and the other answers with an HTML page instead of JSON. Each load
		// must end with the footer's progress indicator hidden again.
		for (String bad : new String[] {TeacherTest.DEAD_URL, "http://127.0.0.1:8011/MobileClient_2/Information/Detail.aspx?id=1"}) {
			TeacherTest.setField(news, "newsUrl", bad);
			footer.performClick();
			Screens.waitFor("加载失败", () -> progress.getVisibility() == View.GONE);
		}
		// With the URL restored, the next click must still fetch page two: 15 + 2 = 17 rows, which
		// shows the failed attempts did not advance the page number.
		TeacherTest.setField(news, "newsUrl", url);
		footer.performClick();
		Screens.waitFor("第二页", () -> items.getCount() == 17);
		// A third page brings nothing, so the toast appears and the count stays at 17.
		footer.performClick();
		Screens.waitToast("没有更多数据！");
		assertEquals(17, items.getCount());
		// Position 2 of the header-wrapped list is the second data item. peekNextStartedActivity
		// leaves the intent queued, so Screens.next can still build the page from it while its url
		// extra is checked afterwards.
		xlv.performItemClick(null, 2, xlv.getItemIdAtPosition(2));
		Intent web = shadowOf(news).peekNextStartedActivity();
		WebContentActivity page = Screens.next(news, WebContentActivity.class);
		assertEquals("周末亲子音乐会（第2期）", text(page.getWindow().getDecorView(), R.id.txt_title_center_03));
		assertEquals("http://127.0.0.1:8011/MobileClient_2/Information/Detail.aspx?id=11", web.getStringExtra("url"));
	}

	@Test
	public void famousTeachersGridDetailAndPictures() {
		Screens.server();
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent(app, StarTeacherActivity.class);
		// Confirms the package manager resolves the explicit intent, so the activity is declared
		// for launch before it is built directly.
		assertNotNull(app.getPackageManager().resolveActivity(start, 0));
		StarTeacherActivity stars = Robolectric.buildActivity(StarTeacherActivity.class, start).setup().get();
		GridView gv = (GridView) stars.findViewById(R.id.gv_star_teacher);
		// The grid is filled only after the request returns, so the test waits for the server's
		// four teachers.
		Screens.waitFor("名师", () -> gv.getAdapter().getCount() == 4);
		assertEquals("王雅琴", text(gv.getAdapter().getView(0, null, gv), R.id.txt_star_teacher_name));
		gv.performItemClick(null, 0, 0);
		StarTeacherDetailActivity detail = Screens.next(stars, StarTeacherDetailActivity.class);
		assertEquals("王雅琴", text(detail.getWindow().getDecorView(), R.id.txt_starteacher_name));
		ViewGroup imgs = (ViewGroup) detail.findViewById(R.id.ll_star_teacher_img);
		// The detail page adds one child per picture to this layout; two are expected.
		assertEquals(2, imgs.getChildCount());
		// Clicking the second picture must open the viewer with the whole list in the images extra
		// and index 1 selected.
		imgs.getChildAt(1).findViewById(R.id.img_star_teacher_item).performClick();
		PhotoShowActivity photos = Screens.next(detail, PhotoShowActivity.class);
		assertEquals("名师展示", text(photos.getWindow().getDecorView(), R.id.txt_title_center_03));
		assertEquals("http://127.0.0.1:8011/Images/picture.png", photos.getIntent().getStringArrayListExtra("images").get(1));
		ViewPager vp = (ViewPager) photos.findViewById(R.id.mvp_photo_show);
		// The pager holds both images and starts on the one that was clicked.
		assertEquals(2, vp.getAdapter().getCount());
		assertEquals(1, vp.getCurrentItem());
	}

	@Test
	public void areaWheelReturnsTheChosenDistrict() {
		Screens.server();
		Robolectric.buildService(InitDataService.class).create();// 拷出 area.db
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectAreaActivity.class);
		SelectAreaActivity select = Robolectric.buildActivity(SelectAreaActivity.class, intent).setup().get();
		WheelView city = (WheelView) select.findViewById(R.id.wheel_area_city);
		WheelView part = (WheelView) select.findViewById(R.id.wheel_area_part);
		// Before any choice, the city wheel lists the cities from area.db and the district wheel
		// shows the first city's three districts.
		assertArrayEquals(new String[] { "济南市", "青岛市" }, city.getDisplayedValues());
		assertArrayEquals(new String[] { "历下区", "市中区", "槐荫区" }, part.getDisplayedValues());
		// Moving the city wheel to index 1 must refill the district wheel with that city's five
		// districts; index 3 then picks 崂山区.
		city.setCurrentItem(1);
		assertArrayEquals(new String[] { "市南区", "市北区", "李沧区", "崂山区", "黄岛区" }, part.getDisplayedValues());
		part.setCurrentItem(3);
		Screens.click(select, R.id.btn_select_area_confirm);
		// Confirming returns result code 0x101 with the joined city and district name and the
		// chosen Area, whose code is checked.
		assertEquals(0x101, shadowOf(select).getResultCode());
		Intent result = shadowOf(select).getResultIntent();
		assertEquals("青岛市崂山区", result.getStringExtra("areaname"));
		assertEquals(37021200L, ((Area) result.getSerializableExtra("area")).getAreaCode());
	}
}
