/*
 * Shows a teacher's week as an 8-column grid where each cell is either a header or a booking slot,
 * and lets the user open the booking dialog for a free slot. The teacher comes from the launching
 * intent. The grid items come from Schedule.initScheduleData. The adapter and the click handler
 * both resolve a non-header cell through findSchedule against the teacher's schedule list. A cell
 * is only bookable when that lookup finds an entry that is enabled, not already ordered by this
 * user and still open. The views are injected in initViews, so that step must run before initData
 * and setListener use them.
 */
package com.velsatia.musiclove.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.velsatia.frame.utils.BaseActivity;
import com.velsatia.frame.utils.CommonAdapter;
import com.velsatia.frame.utils.entity.ViewHolder;
import com.velsatia.musiclove.AppManager;
import com.velsatia.musiclove.R;
import com.velsatia.musiclove.entity.Schedule;
import com.velsatia.musiclove.entity.TeacherDetail;
import com.velsatia.musiclove.entity.TeacherSchedule;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 教师课程表（选择预约时段）
 */
public class ScheduleActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Filled by ViewUtils.inject in initViews; these fields stay null until then, so initData and
	 * setListener depend on that call having already run.
	 */
	@ViewInject(R.id.img_title_left)
	private ImageView btnBack;
	@ViewInject(R.id.txt_title_center_01)
	private TextView txtTitle;
	@ViewInject(R.id.gv_schedule)
	private GridView gvSchedule;

	/**
	 * Read once from the intent. Its schedule list is searched for every non-header cell, and the
	 * same object is forwarded to the booking dialog.
	 */
	private TeacherDetail teacher;
	private List<Schedule> schedules;// 表头 + 一周课表，8列4行

	@Override
	protected void initPreViewAction() {
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.activity_schedule);
	}

	@Override
	protected void initViews() {
		ViewUtils.inject(this);
	}

	@Override
	protected void initData() {
		btnBack.setVisibility(View.VISIBLE);
		txtTitle.setText("课程表");
		// Requires the intent to carry extras with a Serializable under "teacher"; getExtras()
		// returns null when the intent has no extras at all.
		teacher = (TeacherDetail) getIntent().getExtras().getSerializable("teacher");
		schedules = new Schedule().initScheduleData();
		// Must match the shape of the list from initScheduleData: position p sits in row p / 8 and
		// column p % 8. For example, position 19 is row 2, column 3, and position 17 is row 2,
		// column 1.
		gvSchedule.setNumColumns(8);
		gvSchedule.setAdapter(new CommonAdapter<Schedule>(this, schedules, R.layout.item_schedule) {

			@Override
			public void convert(ViewHolder helper, Schedule item) {
				if (isHeader(item)) {// 表头：星期或时段
					// Header cells bypass findSchedule, so the header row and column never touch
					// the teacher's data.
					helper.setText(R.id.txt_item_schedule, item.getWeekName() + item.getPeriodName());
				} else {
					TeacherSchedule ts = findSchedule(item);
					// A slot with no matching teacher entry renders as empty text rather than a
					// placeholder.
					helper.setText(R.id.txt_item_schedule, ts == null ? "" : ts.getClazzType());
				}
			}
		});
	}

	@Override
	protected void setListener() {
		btnBack.setOnClickListener(this);
		gvSchedule.setOnItemClickListener(this);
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes schedules directly because the adapter was built on this same list
		// in the same order.
		Schedule item = schedules.get(position);
		if (isHeader(item)) {
			return;
		}
		TeacherSchedule ts = findSchedule(item);
		// The checks run in this order, so a slot the user already booked reports that before the
		// "full" message, and a missing or disabled entry is refused before either.
		if (ts == null || !ts.isEnabled()) {
			showShortToast("该时段不可预约");
		} else if (ts.isOrdered()) {
			showShortToast("该时段您已约课");
		} else if (!ts.isCanOrdered()) {
			showShortToast("该时段已约满");
		} else {
			Bundle bundle = new Bundle();
			bundle.putSerializable("teacher", teacher);
			bundle.putSerializable("schedule", ts);
			// The teacher and the chosen TeacherSchedule are passed as Serializable extras under
			// the keys "teacher" and "schedule".
			startActivity(AppointInfoDialogActivity.class, bundle);
		}
	}

	private boolean isHeader(Schedule item) {
		// Either coordinate being NIL marks a header, which covers the whole top row and left
		// column, including their shared corner cell.
		return item.getWeek() == Schedule.WeekDay.NIL || item.getPeriod() == Schedule.Period.NIL;
	}

	/**
	 * 找到教师在该时段的安排，没有返回null
	 */
	private TeacherSchedule findSchedule(Schedule item) {
		// WeekId 1-7 为周一到周日，DayType 1-3 为上午、下午、晚上
		int weekId = item.getWeek() == Schedule.WeekDay.SUNDAY ? 7 : item.getWeek().ordinal() - 1;
		// Both values come from enum ordinals: Sunday maps to 7 and every other day to ordinal -
		// 1. Reordering the WeekDay or Period constants therefore silently changes which teacher
		// entries match.
		int dayType = item.getPeriod().ordinal();
		// A null schedule list yields null, and when entries are duplicated the first one in list
		// order wins.
		if (teacher.getSchedules() != null) {
			for (TeacherSchedule ts : teacher.getSchedules()) {
				if (ts.getWeekId() == weekId && ts.getDayType() == dayType) {
					return ts;
				}
			}
		}
		return null;
	}
}
