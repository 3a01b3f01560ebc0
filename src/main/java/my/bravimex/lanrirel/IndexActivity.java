/*
 * Shows the next upcoming alarm from the "alarm" table (time, quantity and explanation text) and
 * switches the interface between English and Chinese. onCreate queries every alarm sorted by time,
 * leaves the cursor field on the first alarm later than the current minute of the day (or on the
 * first alarm), and fills the text views through initialData. It then applies the saved locale and
 * calls refresh, which reads that same cursor again, as do the two language buttons. The cursor
 * field is shared by initialData, refresh and translateString, and it is closed only in onDestroy.
 */
package my.bravimex.lanrirel;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.sqlhelper.SqlHelper;
import com.lanrirel.planactivity.MyTableRow;

import java.util.Calendar;
import java.util.Locale;

public class IndexActivity extends Activity {
	private TextView indexHour;
	private TextView indexMinute;
	private TextView indexQuatity;
	private TextView indexExplain;
	private SQLiteDatabase sq;
	private Cursor cursor;
	PendingIntent sender;

	/**
	 * The order of these columns fixes the indexes used with getString: 0 is alarmtime, 1 is
	 * quantity and 2 is content.
	 */
	private static final String[] cols = {"alarmtime",
			"quantity",
			"content"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);
		// LanrirelActivity.menu is static and must already be set before this activity is created.
		LanrirelActivity.menu.setVisibility(View.VISIBLE);
		initial();
		// The cursor must be queried before the locale block below, because refresh checks
		// cursor.getCount().
		sq = SqlHelper.getDatabase(this);
		cursor = sq.query("alarm", cols, null, null, null,
				null, "alarmtime asc");
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(System.currentTimeMillis());
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		// Minutes since midnight, for example 14:05 gives 845; alarmtime values are compared on
		// this same scale.
		int totalminute = mHour * 60 + mMinute;
		if(cursor.getCount()>0){
			// move to the first alarm later than now; wraps to the first one otherwise
			while(cursor.moveToNext()){
				if(Integer.parseInt(cursor.getString(0)) > totalminute) break;
			}
			// If no alarm is later than now, the loop leaves the cursor past the last row, so
			// initialData throws. For example, with alarms at 480 and 720 and the time at 23:00
			// (1380), the catch moves back to 480. At 10:00 (600), the loop stops on 720.
			try{
				initialData();
			}catch (CursorIndexOutOfBoundsException e) {
				cursor.moveToFirst();
				initialData();
			}
		}
		sq.close();
		// Any saved value containing "zh" selects Chinese and anything else selects English; the
		// choice is written back, so an unset value is stored as "en".
		Locale appLoc = null;
		if (SharedPreferencesUtil.getLocale(IndexActivity.this).contains("zh")) {
			appLoc = new Locale("zh");

			SharedPreferencesUtil.setLocale(IndexActivity.this, "zh");
			Locale.setDefault(appLoc);
			Configuration appConfig = new Configuration();
			appConfig.locale = appLoc;
			// This changes the app's resources to the new locale, and refresh then redraws the
			// screen text in that language.
			getBaseContext().getResources().updateConfiguration(appConfig,
					getBaseContext().getResources().getDisplayMetrics());
			refresh();
		} else {
			appLoc = new Locale("en");

			SharedPreferencesUtil.setLocale(IndexActivity.this, "en");
			Locale.setDefault(appLoc);
			Configuration appConfig = new Configuration();
			appConfig.locale = appLoc;
			getBaseContext().getResources().updateConfiguration(appConfig,
					getBaseContext().getResources().getDisplayMetrics());
			refresh();
		}

		// Each button saves its language as well, so the next onCreate starts in the language the
		// user last chose.
		Button eng = (Button) findViewById(R.id.englishBtn);
		eng.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Locale appLoc = new Locale("en");

