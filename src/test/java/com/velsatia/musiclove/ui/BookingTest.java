/*
 * Robolectric tests for booking a lesson against the test server, driving the UI from teacher
 * details through schedule, input, area selection and confirmation, then checking the stored
 * order. The helpers at the bottom open a teacher's details or schedule, read a grid cell's text,
 * pass through the booking dialog to the input screen, pick dialog items, walk the chain of
 * area-selection screens, and look up a stored order. Cell positions follow the 8-column grid, so
 * 19 is row 2 column 3 and 17 is row 2 column 1.
 */
package com.velsatia.musiclove.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velsatia.musiclove.Screens;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Area;
import com.velsatia.musiclove.ui.fragment.OrderFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 约课：赵雨桐(6) 的周三下午(DayId 602，格 19) 与周一下午(601，格 17)，别的测试不约这两个时段 */
@RunWith(RobolectricTestRunner.class)
public class BookingTest {

	/** 未登录点预约 → 登录 → 课表 → 空闲时段 → 填写 → 确认提交 → 服务器存下订单 → 去订单；该时段变为已约课 */
	@Test
	public void bookLessonLoggedOut() {
		TeacherTest.loadCategories();
		TeacherDetailsActivity d = details(6);
		Screens.click(d, R.id.btn_teacher_details_appoint);
		LoginActivity login = Screens.next(d, LoginActivity.class);
		// A logged-out appoint click must send from 5, which makes login continue to the schedule.
		assertEquals(5, login.getIntent().getIntExtra("from", 0));
		Screens.type(login, R.id.et_login_user, Screens.PHONE);
		Screens.type(login, R.id.et_login_passwd, Screens.PASSWORD);
		Screens.click(login, R.id.btn_login_login);
		Screens.waitFor("登录", login::isFinishing);
		ScheduleActivity s = Screens.next(login, ScheduleActivity.class);
		// Before booking, the cell shows the class type from the teacher's schedule.
		assertEquals("教师登门", cell(s, 19));
		AppointDetailInputActivity in = input(s, 19);
		Screens.type(in, R.id.et_appoint_student_name, "小明");
		Screens.type(in, R.id.et_appoint_student_phone, "13900000001");
		Screens.type(in, R.id.et_appoint_student_age, "9");
		pick(in, R.id.rl_select_student_sex, 0);
		pick(in, R.id.rl_select_student_major, 1);
		// The major dialog lists exactly two items, which shows the choices are limited to this
		// teacher's courses.
		assertArrayEquals(new CharSequence[] {"声乐", "流行唱法"}, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems());
		area(in, "山东省", "青岛市", "市南区");
		assertEquals("山东省青岛市市南区香港中路8号", TeacherTest.text(in.getWindow().getDecorView(), R.id.txt_appoint_student_area));
		Screens.click(in, R.id.btn_appoint_details_input_confirm);
		AppointDetailConfirmActivity confirm = Screens.next(in, AppointDetailConfirmActivity.class);
		assertEquals("周三下午", TeacherTest.text(confirm.getWindow().getDecorView(), R.id.txt_appoint_class_time));
		Screens.click(confirm, R.id.btn_appoint_details_confirm_submit);
		// Waits until the latest dialog is the success dialog, identified by its go-to-order
		// button.
		Screens.waitFor("预约成功", () -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_goto_order) != null);
		Dialog ok = ShadowDialog.getLatestDialog();
		assertEquals("约课提交成功！\n请等待教师确认。", TeacherTest.text(ok.getWindow().getDecorView(), R.id.txt_dialog_order_success));
		JsonObject order = order(6, 602);
		assertNotNull(order);
		// Packing the order fields into one string checks them all in a single assertion, with
		// age, gender, category and status compared as JSON numbers.
		assertEquals("小明|13900000001|9|1|10|37020200|山东省青岛市市南区香港中路8号|1", order.get("StudentName").getAsString() + "|"
				+ order.get("ContactMobile").getAsString() + "|" + order.get("StudentAge") + "|" + order.get("StudentGender") + "|"
				+ order.get("CategoryId") + "|" + order.get("AreaCode").getAsString() + "|" + order.get("Address").getAsString()
				+ "|" + order.get("Status"));
		ok.findViewById(R.id.btn_dialog_goto_order).performClick();
		HomeActivity home = Screens.next(confirm, HomeActivity.class);
		// The go-to-order button starts HomeActivity from the confirm screen showing the order
		// fragment.
		assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.fl_home_bottom_content) instanceof OrderFragment);
		// 再看课表：该时段已约课，不能再选
		ScheduleActivity again = schedule(6);
		// Reloading the schedule shows the booked slot as already booked; clicking it gives the
		// already-booked toast and starts nothing.
		assertEquals("已约课", cell(again, 19));
		((GridView) again.findViewById(R.id.gv_schedule)).performItemClick(null, 19, 19);
		assertEquals("该时段您已约课", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(again).getNextStartedActivity());
	}

	/** 填写界面按顺序拒绝缺少的每一项；专业只列教师的课程；没有课的格子不能选 */
	@Test
	public void inputRefusesMissingFieldsInOrder() {
		TeacherTest.loadCategories();
		Screens.login();
		ScheduleActivity s = schedule(6);
		((GridView) s.findViewById(R.id.gv_schedule)).performItemClick(null, 9, 9);
		assertEquals("该时段不可预约", ShadowToast.getTextOfLatestToast());
		AppointDetailInputActivity in = input(s, 17);
		// There are six refusals but five fills: each click lacks exactly the next field, and the
		// last refusal (area) is left unfilled.
		String[] refusals = {"请输入学生姓名", "请输入联系电话", "请输入学生年龄", "请选择学生性别", "请选择所学专业", "请选择地区"};
		Runnable[] fills = {() -> Screens.type(in, R.id.et_appoint_student_name, "小明"),
				() -> Screens.type(in, R.id.et_appoint_student_phone, "13900000001"),
				() -> Screens.type(in, R.id.et_appoint_student_age, "9"),
				() -> pick(in, R.id.rl_select_student_sex, 1),
				() -> pick(in, R.id.rl_select_student_major, 0)};
		for (int i = 0; i < refusals.length; i++) {
			Screens.click(in, R.id.btn_appoint_details_input_confirm);
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			assertNull(shadowOf(in).getNextStartedActivity());
			if (i < fills.length) {
				fills[i].run();
			}
		}
	}

	// ---------- 工具 ----------

	/** 列表项打开教师详情的方式 */
	private static TeacherDetailsActivity details(long teacherId) {
		Screens.server();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), TeacherDetailsActivity.class).putExtra("teacherID", teacherId);
		TeacherDetailsActivity d = Robolectric.buildActivity(TeacherDetailsActivity.class, intent).setup().get();
		// Details load asynchronously, so the teacher name text being non-empty marks the load as
		// done.
		Screens.waitFor("教师详情", () -> !TeacherTest.text(d.getWindow().getDecorView(), R.id.txt_teacher_details_name).isEmpty());
		return d;
	}

	/** 已登录：详情 → 预约 → 课表 */
	private static ScheduleActivity schedule(long teacherId) {
		TeacherDetailsActivity d = details(teacherId);
		Screens.click(d, R.id.btn_teacher_details_appoint);
		return Screens.next(d, ScheduleActivity.class);
	}

	private static String cell(ScheduleActivity s, int position) {
		GridView gv = (GridView) s.findViewById(R.id.gv_schedule);
		// Binds a fresh cell view through the adapter, so the text reflects the adapter's current
		// data rather than an on-screen view.
		return TeacherTest.text(gv.getAdapter().getView(position, null, gv), R.id.txt_item_schedule);
	}

	/** 点空闲时段 → 约课对话框 → 确定 → 填写界面 */
	private static AppointDetailInputActivity input(ScheduleActivity s, int position) {
		((GridView) s.findViewById(R.id.gv_schedule)).performItemClick(null, position, position);
		AppointInfoDialogActivity dialog = Screens.next(s, AppointInfoDialogActivity.class);
		// Every test here books the same teacher, so the dialog's name is fixed.
		assertEquals("赵雨桐", TeacherTest.text(dialog.getWindow().getDecorView(), R.id.txt_dialog_teacher_name));
		Screens.click(dialog, R.id.btn_appoint_confirm);
		return Screens.next(dialog, AppointDetailInputActivity.class);
	}

	private static void pick(Activity a, int id, int which) {
		Screens.click(a, id);
		// Clicks the row, which opens a choice dialog, then chooses item `which` in the most
		// recent alert dialog.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
	}

	/** 逐级选地区、填街道、确定，结果逐级交回 */
	private static void area(AppointDetailInputActivity in, String... names) {
		Activity[] stack = new Activity[names.length + 1];
		Intent[] started = new Intent[names.length + 1];
		stack[0] = in;
		Screens.click(in, R.id.rl_select_student_area);
		// top indexes the deepest screen opened so far; stack[0] is the input screen itself.
		int top = 0;
		for (String name : names) {
			// A new level is opened only when the previous click started a screen; otherwise the
			// next name is picked in the current list.
			if (shadowOf(stack[top]).peekNextStartedActivity() != null) {
				started[top + 1] = shadowOf(stack[top]).peekNextStartedActivity();
				stack[top + 1] = Screens.next(stack[top], SelectInputAddressActivity.class);
				top++;
			}
			ListView lv = (ListView) stack[top].findViewById(R.id.lv_select_area);
			for (int i = 0; i < lv.getAdapter().getCount(); i++) {
				// Every item whose name matches is clicked, so the names must be unique within a
				// list.
				if (((Area) lv.getAdapter().getItem(i)).getName().equals(name)) {
					lv.performItemClick(null, i, i);
				}
			}
		}
		Screens.click(stack[top], R.id.txt_title_right_03);
		// Confirming without a street address must set an error on the field and return nothing.
		assertEquals("请输入详细地址", ((android.widget.EditText) stack[top].findViewById(R.id.et_input_address)).getError().toString());
		Screens.type(stack[top], R.id.et_input_address, "香港中路8号");
		Screens.click(stack[top], R.id.txt_title_right_03);
		Intent data = shadowOf(stack[top]).getResultIntent();
		// 261 is the result code the address screen sets on success.
		assertEquals(261, shadowOf(stack[top]).getResultCode());
		for (int i = top; i > 0; i--) {
			// The result is handed down level by level in reverse, giving each screen the intent
			// it originally started, until the input screen receives it.
			shadowOf(stack[i - 1]).receiveResult(started[i], 261, data);
		}
	}

	private static JsonObject order(int teacherId, int dayId) {
		for (JsonElement e : Screens.server().orders()) {
			JsonObject o = e.getAsJsonObject();
			// Orders without a DayId are skipped; the first match is returned, or null if none.
			if (o.has("DayId") && o.get("TeacherId").getAsInt() == teacherId && o.get("DayId").getAsInt() == dayId) {
				return o;
			}
		}
		return null;
	}
}
