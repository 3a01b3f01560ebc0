/*
 * Drives MyAlarmManager and AlarmAlert under Robolectric. The first test reads trigger times back
 * from the shadow AlarmManager and compares them with times built by expected. The other tests
 * fire an armed alarm's PendingIntent and build AlarmAlert with the screen locked or unlocked and
 * a playable bell. They check rearming, sound, vibration, the dialog and the screen the alert
 * leads to.
 */
package com.lanrirel.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;

import com.android.sqlhelper.SqlHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.Calendar;

import my.bravimex.lanrirel.PrologueActivity;
import my.bravimex.lanrirel.R;

@RunWith(RobolectricTestRunner.class)
public class AlarmTest {
	/**
	 * Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK 1; day maps a weekday number to its
	 * character.
	 */
	private static final String DAYS = "日一二三四五六";
	private final Context context = RuntimeEnvironment.getApplication();
	private final AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

	@Test
	public void setAlarmArmsNextOccurrenceByRepeatText() {
		MyAlarmManager alarms = new MyAlarmManager(context);
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		// The repeat text "从不" arms nothing.
		alarms.setAlarm("从不", 600, 1);
		assertEquals(0, shadowOf(alarmManager).getScheduledAlarms().size());
		// At 23:59 today's time is still ahead, so today is armed; midnight has already passed, so
		// tomorrow is armed.
		assertEquals(expected(0, 23 * 60 + 59), armed(alarms, "每天", 23 * 60 + 59));
		assertEquals(expected(1, 0), armed(alarms, "每天", 0));
		assertEquals(expected(0, 23 * 60 + 59), armed(alarms, "星期" + day(today), 23 * 60 + 59));
		assertEquals(expected(1, 0), armed(alarms, "星期" + day(today + 1), 0));
		// Today's midnight is past, so the listed day two days on comes before next week's today.
		assertEquals(expected(2, 0), armed(alarms, "星期" + day(today) + "、" + day(today + 2), 0));
		// With only today listed and its time passed, the alarm goes seven days ahead.
		assertEquals(expected(7, 0), armed(alarms, "星期" + day(today), 0));
	}

	@Test
	public void armedAlarmRingsThroughReceiverWhichStartsAlertWithAlarmNumber() throws Exception {
		new MyAlarmManager(context).setAlarm("每天", 0, 3);
		// Sending the scheduled PendingIntent delivers the broadcast; idling the main looper lets
		// the receiver run and start the activity.
		shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(AlarmAlert.class.getName(), started.getComponent().getClassName());
		// The alarm number given to setAlarm reaches AlarmAlert as the "num" extra.
		assertEquals(3, started.getIntExtra("num", 0));
	}

	@Test
	public void alertOnLockedScreenRearmsRingsVibratesAndOpensApp() {
		SQLiteDatabase db = SqlHelper.getDatabase(context);
		// Alarm 2 is set to vibrate, so the alert must start the vibrator.
		db.execSQL("UPDATE alarm SET vibrate='1' WHERE num=2");
		db.close();
		Uri bell = Uri.parse("android.resource://my.bravimex.lanrirel/" + R.raw.bell1_en);
		// Registering the bell's data source with a 400 ms duration lets ShadowMediaPlayer prepare
		// and play it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, bell), new ShadowMediaPlayer.MediaInfo(400, 0));
		// Restricted input mode makes the keyguard report a locked screen, which is the case where
		// the alert stays open.
		shadowOf((KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);

		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, new Intent().putExtra("num", 2)).setup().get();
		// Opening the alert arms exactly one new alarm.
		assertEquals(1, shadowOf((AlarmManager) alert.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
		// RawMp3 is a private field read by reflection.
		assertTrue(((MediaPlayer) ReflectionHelpers.getField(alert, "RawMp3")).isPlaying());
		assertTrue(shadowOf((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(context.getString(R.string.explain2_en), shadowOf(dialog).getMessage());
		// The positive button starts PrologueActivity and finishes the alert; idling runs the work
		// the click posts.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(PrologueActivity.class.getName(),
				shadowOf(alert).getNextStartedActivity().getComponent().getClassName());
		assertTrue(alert.isFinishing());
	}

	@Test
	public void alertOnUnlockedScreenClosesAtOnce() {
		AlarmAlert alert = Robolectric.buildActivity(AlarmAlert.class, new Intent().putExtra("num", 2)).setup().get();
		// With the keyguard not locked, the alert finishes during setup and shows no dialog.
		assertTrue(alert.isFinishing());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	/**
	 * Arms alarm number 1 with the given repeat and time, and returns the trigger time of the next
	 * scheduled alarm.
	 */
	private long armed(MyAlarmManager alarms, String repeat, int minutes) {
		alarms.setAlarm(repeat, minutes, 1);
		ScheduledAlarm alarm = shadowOf(alarmManager).getNextScheduledAlarm();
		return alarm.getTriggerAtMs();
	}

	private static String day(int dayOfWeek) {
		// The modulo wraps the day after Saturday: day(7 + 1) gives DAYS.charAt(7 % 7), which is
		// Sunday.
		return String.valueOf(DAYS.charAt((dayOfWeek - 1) % 7));
	}

	private static long expected(int days, int minutes) {
		Calendar c = Calendar.getInstance();
		// The day offset is applied first, then the clock time; seconds and milliseconds are
		// zeroed so the value matches the armed alarm exactly.
		c.add(Calendar.DAY_OF_YEAR, days);
		c.set(Calendar.HOUR_OF_DAY, minutes / 60);
		c.set(Calendar.MINUTE, minutes % 60);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}
}
