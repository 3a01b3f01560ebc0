/*
 * Checks the app's start, the home page's next-alarm display, the language buttons, moving between
 * tabs, the quit dialog and the first seeding of the database. The alarms helper rewrites the
 * alarm table through SqlHelper before Host.start, so the home page reads known rows. Each start
 * rebuilds LanrirelActivity and its static views. Alarm times are minutes of the day, so the
 * expected hour and minute fields are worked out from the test's own clock.
 */
package my.bravimex.lanrirel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.android.sqlhelper.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void startShowsHomePageUnderTopBarAndMenu() throws Exception {
		LanrirelActivity app = Host.start();
		assertTrue(app.getCurrentActivity() instanceof IndexActivity);
		assertEquals(app.getCurrentActivity().getWindow().getDecorView(),
				LanrirelActivity.contentlayout.getChildAt(0));
		// The menu holds three tabs.
		assertEquals(3, LanrirelActivity.menu.getAdapter().getCount());
		assertEquals(View.VISIBLE, LanrirelActivity.menu.getVisibility());
	}

	@Test
	public void homePageShowsNextAlarmAfterNowAndWrapsToEarliest() throws Exception {
		Calendar c = Calendar.getInstance();
		// now is the current minute of the day; at 13:20, for example, it is 800.
		int now = c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
		// With rows at now+10, now and now+5, the next alarm is now+5, because an alarm at the
		// current minute does not count; at 800 the page shows 13:25 (805).
		alarms(new int[] { now + 10, now, now + 5 }, context.getString(R.string.explain3_zh));
		IndexActivity index = (IndexActivity) Host.start().getCurrentActivity();
		assertEquals(String.format("%02d", (now + 5) / 60), text(index, R.id.indexhour));
		assertEquals(String.format("%02d", (now + 5) % 60), text(index, R.id.indexminute));
		// Quantity step 2 is shown as 300 ml, and the Chinese explain3 text stored in the row is
		// shown as its English form while the locale is English.
		assertEquals("300", text(index, R.id.indexquatity));
		assertEquals(context.getString(R.string.explain3_en), text(index, R.id.indexplain));

		// With rows at now and now/2, none lies after now, so the display wraps to the earliest
		// row, now/2; at 800 that is 400, shown as minute 40. "Tea" matches no known text, so it
		// is shown unchanged.
		alarms(new int[] { now, now / 2 }, "Tea");
		index = (IndexActivity) Host.start().getCurrentActivity();
		assertEquals(String.format("%02d", now / 2 % 60), text(index, R.id.indexminute));
		assertEquals("Tea", text(index, R.id.indexplain));

		// With no alarms, the hour field is empty and the Chinese button still works.
		alarms(new int[0], null);
		index = (IndexActivity) Host.start().getCurrentActivity();
		assertEquals("", text(index, R.id.indexhour));
		index.findViewById(R.id.chineseBtn).performClick();
		assertEquals("zh", SharedPreferencesUtil.getLocale(context));
	}

	@Test
	public void languageButtonsStoreLocaleAndRefreshTexts() throws Exception {
		// 23:59 is the only row, so it is shown whatever the clock reads, either as the next alarm
		// or as the wrapped earliest one.
		alarms(new int[] { 24 * 60 - 1 }, context.getString(R.string.explain6_en));
		LanrirelActivity app = Host.start();
		IndexActivity index = (IndexActivity) app.getCurrentActivity();
		// The adapter is kept so the test can see the language switch replace it with a new one.
		GridAdapter menu = LanrirelActivity.menuImgAdapter;
		index.findViewById(R.id.chineseBtn).performClick();
		assertEquals("zh", SharedPreferencesUtil.getLocale(context));
		assertEquals(context.getString(R.string.explain6_zh), text(index, R.id.indexplain));
		assertTrue(menu != LanrirelActivity.menuImgAdapter);
		index.findViewById(R.id.englishBtn).performClick();
		assertEquals("en", SharedPreferencesUtil.getLocale(context));
		assertEquals(context.getString(R.string.explain6_en), text(index, R.id.indexplain));
	}

	@Test
	public void tabsHomeAndBackMoveBetweenScreensAndBackAtHomeAsksToQuit() throws Exception {
		LanrirelActivity app = Host.start();
		LanrirelActivity.menu.performItemClick(null, 1, 1);
		assertTrue(app.getCurrentActivity() instanceof FliteActivity);
		// Selecting tab 1 gives it its selected image and leaves tab 0 unselected; Home restores
		// tab 1's normal image.
		assertEquals(R.drawable.menu_flitesel, Host.tabImage(1));
		assertEquals(R.drawable.menu_cleck, Host.tabImage(0));
		LanrirelActivity.homebtn.performClick();
		assertTrue(app.getCurrentActivity() instanceof IndexActivity);
		assertEquals(R.drawable.menu_flite, Host.tabImage(1));

		LanrirelActivity.menu.performItemClick(null, 2, 2);
		// The back key on another tab returns to the home page instead of asking to quit.
		app.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(app.getCurrentActivity() instanceof IndexActivity);

		LanrirelActivity.back.performClick();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		// The quit dialog appears only when back is pressed on the home page.
		assertEquals(context.getString(R.string.quit_message), shadowOf(quit).getMessage());
		quit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// AlertDialog delivers button clicks through a posted message, so the looper is idled
		// before the activity's state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(app.isFinishing());
		LanrirelActivity.back.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(app.isFinishing());
	}

	@Test
	@Config(qualifiers = "zh")
	public void databaseIsSeededOnFirstOpenInCurrentLanguage() {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(context.getString(R.string.pref_locale), "zh").commit();
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		// Rows are ordered by num; the first row's alarm time is 450, i.e. 07:30. Its columns are
		// 3 for the text, 4 for the ringtone name, 5 for its android.resource URI and 6 for the
		// repeat.
		Cursor alarms = db.query("alarm", null, null, null, null, null, "num");
		assertEquals(6, alarms.getCount());
		alarms.moveToFirst();
		assertEquals(450, alarms.getInt(1));
		assertEquals(context.getString(R.string.explain1_zh), alarms.getString(3));
		assertEquals("铃声1", alarms.getString(4));
		assertEquals("android.resource://my.bravimex.lanrirel/" + R.raw.bell1, alarms.getString(5));
		assertEquals("每天", alarms.getString(6));
		Cursor schedule = db.query("Schedule", null, null, null, null, null, null);
		schedule.moveToFirst();
		assertEquals(1410, schedule.getInt(3));
		db.close();

		// Deleting the database and clearing preferences make the next getDatabase create and seed
		// it again.
		SqlHelper.deleteDatabase(context);
		PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
		db = SqlHelper.getDatabase(context);
		alarms = db.query("alarm", null, null, null, null, null, "num");
		alarms.moveToFirst();
		assertEquals("Ringtone 1", alarms.getString(4));
		// The English seed uses bell1_en instead of bell1.
		assertEquals("android.resource://my.bravimex.lanrirel/" + R.raw.bell1_en, alarms.getString(5));
		db.close();
	}

	/**
	 * Replaces the alarms with rows at these minutes, each with quantity step 2.
	 */
	private void alarms(int[] minutes, String content) {
		// The database is closed at the end, so Host.start reopens it and reads these rows;
		// content is bound as given, null included.
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		db.delete("alarm", null, null);
		for (int i = 0; i < minutes.length; i++) {
			db.execSQL("INSERT INTO alarm (alarmtime, quantity, content, repeat, vibrate)"
					+ " VALUES (?, ?, ?, '每天', '0')", new Object[] { minutes[i], 2, content });
		}
		db.close();
	}

	private static String text(IndexActivity index, int id) {
		// getText returns a CharSequence, so it is turned into a String so that assertEquals
		// compares text.
		return ((TextView) index.findViewById(id)).getText().toString();
	}
}
