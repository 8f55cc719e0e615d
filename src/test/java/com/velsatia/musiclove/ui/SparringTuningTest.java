/*
 * Drives the sparring and tuning booking flows from the home screen to an order stored on the test
 * server, and checks the refusals for a city without prices and for missing input. openInput,
 * submit, pick and pickTime are shared steps. pick and pickTime act on whichever alert dialog was
 * shown last, so each must follow the click that opens its dialog. Failures are forced by swapping
 * a confirm activity's private submit URL through TeacherTest's reflection helpers, then restoring
 * it before the real submit. submit reads the new order from the server's order array, at the
 * index equal to the array's size before the click.
 */
package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.baidu.location.LocationClient;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.http.RequestParams;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.AreaPrice;
import com.velsatia.musiclove.entity.Category;
import com.velsatia.musiclove.service.InitDataService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;

/** 陪练与调律：从首页经说明、登录、输入、确认到服务器上的订单 */
@RunWith(RobolectricTestRunner.class)
public class SparringTuningTest {

	/** 启动时 InitDataService 把专业与参考价写入本地库（OrderFragmentTest 也用） */
	public static void initData() {
		// The server is started first so the service's requests are answered.
		Screens.server();
		Robolectric.buildService(InitDataService.class).create();
		DbUtils du = DbUtils.create(RuntimeEnvironment.getApplication());
		// Both tables must hold rows. A query error counts as not ready yet, so the wait goes on.
		Screens.waitFor("本地数据", () -> {
			try {
				return !du.findAll(Selector.from(Category.class)).isEmpty()
						&& !du.findAll(Selector.from(AreaPrice.class)).isEmpty();
			} catch (Exception e) {
				return false;
			}
		});
	}

	@Test
	public void sparringFromHomeThroughLoginIsOrdered() throws Exception {
		SparringInputActivity in = openInput(R.id.rl_sparring, SparringExplainActivity.class, SparringInputActivity.class);
		Screens.type(in, R.id.et_input_sparring_name, "小乐");
		Screens.type(in, R.id.et_input_sparring_phone, "13800138000");
		Screens.click(in, R.id.ll_input_sparring_area);
		// The returned string lists the district dialog's items before index 0, 市南区, is chosen.
		assertEquals("[市南区, 市北区, 崂山区, 李沧区]", pick(0));
		Screens.type(in, R.id.et_input_sparring_address, "香港中路8号");
		Screens.click(in, R.id.rl_input_sparring_major);
		// Major at index 0; its price for 市南区 then shows as 120元/课时.
		pick(0);
		assertEquals("120元/课时", text(in, R.id.txt_input_sparring_price));
		Screens.click(in, R.id.ll_input_sparring_time);
		pickTime();
		Screens.click(in, R.id.rl_select_sparring_sex);
		// Index 2 of the gender dialog shows as 女 on the confirm screen and is sent as WishGender
		// 2.
		pick(2);
		Screens.click(in, R.id.btn_sparring_input_submit);
		SparringConfirmActivity confirm = Screens.next(in, SparringConfirmActivity.class);
		assertEquals("山东省-青岛市-市南区香港中路8号", text(confirm, R.id.txt_confirm_sparring_address));
		assertEquals("女", text(confirm, R.id.txt_confirm_sparring_sex));
		// 服务器回了网页（不是JSON）：提示网络异常，可再提交
		Object url = TeacherTest.field(confirm, "sparringSubmitUrl");
		// This URL answers with an HTML page, so the submit fails with a toast. The test then
		// restores the URL and submits again from the same screen.
		TeacherTest.setField(confirm, "sparringSubmitUrl", "http://127.0.0.1:8011/MobileClient_2/Information/Detail.aspx?id=1");
		Screens.click(confirm, R.id.btn_sparring_confirm_submit);
		Screens.waitToast("网络异常，请稍候重试！");
		TeacherTest.setField(confirm, "sparringSubmitUrl", url);
		JsonObject o = submit(confirm, R.id.btn_sparring_confirm_submit, 1);
		// Joins CategoryId, WishGender and Price so that one assertion checks all three.
		assertEquals("1/2/120", o.get("CategoryId") + "/" + o.get("WishGender") + "/" + o.get("Price"));
	}