				SharedPreferencesUtil.setLocale(IndexActivity.this, "en");
				Locale.setDefault(appLoc);
				Configuration appConfig = new Configuration();
				appConfig.locale = appLoc;
				getBaseContext().getResources().updateConfiguration(appConfig,
						getBaseContext().getResources().getDisplayMetrics());
				refresh();
			}
		});

		Button chi = (Button) findViewById(R.id.chineseBtn);
		chi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Locale appLoc = new Locale("zh");

				SharedPreferencesUtil.setLocale(IndexActivity.this, "zh");
				Locale.setDefault(appLoc);
				Configuration appConfig = new Configuration();
				appConfig.locale = appLoc;
				getBaseContext().getResources().updateConfiguration(appConfig,
						getBaseContext().getResources().getDisplayMetrics());
				refresh();
			}
		});

	}

	/**
	 * The cursor stays open for the activity's lifetime because refresh and the button handlers
	 * read it after onCreate.
	 */
	@Override
	protected void onDestroy() {
		cursor.close();
		super.onDestroy();
	}

	private void refresh() {
		View view = findViewById(R.id.indexRoot);
		if (view != null) {
			// Clearing the background first makes setBackgroundResource load home_bg again instead
			// of keeping the drawable that is already set.
			view.setBackgroundDrawable(null);
			view.setBackgroundResource(R.drawable.home_bg);
		}
		// Alarm fields are refilled only when rows exist; initialData needs the cursor to be on a
		// valid row.
		if(cursor.getCount()>0) initialData();
		LanrirelActivity.refreshMenu();
	}

	private void initial() {
		indexHour = (TextView) findViewById(R.id.indexhour);
		indexMinute = (TextView) findViewById(R.id.indexminute);
		indexQuatity = (TextView) findViewById(R.id.indexquatity);
		indexExplain = (TextView) findViewById(R.id.indexplain);
	}

	/**
	 * This reads whatever row the cursor is on. If the cursor is past the end it throws
	 * CursorIndexOutOfBoundsException, and onCreate relies on that exception to wrap to the first
	 * alarm.
	 */
	private void initialData() {
		int hour = MyTableRow.toHour(Integer.parseInt(cursor.getString(0)));
		int minute = MyTableRow.toMinute(Integer.parseInt(cursor.getString(0)));
		// The stored quantity is scaled by 50 and offset by 200, so a stored 3 is shown as 350.
		int quantity = (Integer.parseInt(cursor.getString(1)) * 50) + 200;
		// Values below 10 get a leading zero, so hour 7 and minute 5 show as "07" and "05".
		indexHour.setText(hour < 10 ? "0" + hour :Integer.toString(hour));
		indexMinute.setText(minute < 10 ? "0" + minute : Integer.toString(minute));
		indexQuatity.setText(Integer.toString(quantity));
		indexExplain.setText(translateString());
	}

	private String translateString() {
		String str = cursor.getString(2);
		return translateString(this, str);
	}
	
	/**
	 * This maps each of the six explanation strings to its counterpart in the current language.
	 * For example, explain3_en with a "zh" locale returns explain3_zh. Text that matches none of
	 * the six is returned unchanged.
	 */
	public static String translateString(Context context, String str){
		if (SharedPreferencesUtil.getLocale(context).contains(
				"zh")) {
			if (str.equals(context.getString(R.string.explain1_en))) {
				str = context.getString(R.string.explain1_zh);
			} else if (str.equals(context.getString(R.string.explain2_en))) {
				str = context.getString(R.string.explain2_zh);
			} else if (str.equals(context.getString(R.string.explain3_en))) {
				str = context.getString(R.string.explain3_zh);
			} else if (str.equals(context.getString(R.string.explain4_en))) {
				str = context.getString(R.string.explain4_zh);
			} else if (str.equals(context.getString(R.string.explain5_en))) {
				str = context.getString(R.string.explain5_zh);
			} else if (str.equals(context.getString(R.string.explain6_en))) {
				str = context.getString(R.string.explain6_zh);
			}
		}else{
			if (str.equals(context.getString(R.string.explain1_zh))) {
				str = context.getString(R.string.explain1_en);
			} else if (str.equals(context.getString(R.string.explain2_zh))) {
				str = context.getString(R.string.explain2_en);
			} else if (str.equals(context.getString(R.string.explain3_zh))) {
				str = context.getString(R.string.explain3_en);
			} else if (str.equals(context.getString(R.string.explain4_zh))) {
				str = context.getString(R.string.explain4_en);
			} else if (str.equals(context.getString(R.string.explain5_zh))) {
				str = context.getString(R.string.explain5_en);
			} else if (str.equals(context.getString(R.string.explain6_zh))) {
				str = context.getString(R.string.explain6_en);
			}
		}
		return str;
	}

}
