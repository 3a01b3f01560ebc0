/*
 * Drives the Plan tab under Robolectric: the alarm list button, the suggestion gallery, the
 * make-plan screen, and ScheduleActivity with its judge and updata steps. The helpers chain the
 * navigation: planTab, then makePlan, which empties the alarm table so that iv2 leads to
 * MakeIndexActivity, then schedule. Results are checked through the screens' public fields and
 * through direct queries on the alarm table.
 */
package com.lanrirel.planactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.sqlhelper.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import my.bravimex.lanrirel.Host;
import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;

@RunWith(RobolectricTestRunner.class)
public class PlanTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void alarmListButtonOpensListOrWithNoAlarmsMakePlan() throws Exception {
		LanrirelActivity app = Host.start();
		PlanActivity plan = planTab(app);
		// Pressing shows the selected image; releasing restores it and opens the list because
		// seeded alarms exist.
		Host.touch(plan.iv2, MotionEvent.ACTION_DOWN);
		assertEquals(R.drawable.part_3_c01menu02sel, Host.image(plan.iv2));
		Host.touch(plan.iv2, MotionEvent.ACTION_UP);
		assertEquals(R.drawable.part_3_c01menu02, Host.image(plan.iv2));
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);

		LanrirelActivity.back.performClick();
		// With the table empty, releasing iv2 shows a toast and opens MakeIndexActivity instead.
		clearAlarms();
		Host.touch(plan.iv2, MotionEvent.ACTION_UP);
		assertEquals("No alarm record", ShadowToast.getTextOfLatestToast());
		assertTrue(app.getCurrentActivity() instanceof MakeIndexActivity);
	}

	@Test
	public void suggestionsFollowFlingsStopAtEndsAndOpenDrinkList() throws Exception {
		LanrirelActivity app = Host.start();
		Host.touch(planTab(app).iv1, MotionEvent.ACTION_UP);
		SuggestActivity suggest = (SuggestActivity) app.getCurrentActivity();
		// A direction of -1 drags left and shows the next suggestion; its indicator takes icon01
		// and the first indicator goes back to icon02.
		fling(suggest, -1);
		assertEquals(context.getString(R.string.suggest2), ((TextView) suggest.gallery.getChildAt(0)).getText());
		assertEquals(R.drawable.part_3_c02icon01, background(suggest.cl.imageViewArray.get(1)));
		assertEquals(R.drawable.part_3_c02icon02, background(suggest.cl.imageViewArray.get(0)));
		// A second left fling stays on suggestion 2, so the gallery does not wrap here.
		fling(suggest, -1);
		assertEquals(context.getString(R.string.suggest2), ((TextView) suggest.gallery.getChildAt(0)).getText());
		// Of the two right flings, the first returns to suggestion 1 and the second stops at the
		// start.
		fling(suggest, 1);
		fling(suggest, 1);
		assertEquals(context.getString(R.string.suggest1), ((TextView) suggest.gallery.getChildAt(0)).getText());
		assertEquals(R.drawable.part_3_c02icon01, background(suggest.cl.imageViewArray.get(0)));

		suggest.iv.performClick();
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);
	}

	@Test
	public void makePlanOpensScheduleAndResetReseedsDatabase() throws Exception {
		LanrirelActivity app = Host.start();
		MakeIndexActivity make = makePlan(app);
		// iv2 reseeds the six default alarms and opens the list; iv1 opens ScheduleActivity.
		make.iv2.performClick();
		assertEquals(6, count("alarm"));
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);

		makePlan(app).iv1.performClick();
		assertTrue(app.getCurrentActivity() instanceof ScheduleActivity);
	}

	@Test
	public void scheduleShowsStoredTimesAndStoresPickedTime() throws Exception {
		ScheduleActivity schedule = schedule(Host.start());
		// The seeded Schedule row shows as 07:30, 12:30 and 23:30.
		assertEquals("07:30 12:30 23:30", times(schedule));
		schedule.lunch.performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// Picking 13:05 updates the lunch text and stores 13 * 60 + 5 = 785 minutes.
		picker.updateTime(13, 5);
		picker.getButton(TimePickerDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("07:30 13:05 23:30", times(schedule));
		assertEquals(13 * 60 + 5, new com.android.sqlhelper.DBAdapter(context).getSchedule()[1]);
	}

	@Test
	public void setNowRemindsOfUnreasonableTimesAndIKnowWritesSixAlarms() throws Exception {
		LanrirelActivity app = Host.start();
		ScheduleActivity schedule = schedule(app);
		set(schedule, "07", "00", "09", "00", "23", "00");
		// Lunch at 09:00 after a 07:00 get-up is judged unreasonable: a reminder dialog shows and
		// the confirm panel rl stays hidden.
		schedule.iv1.performClick();
		assertEquals("Adopt a healthy & regular lifestyle!",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		assertEquals(View.GONE, schedule.rl.getVisibility());

		set(schedule, "07", "00", "12", "00", "23", "00");
		// A reasonable plan shows rl and iv3; iv2 then writes six alarms and opens the list.
		schedule.iv1.performClick();
		assertEquals(View.VISIBLE, schedule.rl.getVisibility());
		assertEquals(View.VISIBLE, schedule.iv3.getVisibility());
		schedule.iv2.performClick();
		// 430 is 07:10 and 1370 is 22:50, ten minutes after get-up and ten minutes before sleep.
		assertEquals("430 570 690 840 1050 1370", alarmTimes());
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);
	}

	@Test
	public void judgeRejectsEachUnreasonableOrderAndUpdataWrapsPastMidnight() throws Exception {
		ScheduleActivity schedule = schedule(Host.start());
		// judge returns true for each unreasonable case: lunch equal to get-up, sleep before
		// lunch, sleep at 13:00, and lunch at 09:30 after a 07:00 get-up.
		String[][] unreasonable = { { "12", "00", "12", "00", "23", "00" },
				{ "07", "00", "22", "00", "21", "00" }, { "07", "00", "10", "00", "13", "00" },
				{ "07", "00", "09", "30", "23", "00" } };
		for (String[] times : unreasonable) {
			set(schedule, times);
			assertTrue(schedule.judge());
		}
		set(schedule, "07", "00", "12", "00", "01", "00");
		// Sleep at 01:00 counts as reasonable, and updata wraps the alarm ten minutes before it to
		// 50, which is 00:50, with the explain6 text.
		assertFalse(schedule.judge());
		schedule.updata();
		assertEquals("50 430 570 690 840 1110", alarmTimes());
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		Cursor last = db.query("alarm", new String[] { "content" }, "alarmtime=50", null, null, null, null);
		last.moveToFirst();
		assertEquals(context.getString(R.string.explain6), last.getString(0));
		db.close();
	}

	private PlanActivity planTab(LanrirelActivity app) {
		LanrirelActivity.menu.performItemClick(null, 2, 2);
		return (PlanActivity) app.getCurrentActivity();
	}

	private MakeIndexActivity makePlan(LanrirelActivity app) {
		clearAlarms();
		Host.touch(planTab(app).iv2, MotionEvent.ACTION_UP);
		return (MakeIndexActivity) app.getCurrentActivity();
	}

	private ScheduleActivity schedule(LanrirelActivity app) {
		makePlan(app).iv1.performClick();
		return (ScheduleActivity) app.getCurrentActivity();
	}

	private void fling(SuggestActivity suggest, int direction) {
		// Synthesises a down, two moves and an up 20 ms apart, moving 60 px along x each step at a
		// fixed y, so direction sets the sign of the fling.
		float x = 160;
		for (int i = 0; i < 4; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			suggest.onTouchEvent(MotionEvent.obtain(0, i * 20, action, x + direction * i * 60, 200, 0));
		}
	}

	private static int background(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	private static void set(ScheduleActivity schedule, String... times) {
		// Fields are filled in the order get-up hour, get-up minute, lunch hour, lunch minute,
		// sleep hour, sleep minute.
		TextView[] views = { schedule.g1, schedule.g2, schedule.l1, schedule.l2, schedule.s1, schedule.s2 };
		for (int i = 0; i < views.length; i++) {
			views[i].setText(times[i]);
		}
	}

	private static String times(ScheduleActivity schedule) {
		return schedule.g1.getText() + ":" + schedule.g2.getText() + " " + schedule.l1.getText() + ":"
				+ schedule.l2.getText() + " " + schedule.s1.getText() + ":" + schedule.s2.getText();
	}

	private void clearAlarms() {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		db.delete("alarm", null, null);
		db.close();
	}

	private int count(String table) {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		int count = db.query(table, null, null, null, null, null, null).getCount();
		db.close();
		return count;
	}

	private String alarmTimes() {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		Cursor cursor = db.query("alarm", new String[] { "alarmtime" }, null, null, null, null, "alarmtime");
		StringBuilder times = new StringBuilder();
		while (cursor.moveToNext()) {
			// A space goes only between values.
			times.append(times.length() == 0 ? "" : " ").append(cursor.getInt(0));
		}
		db.close();
		return times.toString();
	}
}