	@Test
	public void tuningFromHomeThroughLoginIsOrdered() throws Exception {
		TuningInputActivity in = openInput(R.id.rl_tuning, TuningExplainActivity.class, TuningInputActivity.class);
		Screens.type(in, R.id.et_input_tuning_name, "小乐");
		Screens.type(in, R.id.et_input_tuning_phone, "13800138000");
		Screens.click(in, R.id.rl_input_tuning_area);
		// Tuning's district list differs from sparring's. Index 2 picks 黄岛区, whose AreaCode
		// 37021100 is checked at the end.
		assertEquals("[市南区, 市北区, 黄岛区, 崂山区, 李沧区]", pick(2));
		Screens.type(in, R.id.et_input_tuning_address, "长江路1号");
		Screens.click(in, R.id.ll_input_tuning_time);
		pickTime();
		Screens.click(in, R.id.rl_input_last_tuning_time);
		// Index 2 of the last-tuning dialog is 一年到两年, sent as LastTimeOfTuning 2. Index 1 of the
		// piano dialog is 三角钢琴, sent as PianoType 1.
		pick(2);
		Screens.click(in, R.id.rl_input_paino_type);
		pick(1);
		Screens.click(in, R.id.btn_tuning_input_submit);
		TuningConfirmActivity confirm = Screens.next(in, TuningConfirmActivity.class);
		assertEquals("一年到两年/三角钢琴", text(confirm, R.id.txt_confirm_last_tuning_time) + "/"
				+ text(confirm, R.id.txt_confirm_piano_type));
		// 网络异常后再提交：每项只发一次
		Object url = TeacherTest.field(confirm, "tuningSubmitUrl");
		TeacherTest.setField(confirm, "tuningSubmitUrl", TeacherTest.DEAD_URL);
		Screens.click(confirm, R.id.btn_tuning_confirm_submit);
		Screens.waitToast("网络异常，请稍候再试！");
		TeacherTest.setField(confirm, "tuningSubmitUrl", url);
		JsonObject o = submit(confirm, R.id.btn_tuning_confirm_submit, 2);
		// Counts the body parameters of the RequestParams kept on the screen after both attempts.
		assertEquals(8, ((RequestParams) TeacherTest.field(confirm, "params")).bodyParams.size());
		assertEquals("37021100/1/2/230", o.get("AreaCode").getAsString() + "/" + o.get("PianoType") + "/"
				+ o.get("LastTimeOfTuning") + "/" + o.get("Price"));
	}

	@Test
	public void cityWithoutPricesRefusesSparringAndTuning() {
		initData();
		// 应用保存的城市：济南市（已开通，没有价格）
		RuntimeEnvironment.getApplication().getSharedPreferences("last_location", Context.MODE_PRIVATE).edit()
				.putString("last_name", "济南市").putString("last_code", "37010000").commit();
		// Puts the device location in 济南市 as well, so the home screen uses that city. The finally
		// block puts back the 青岛市 location the other tests expect.
		LocationClient.setTestLocation("济南市", "山东省济南市历下区", 36.6512, 117.1201);
		try {
			HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
			Screens.click(home, R.id.rl_sparring);
			assertEquals("当前城市未开通陪练服务，敬请期待！", ShadowToast.getTextOfLatestToast());
			Screens.click(home, R.id.rl_tuning);
			assertEquals("当前城市未开通调律服务，敬请期待！", ShadowToast.getTextOfLatestToast());
			// Neither tile may start any screen.
			assertNull(shadowOf(home).getNextStartedActivity());
		} finally {
			LocationClient.setTestLocation("青岛市", "山东省青岛市市南区", 36.0671, 120.3826);
		}
	}

	@Test
	public void inputScreensRefuseMissingFieldsInOrderAndLookUpPrices() {
		initData();
		// The input screens are built directly with an areacode extra, without going through the
		// home screen.
		Intent intent = new Intent().putExtra("areacode", "37020000");
		SparringInputActivity sp = Robolectric.buildActivity(SparringInputActivity.class, intent).setup().get();
		// Each refusal names the first missing field, in the order name, phone, area, address,
		// major, time. Filling one field moves the refusal on to the next.
		refuse(sp, R.id.btn_sparring_input_submit, "请输入联系人姓名");
		Screens.type(sp, R.id.et_input_sparring_name, "小乐");
		refuse(sp, R.id.btn_sparring_input_submit, "请输入联系电话");
		Screens.type(sp, R.id.et_input_sparring_phone, "13800138000");
		refuse(sp, R.id.btn_sparring_input_submit, "请选择地区");
		Screens.click(sp, R.id.ll_input_sparring_area);
		pick(3);// 李沧区
		refuse(sp, R.id.btn_sparring_input_submit, "请输入详细住址");
		Screens.type(sp, R.id.et_input_sparring_address, "书院路");
		refuse(sp, R.id.btn_sparring_input_submit, "请选择陪练专业");
		Screens.click(sp, R.id.rl_input_sparring_major);
		pick(1);// 小提琴：李沧区没有
		// The reference price depends on both district and major: a pair without a price shows
		// 暂无参考价, and a pair with one shows the amount.
		assertEquals("暂无参考价", text(sp, R.id.txt_input_sparring_price));
		Screens.click(sp, R.id.ll_input_sparring_area);
		pick(2);// 崂山区
		Screens.click(sp, R.id.rl_input_sparring_major);
		pick(2);// 古筝
		assertEquals("100元/课时", text(sp, R.id.txt_input_sparring_price));
		refuse(sp, R.id.btn_sparring_input_submit, "请选择预约陪练时间");

		// Tuning has no major field, so after the address the next refusal is about the time.
		TuningInputActivity tu = Robolectric.buildActivity(TuningInputActivity.class, intent).setup().get();
		refuse(tu, R.id.btn_tuning_input_submit, "请输入联系人姓名");
		Screens.type(tu, R.id.et_input_tuning_name, "小乐");
		refuse(tu, R.id.btn_tuning_input_submit, "请输入联系电话");
		Screens.type(tu, R.id.et_input_tuning_phone, "13800138000");
		refuse(tu, R.id.btn_tuning_input_submit, "请选择地区");
		Screens.click(tu, R.id.rl_input_tuning_area);
		pick(0);
		refuse(tu, R.id.btn_tuning_input_submit, "请输入详细住址");
		Screens.type(tu, R.id.et_input_tuning_address, "书院路");
		refuse(tu, R.id.btn_tuning_input_submit, "请选择预约调律时间");
	}

