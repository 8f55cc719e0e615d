/*
 * Checks the order tab for a student created by the test itself, whose orders are added straight
 * into the test server's order array. A test calls newStudent first, then add for each order.
 * openOrders logs in, opens the tab and waits for at least one row. Rows are read through the
 * adapter, and details screens are built from the intents that row clicks start. Cancelling and
 * deleting are checked by the Status field the server writes into the same JsonObject that add
 * returned.
 */
package com.velsatia.musiclove.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.velsatia.musiclove.BaseApplication;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.ui.AppointOrderActivity;
import com.velsatia.musiclove.ui.HomeActivity;
import com.velsatia.musiclove.ui.SparringOrderActivity;
import com.velsatia.musiclove.ui.SparringTuningTest;
import com.velsatia.musiclove.ui.TuningOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import server.MobileServer;

/** 订单页（新学生，自己的订单） */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	/**
	 * UserId of the student made by newStudent. It feeds both the StudentId of added orders and
	 * the login name.
	 */
	private long user;
	private HomeActivity home;
	private ListView lv;

	@Test
	public void ordersNewestFirstInTabsWithDetails() throws Exception {
		newStudent();
		add("{OrderType:3,Status:2,DateCreated:'2015-07-01 08:00',TeacherId:1,TeacherName:'王雅琴',Price:150,CategoryId:1}");
		add("{OrderType:2,Status:1,DateCreated:'2015-07-02 09:00',DateAppointment:'2015-07-06 10:30',PianoType:1,LastTimeOfTuning:2}");
		add("{OrderType:1,Status:3,DateCreated:'2015-07-03 10:00',DateAppointment:'2015-07-05 15:00',CategoryId:3,WishGender:2}");
		openOrders();
		// Rows come newest first by creation time. Appointments show the teacher name, while the
		// other two types show their type name.
		assertEquals("[陪练 2015-07-03  10:00 已完成, 调律 2015-07-02  09:00 待确认, 王雅琴 2015-07-01  08:00 已确认]", rows());
		int[] tabs = {R.id.tab_order_appoint, R.id.tab_order_sparring, R.id.tab_order_tuning, R.id.tab_order_all};
		String[] names = {"王雅琴", "陪练", "调律", "陪练"};
		for (int i = 0; i < 4; i++) {
			Screens.click(home, tabs[i]);
			// Each type tab holds one of the three orders, and the all tab, checked last, shows
			// all three.
			assertEquals(i < 3 ? 1 : 3, lv.getCount());
			assertEquals(names[i], text(row(0), R.id.txt_item_order_name));
		}
		// Position 2 is the oldest order, which is the appointment.
		Activity d = detail(2, AppointOrderActivity.class, R.id.txt_appoint_order_teacher, "王雅琴");
		assertEquals("2015-07-01  08:00/150元/课时/13906390001", text(d, R.id.txt_appoint_order_time) + "/"
				+ text(d, R.id.txt_appoint_order_price) + "/" + text(d, R.id.txt_appoint_order_teacher_mobile));
		assertEquals(View.VISIBLE, d.findViewById(R.id.ll_appoint_order_teacher_mobile).getVisibility());
		d = detail(0, SparringOrderActivity.class, R.id.txt_confirm_sparring_time, "2015-07-05  15:00");
		assertEquals("古筝/女", text(d, R.id.txt_confirm_sparring_major) + "/" + text(d, R.id.txt_confirm_sparring_sex));
		d = detail(1, TuningOrderActivity.class, R.id.txt_confirm_tuning_time, "2015-07-06  10:30");
		assertEquals("三角钢琴/一年到两年", text(d, R.id.txt_confirm_piano_type) + "/" + text(d, R.id.txt_confirm_last_tuning_time));
	}

	@Test
	public void pendingOrderCancelledAnyOrderDeleted() throws Exception {
		newStudent();
		JsonObject s = add("{OrderType:1,Status:3,DateCreated:'2015-08-01 08:00',CategoryId:1}");
		JsonObject a = add("{OrderType:3,Status:1,DateCreated:'2015-08-02 08:00',TeacherId:2,TeacherName:'李',CategoryId:1}");
		openOrders();
		// 待确认：不显示教师电话；只有它有取消按钮
		Activity d = detail(0, AppointOrderActivity.class, R.id.txt_appoint_order_teacher, "李");
		assertEquals(View.GONE, d.findViewById(R.id.ll_appoint_order_teacher_mobile).getVisibility());
		assertEquals(View.GONE, row(1).findViewById(R.id.btn_item_order_cancel).getVisibility());
		row(0).findViewById(R.id.btn_item_order_cancel).performClick();
		Screens.waitToast("订单已取消！");
		// The cancel request sets the server's Status to 5 on the appointment object.
		assertEquals(5, a.get("Status").getAsInt());
		assertEquals("已取消", text(row(0), R.id.txt_item_order_status));
		assertEquals(View.GONE, row(0).findViewById(R.id.btn_item_order_cancel).getVisibility());
		// 长按 → 删除 → 确定
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(1), 1, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.waitToast("订单删除成功！");
		// Deleting sets Status 6 on the sparring order, which then drops out of every tab.
		assertEquals(6, s.get("Status").getAsInt());
		assertEquals("[李 2015-08-02  08:00 已取消]", rows());
		Screens.click(home, R.id.tab_order_sparring);
		assertEquals(0, lv.getCount());
		Screens.click(home, R.id.tab_order_all);
		assertEquals(1, lv.getCount());
	}

	@Test
	public void allTabAfterAFailedLoad() {
		newStudent();
		Screens.login(2, "1375500" + (1000 + user), "123456");
		// The login succeeds, but clearing the cookies makes the next request unauthenticated.
		BaseApplication.getCookies().clear();// 服务器上的会话已失效
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, R.id.rl_tab_order);
		Screens.waitToast("请先登录");
		Screens.click(home, R.id.tab_order_all);
		// Switching tabs after the failed load must still give an empty list.
		assertEquals(0, ((ListView) home.findViewById(R.id.lv_order)).getCount());
	}

	/** 点第 position 行，建起详情页，等服务器的值显示出来 */
	private Activity detail(int position, Class<? extends Activity> cls, int id, String value) {
		lv.performItemClick(row(position), position, position);
		Activity d = Screens.next(home, cls);
		Screens.waitFor("订单详情", () -> value.equals(text(d, id)));
		return d;
	}

	/** 新学生：服务器状态里加一个账号 */
	private void newStudent() {
		MobileServer server = Screens.server();
		synchronized (server) {
			// The id scan and the insert run under the server's lock, so other code locking the
			// same object cannot see a half-done update. The new id is the highest existing UserId
			// plus one, or 1 when there are no students.
			user = 0;
			for (int i = 0; i < server.students().size(); i++) {
				user = Math.max(user, server.students().get(i).getAsJsonObject().get("UserId").getAsLong());
			}
			user++;
			// For user 7 the login name is "1375500" + 1007, which is 13755001007.
			server.students().add(JsonParser.parseString("{UserId:" + user + ",UserName:'1375500" + (1000 + user)
					+ "',PassWord:'123456',NickName:'',Gender:0,AreaCode:'',Address:''}"));
		}
	}

	/** 给新学生加一个订单（日期为 0001-01-01 起的毫秒） */
	private JsonObject add(String json) throws Exception {
		JsonObject o = JsonParser.parseString(json).getAsJsonObject();
		for (String k : new String[] {"DateCreated", "DateAppointment"}) {
			if (o.has(k)) {
				// The date is parsed in the JVM's default time zone, then moved onto the server's
				// day-count base by the constant offset.
				o.addProperty(k, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.get(k).getAsString()).getTime()
						+ 62135596800000L);
			}
		}
		MobileServer server = Screens.server();
		synchronized (server) {
			JsonArray orders = server.orders();
			long id = 0;
			for (int i = 0; i < orders.size(); i++) {
				id = Math.max(id, orders.get(i).getAsJsonObject().get("OrderId").getAsLong());
			}
			// The id is the highest existing OrderId plus one, or 1 on an empty list.
			o.addProperty("OrderId", id + 1);
			o.addProperty("StudentId", user);
			orders.add(o);
		}
		return o;
	}

	/** 登录后在首页点订单 */
	private void openOrders() {
		SparringTuningTest.initData();
		Screens.login(2, "1375500" + (1000 + user), "123456");
		assertEquals("登录成功！", ShadowToast.getTextOfLatestToast());
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, R.id.rl_tab_order);
		// Idling the main looper runs the tab's posted work before the list view is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		lv = home.findViewById(R.id.lv_order);
		// This waits for at least one row, so it fits only tests that have added orders.
		Screens.waitFor("订单列表", () -> lv.getCount() > 0);
	}

	private View row(int i) {
		return lv.getAdapter().getView(i, null, lv);
	}

	private String rows() {
		List<String> r = new ArrayList<String>();
		for (int i = 0; i < lv.getCount(); i++) {
			r.add(text(row(i), R.id.txt_item_order_name) + " " + text(row(i), R.id.txt_item_order_time) + " "
					+ text(row(i), R.id.txt_item_order_status));
		}
		return r.toString();
	}

	private static String text(Object v, int id) {
		// Accepts either an activity, searched through its decor view, or a view such as a row.
		View root = v instanceof Activity ? ((Activity) v).getWindow().getDecorView() : (View) v;
		return ((TextView) root.findViewById(id)).getText().toString();
	}
}
