/*
 * Shows the ringing alarm for one stored alarm number. It reads that alarm's row and at once
 * schedules its next occurrence. Then, only while the keyguard is in restricted input mode, it
 * loops the ringtone, optionally vibrates and shows a dialog; otherwise it finishes straight away.
 * The cursor, database, player and vibrator are fields because they outlive onCreate: the
 * completion listener re-reads the ringtone path from the cursor, and onDestroy releases all of
 * them.
 */
package com.lanrirel.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.WindowManager;

import com.android.sqlhelper.SqlHelper;

import java.io.IOException;

import my.bravimex.lanrirel.IndexActivity;
import my.bravimex.lanrirel.PrologueActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

/**
 * 闹钟提醒
 */

public class AlarmAlert extends Activity {

	private MediaPlayer RawMp3;
	private Cursor cursor;
	private SQLiteDatabase sq;
	private Vibrator vibrator;
	private MyAlarmManager myAlarmManager;
	private int num = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("Bravimex", "onCreate AlarmAlert");
		// 锁屏时也显示并点亮屏幕
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
						| WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
						| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 定义震动对象
		vibrator = (Vibrator) getApplication().getSystemService(
				Service.VIBRATOR_SERVICE);
		// 定义闹钟管理者
		myAlarmManager = new MyAlarmManager(this);
		// 传递已打开闹钟的序号
		Intent intent = getIntent();
		Bundle b = intent.getExtras();
		// num comes from CallAlarm's extras and selects the single row queried below. The
		// projection fixes the indexes as 0 alarmtime, 1 content, 2 path, 3 repeat and 4 vibrate.
		num = b.getInt("num");
		// 创建数据库对象
		sq = SqlHelper.getDatabase(this);
		// 读取闹钟数据库
		cursor = sq.query("alarm", new String[] { "alarmtime", "content",
				"path", "repeat", "vibrate" }, "num=" + num, null, null, null,
				null);
		// Rescheduling happens before the keyguard check, so the next occurrence is set even when
		// the activity finishes without ringing.
		cursor.moveToFirst();
		// 设定下次重复的闹钟
		myAlarmManager.setAlarm(cursor.getString(3), Integer.parseInt(cursor
				.getString(0)), num);
		// 响铃音乐轮询
		RawMp3 = new MediaPlayer();
		// On each completion the player is reset and reloaded from the same path, which keeps the
		// ringtone looping until onDestroy stops it.
		RawMp3.setOnCompletionListener(new OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mpl) {
				Log.d("Bravimex", "onCompletion");
				try {
					mpl.reset();
					mpl.setDataSource(AlarmAlert.this, Uri.parse(cursor
							.getString(2)));
					mpl.prepare();
					mpl.start();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		});

		// 响铃音乐播放
		KeyguardManager kgm = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (kgm.inKeyguardRestrictedInputMode()) {
			Log.d("Bravimex", "inKeyguardRestrictedInputMode()");
			if (cursor.moveToFirst()) {
				try {
					RawMp3.reset();
					RawMp3.setDataSource(this, Uri
							.parse(cursor.getString(2)));
					RawMp3.prepare();
					RawMp3.start();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (NullPointerException e) {
					e.printStackTrace();
				}
			}
			// 震动
			if (cursor.getString(4).equals("1")) {
				// With repeat index 0 the pattern loops (wait 100 ms, vibrate 10 ms, wait 100 ms,
				// vibrate 1000 ms) until vibrator.cancel runs in onDestroy.
				long[] pattern = { 100, 10, 100, 1000 }; // OFF/ON/OFF/ON...
				vibrator.vibrate(pattern, 0);
			}
			// 弹出对话框
			if(SharedPreferencesUtil.getLocale(this).contains("zh")){
			// The second setMessage replaces the first, so the dialog shows the translated alarm
			// content; the zh branch and the other branch differ only in title and button text.
			new AlertDialog.Builder(this)
					.setTitle("闹钟响了")
					.setMessage("安利益之源")
					.setMessage(IndexActivity.translateString(AlarmAlert.this, cursor.getString(1)))
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Cancel opens PrologueActivity and finishes this activity,
									// which runs onDestroy to stop the sound and vibration.
									Intent intent = new Intent();
									intent.setClass(AlarmAlert.this,
											PrologueActivity.class);
									startActivity(intent);
									AlarmAlert.this.finish();
								}
							}).show();
			}else{
				new AlertDialog.Builder(this)
				.setTitle("Alarm Alert")
				.setMessage(getResources().getString(R.string.app_name))
				.setMessage(IndexActivity.translateString(AlarmAlert.this, cursor.getString(1)))
				.setPositiveButton("Cancel",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								Intent intent = new Intent();
								intent.setClass(AlarmAlert.this,
										PrologueActivity.class);
								startActivity(intent);
								AlarmAlert.this.finish();
							}
						}).show();
			
			}
		} else {
			Log.d("Bravimex", "finish()");
			AlarmAlert.this.finish();
		}

	}

	@Override
	protected void onDestroy() {
		// Releases everything onCreate acquired; the player is stopped only if it is playing, and
		// is released in both cases.
		sq.close();
		vibrator.cancel();
		if (RawMp3.isPlaying()) {
			RawMp3.stop();
		}
		RawMp3.release();
		cursor.close();
		super.onDestroy();

	}

}
