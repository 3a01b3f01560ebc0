/*
 * Exercises the drink alarm list, the ring settings screen and the drink editor inside
 * LanrirelActivity, all reached from the Plan tab through list. Each test edits or reads the
 * seeded alarm table directly through SqlHelper with execSQL and query. It then either inspects
 * list rows through the adapter views that cell and row take apart, or drives the screens by
 * clicking and asserts the rows they store and the activity the host shows next.
 */
package com.lanrirel.planactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.sqlhelper.SqlHelper;
import com.view.WheelView.WheelView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import my.bravimex.lanrirel.Host;
import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;

@RunWith(RobolectricTestRunner.class)
public class DrinkListTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void listShowsAlarmsByTimeWithNumbersAndPositionBackgrounds() throws Exception {
		// Moving alarm 6 to 360 minutes (06:00) makes it sort first, so rows are ordered by time
		// and the leading number is the row's position, not num.
		execSQL("UPDATE alarm SET alarmtime=360, quantity=3 WHERE num=6");
		ListView list = list(Host.start()).findViewById(R.id.listView1);
		assertEquals(6, list.getAdapter().getCount());
		assertEquals("1 06:00 350ml", row(list, 0));
		assertEquals("2 07:30 200ml", row(list, 1));
		// With six rows, the first row, the alternating middle rows and the last row each get
		// their own background.
		int[] backgrounds = { R.drawable.part_3_c07bg07, R.drawable.part_3_c07bg09, R.drawable.part_3_c07bg14,
				R.drawable.part_3_c07bg09, R.drawable.part_3_c07bg14, R.drawable.part_3_c07bg11 };
		for (int i = 0; i < 6; i++) {
			assertEquals(backgrounds[i], background(list, i));
		}
		// With three rows left, the last row uses bg13 instead of the six-row bg11, so the end
		// background depends on the row count.
		execSQL("DELETE FROM alarm WHERE num>3");
		list = list(Host.start()).findViewById(R.id.listView1);
		assertEquals(R.drawable.part_3_c07bg13, background(list, 2));
		// A single row gets bg06.
		execSQL("DELETE FROM alarm WHERE num>1");
		list = list(Host.start()).findViewById(R.id.listView1);
		assertEquals(R.drawable.part_3_c07bg06, background(list, 0));
	}

	@Test
	public void switchRegistersOrCancelsEveryAlarmAndStoresState() throws Exception {
		DrinkListActivity list = list(Host.start());
		CheckBox onoff = list.findViewById(R.id.onoff);
		AlarmManager alarms = (AlarmManager) list.getSystemService(Context.ALARM_SERVICE);
		// Checking the switch arms one alarm per row, six in all, and stores "1" in
		// Schedule.onoff; unchecking it cancels them all and stores "0".
		onoff.setChecked(true);
		assertEquals(6, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("1", query("SELECT onoff FROM Schedule"));
		onoff.setChecked(false);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals("0", query("SELECT onoff FROM Schedule"));
	}

	@Test
	public void deleteAsksThenRemovesRowAndModifyOpensEditorOnRow() throws Exception {
		LanrirelActivity app = Host.start();
		ListView list = list(app).findViewById(R.id.listView1);
		// Cell 6 is Delete: it asks first, and the positive button removes the row; idling lets
		// the deletion finish before the rows are counted.
		cell(list, 0, 6).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("5", query("SELECT count(*) FROM alarm"));
		assertEquals(5, list.getAdapter().getCount());
		// The deleted row was the earliest; the next row now shows number 1 because numbers follow
		// position.
		assertEquals("1 09:30 200ml", row(list, 0));

		// Cell 4 is Modify; it opens SetDrinkActivity with the row's num, which is 2 here although
		// the row shows 1.
		cell(list, 0, 4).performClick();
		assertTrue(app.getCurrentActivity() instanceof SetDrinkActivity);
		assertEquals(2, app.getCurrentActivity().getIntent().getIntExtra("num", 0));
	}

	@Test
	public void ringSettingsPlayBellAndSaveBellRepeatAndVibrateForAllAlarms() throws Exception {
		LanrirelActivity app = Host.start();
		list(app);
		SetAlarmActivity settings = ringSettings(app);
		// Registering bell 3 with ShadowMediaPlayer lets the ringtone play when its radio button
		// is checked.
		Uri bell3 = Uri.parse("android.resource://my.bravimex.lanrirel/" + R.raw.bell3_en);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, bell3),
				new ShadowMediaPlayer.MediaInfo(400, 0));
		// Index 3 is ringtone 3 because index 0 is the vibration button; checking it starts
		// playback straight away.
		radio(settings, 3).setChecked(true);
		assertTrue(LanrirelActivity.RawMp3.isPlaying());
		// Leaving only Monday and Wednesday checked stores "星期一、三"; vibrate is stored as '0'
		// because the vibration button is not the checked one.
		days(settings, false, "tuesday", "thursday", "friday", "saturday", "sunday");
		// imageView1 saves bell, path, repeat and vibrate into all six rows and returns to the
		// list.
		settings.findViewById(R.id.imageView1).performClick();
		assertEquals("6", query("SELECT count(*) FROM alarm WHERE bell='Ringtone 3' AND path='" + bell3
				+ "' AND repeat='星期一、三' AND vibrate='0'"));
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);

		settings = ringSettings(app);
		// Checking the vibration button stores vibrate '1'; clearing the last two days leaves none
		// checked, which is stored as "从不".
		radio(settings, 0).setChecked(true);
		days(settings, false, "monday", "wednesday");
		settings.findViewById(R.id.imageView1).performClick();
		assertEquals("6", query("SELECT count(*) FROM alarm WHERE repeat='从不' AND vibrate='1'"));

		settings = ringSettings(app);
		days(settings, true, "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");
		// imageView2 returns without saving, so repeat stays "从不"; with all seven days checked,
		// saving stores "每天".
		settings.findViewById(R.id.imageView2).performClick();
		assertEquals("从不", query("SELECT repeat FROM alarm"));
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);
		settings = ringSettings(app);
		days(settings, true, "monday", "tuesday", "wednesday", "thursday", "friday", "saturday", "sunday");
		settings.findViewById(R.id.imageView1).performClick();
		assertEquals("每天", query("SELECT repeat FROM alarm"));
	}

	@Test
	public void editorSavesNewRowAndUpdatesExistingOne() throws Exception {
		LanrirelActivity app = Host.start();
		list(app).findViewById(R.id.addplan).performClick();
		SetDrinkActivity editor = (SetDrinkActivity) app.getCurrentActivity();
		// The wheels are hour, minute and quantity: 8 and 15 give 8 * 60 + 15 = 495, the alarmtime
		// queried below.
		wheel(editor, R.id.wheelview1).setCurrentItem(8);
		wheel(editor, R.id.wheelview2).setCurrentItem(15);
		wheel(editor, R.id.wheelview3).setCurrentItem(3);
		((CheckBox) editor.findViewById(R.id.checkBox1)).setChecked(true);
		editor.findViewById(R.id.complete).performClick();
		File alarms = new File("/system/media/audio/alarms");
		// An untouched new row takes the explain2 text, quantity 3, repeat "每天", the first entry
		// of listFiles() in the system alarms folder as bell, and vibrate 1 from the checkbox.
		assertEquals(context.getString(R.string.explain2) + " 3 每天 " + alarms.listFiles()[0].getName() + " 1",
				query("SELECT content || ' ' || quantity || ' ' || repeat || ' ' || bell || ' ' || vibrate FROM alarm WHERE alarmtime=495"));
		assertTrue(app.getCurrentActivity() instanceof DrinkListActivity);

		ListView list = app.getCurrentActivity().findViewById(R.id.listView1);
		// Row 0 is the 07:30 alarm, so the editor opens on wheel positions 7 and 30.
		cell(list, 0, 4).performClick();
		editor = (SetDrinkActivity) app.getCurrentActivity();
		assertEquals(7, wheel(editor, R.id.wheelview1).getCurrentItem());
		assertEquals(30, wheel(editor, R.id.wheelview2).getCurrentItem());
		// Hour 6 with the kept 30 minutes stores alarmtime 390.
		wheel(editor, R.id.wheelview1).setCurrentItem(6);
		((TextView) editor.findViewById(R.id.explain)).setText("");
		// With the explanation emptied, saving falls back to the explain1 text for 06:30.
		editor.findViewById(R.id.frequencylin).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog week = ShadowAlertDialog.getLatestAlertDialog();
		// Starting from the row's "每天" repeat, clicking items 1 and 3 to 6 clears them and leaves
		// items 0 and 2, which are stored as "Weekly一、三".
		for (int day : new int[] { 1, 3, 4, 5, 6 }) {
			shadowOf(week).clickOnItem(day);
		}
		week.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		((CheckBox) editor.findViewById(R.id.checkBox1)).setChecked(true);
		editor.findViewById(R.id.complete).performClick();
		assertEquals(context.getString(R.string.explain1) + " Weekly一、三 1",
				query("SELECT content || ' ' || repeat || ' ' || vibrate FROM alarm WHERE num=1 AND alarmtime=390"));
		// There are still seven rows: editing an existing row updates it instead of inserting a
		// new one.
		assertEquals("7", query("SELECT count(*) FROM alarm"));

		// A device without the alarm sounds folder: the editor opens and saves a row with no bell.
		File aside = new File("/system/media/audio/alarms.aside");
		// Renaming the alarms folder away gives a device without it; the finally block renames it
		// back so later tests find it.
		assertTrue(alarms.renameTo(aside));
		try {
			app.getCurrentActivity().findViewById(R.id.addplan).performClick();
			app.getCurrentActivity().findViewById(R.id.complete).performClick();
		} finally {
			aside.renameTo(alarms);
		}
		// Without the folder, the new row has an empty bell name and a NULL path.
		assertEquals("1", query("SELECT count(*) FROM alarm WHERE bell='' AND path IS NULL"));
	}

	@Test
	public void editorDefaultsExplanationByTimeBand() throws Exception {
		LanrirelActivity app = Host.start();
		// Minutes alternate between 59 and 0 by i % 2, giving 10:59, 11:00, 14:59 and 16:00, and
		// each is expected to get the next explanation text.
		int[] hours = { 10, 11, 14, 16 };
		int[] explains = { R.string.explain2, R.string.explain3, R.string.explain4, R.string.explain5 };
		for (int i = 0; i < hours.length; i++) {
			list(app).findViewById(R.id.addplan).performClick();
			SetDrinkActivity editor = (SetDrinkActivity) app.getCurrentActivity();
			wheel(editor, R.id.wheelview1).setCurrentItem(hours[i]);
			wheel(editor, R.id.wheelview2).setCurrentItem(59 * (1 - i % 2));
			editor.findViewById(R.id.complete).performClick();
			// The newest row has the highest num.
			assertEquals(context.getString(explains[i]), query("SELECT content FROM alarm ORDER BY num DESC"));
			// Going home lets list navigate from the tab menu again.
			LanrirelActivity.homebtn.performClick();
		}
	}

	@Test
	public void editorBellChoicesSetTheBellLabel() throws Exception {
		LanrirelActivity app = Host.start();
		list(app).findViewById(R.id.addplan).performClick();
		SetDrinkActivity editor = (SetDrinkActivity) app.getCurrentActivity();
		TextView label = editor.findViewById(R.id.alarmbell);
		// In the first dialog, item 0 picks system sounds, where the label takes the first item's
		// text; item 1 picks the other source, whose first entry is Morning_Tune.mp3.
		for (int source = 0; source < 2; source++) {
			editor.findViewById(R.id.belllin).performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
			AlertDialog bells = ShadowAlertDialog.getLatestAlertDialog();
			shadowOf(bells).clickOnItem(0);
			bells.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			String expected = source == 0 ? String.valueOf(shadowOf(bells).getItems()[0]) : "Morning_Tune.mp3";
			assertEquals(expected, label.getText().toString());
		}
	}

	private DrinkListActivity list(LanrirelActivity app) {
		// Menu item 2 opens the Plan tab; releasing iv2 opens the alarm list when alarms exist.
		LanrirelActivity.menu.performItemClick(null, 2, 2);
		Host.touch(((PlanActivity) app.getCurrentActivity()).iv2, MotionEvent.ACTION_UP);
		return (DrinkListActivity) app.getCurrentActivity();
	}

	private SetAlarmActivity ringSettings(LanrirelActivity app) {
		app.getCurrentActivity().findViewById(R.id.setalarm).performClick();
		return (SetAlarmActivity) app.getCurrentActivity();
	}

	/**
	 * Child 0 of the group is the vibration button, 1 to 6 the ringtones.
	 */
	private static RadioButton radio(SetAlarmActivity settings, int index) {
		return (RadioButton) ((RadioGroup) settings.findViewById(R.id.mp3Group)).getChildAt(index);
	}

	private static void days(SetAlarmActivity settings, boolean checked, String... days) throws Exception {
		// Each name is looked up as an R.id field by reflection, so the names must match the
		// layout ids.
		for (String day : days) {
			((CheckBox) settings.findViewById(R.id.class.getField(day).getInt(null))).setChecked(checked);
		}
	}

	private static WheelView wheel(SetDrinkActivity editor, int id) {
		// The WheelView is the first child of the container with that id.
		return (WheelView) ((LinearLayout) editor.findViewById(id)).getChildAt(0);
	}

	/**
	 * A view of a list row: 0 the number badge, 1 time, 2 quantity, 4 Modify, 6 Delete.
	 */
	private static View cell(ListView list, int position, int index) {
		View row = list.getAdapter().getView(position, null, list);
		// Cells are the children of the row's first child group.
		return ((ViewGroup) ((ViewGroup) row).getChildAt(0)).getChildAt(index);
	}

	private static String row(ListView list, int position) {
		// The number badge is a group that holds the number TextView.
		TextView number = (TextView) ((ViewGroup) cell(list, position, 0)).getChildAt(0);
		return number.getText() + " " + ((TextView) cell(list, position, 1)).getText() + " "
				+ ((TextView) cell(list, position, 2)).getText();
	}

	private static int background(ListView list, int position) {
		// Compares the resource id that the background drawable was created from.
		return shadowOf(list.getAdapter().getView(position, null, list).getBackground()).getCreatedFromResId();
	}

	private void execSQL(String sql) {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		db.execSQL(sql);
		db.close();
	}

	/**
	 * Returns the first column of the first row as a string, and closes the cursor and the
	 * database on every call.
	 */
	private String query(String sql) {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		Cursor cursor = db.rawQuery(sql, null);
		cursor.moveToFirst();
		String value = cursor.getString(0);
		cursor.close();
		db.close();
		return value;
	}
}