	/** 首页 → 说明 → 下一步（未登录：登录）→ 输入界面 */
	private static <T extends Activity> T openInput(int tile, Class<? extends Activity> explain, Class<T> input) {
		// No user is logged in, so the explain screen's right title button leads to login. After a
		// successful login, the login screen itself opens the input screen.
		initData();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Screens.click(home, tile);
		Activity ex = Screens.next(home, explain);
		Screens.click(ex, R.id.txt_title_right_03);
		LoginActivity login = Screens.next(ex, LoginActivity.class);
		Screens.type(login, R.id.et_login_user, Screens.PHONE);
		Screens.type(login, R.id.et_login_passwd, Screens.PASSWORD);
		Screens.click(login, R.id.btn_login_login);
		Screens.waitFor("登录", login::isFinishing);
		return Screens.next(login, input);
	}

	/** 提交，等成功对话框；返回服务器上的新订单；去订单打开订单页，新订单在最前 */
	private static JsonObject submit(Activity confirm, int button, int type) {
		// The server's live order array; its size before the click is the index where the new
		// order will appear.
		JsonArray orders = Screens.server().orders();
		int before = orders.size();
		Screens.click(confirm, button);
		// Waits until the latest dialog is the success dialog, recognised by its go-to-orders
		// button.
		Screens.waitFor("成功对话框", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_goto_order) != null);
		JsonObject o = orders.get(before).getAsJsonObject();
		assertEquals(type, o.get("OrderType").getAsInt());
		assertEquals("小乐/13800138000/1", o.get("ContactName").getAsString() + "/" + o.get("ContactMobile").getAsString()
				+ "/" + o.get("Status"));
		// DateAppointment is shifted by the constant offset into a Java date, which must format as
		// the 2030-01-15 09:30 set in pickTime.
		assertEquals("2030-01-15 09:30", new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(o.get("DateAppointment").getAsLong() - 62135596800000L)));
		// Going to orders opens home with the order list. The newest order must be first, named by
		// its type.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_goto_order).performClick();
		HomeActivity home = Screens.next(confirm, HomeActivity.class);
		ListView lv = home.findViewById(R.id.lv_order);
		Screens.waitFor("订单列表", () -> lv.getAdapter().getCount() > 0);
		assertEquals(type == 1 ? "陪练" : "调律", text(lv.getAdapter().getView(0, null, lv), R.id.txt_item_order_name));
		return o;
	}

	private static void refuse(Activity a, int submit, String toast) {
		// The click must show exactly this toast and start no activity.
		Screens.click(a, submit);
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	/** 在最新的列表对话框中点第 which 项，返回各项 */
	private static String pick(int which) {
		// Returns the items as one bracketed string, so callers can compare the whole list in a
		// single assertion.
		ShadowAlertDialog d = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		String items = Arrays.toString(d.getItems());
		d.clickOnItem(which);
		return items;
	}

	/** 日期时间对话框：选 2030-01-15 09:30 并设置 */
	private static void pickTime() {
		// DatePicker months start at 0, so 0 is January. The positive button applies date and
		// time, and idling lets the screen update before the next step.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((DatePicker) d.findViewById(R.id.datePicker)).updateDate(2030, 0, 15);
		TimePicker t = d.findViewById(R.id.timePicker);
		t.setCurrentHour(9);
		t.setCurrentMinute(30);
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Object v, int id) {
		// Accepts an activity or any view, so it reads screen fields and adapter row views alike.
		// assertNotNull makes a wrong id fail plainly.
		TextView t = v instanceof Activity ? ((Activity) v).findViewById(id) : ((View) v).findViewById(id);
		assertNotNull(t);
		return t.getText().toString();
	}
}
