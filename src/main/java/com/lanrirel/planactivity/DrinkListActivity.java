/*
 * Lists stored drink alarms from the alarm table and keeps them in step with a master on/off
 * switch. upData opens the database, reloads the alarm cursor that MyListAdapter reads to build
 * one AlarmTableRow per alarm, and sets the switch from the onoff column of the Schedule table.
 * Toggling the switch clears every alarm, registers them all again when on, and writes the new
 * state back; deleting a row also cancels its alarm when the switch is on. The three header images
 * open the plan, reset and alarm setting screens.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.sqlhelper.SqlHelper;
import com.lanrirel.alarm.MyAlarmManager;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

public class DrinkListActivity extends Activity implements View.OnClickListener {
	private ImageView addplan, reset, setalarm;
	private CheckBox onoff;
	private MyAlarmManager myAlarmManager;
	private ListView lv;
	private Cursor cursor;
	private SQLiteDatabase sq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drinklist);
		initial();
		upData();
		// Extras on the launching intent trigger a refresh: when the switch is on, alarms are
		// cleared and registered again so they follow the current table.
		if (getIntent().getExtras() != null) {
			if (onoff.isChecked()) { // 如果上次打开开关还在
				myAlarmManager.deleteAllAlarm(); // 更新闹钟
				myAlarmManager.setAllAlarm();
				if (SharedPreferencesUtil.getLocale(this).contains("zh")) {
					Toast.makeText(this, "闹钟已更新", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "Alarm updated", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}
	}

	private void initial() {
		myAlarmManager = new MyAlarmManager(this);
		addplan = (ImageView) findViewById(R.id.addplan);
		reset = (ImageView) findViewById(R.id.reset);
		setalarm = (ImageView) findViewById(R.id.setalarm);
		onoff = (CheckBox) findViewById(R.id.onoff);
		lv = (ListView) findViewById(R.id.listView1);
		lv.setDivider(null);
		addplan.setOnClickListener(this);
		reset.setOnClickListener(this);
		setalarm.setOnClickListener(this);
		onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Every toggle clears all alarms first, so switching on registers them from
				// scratch and switching off leaves none set by this listener.
				myAlarmManager.deleteAllAlarm();
				if (isChecked) {
					buttonView
							.setButtonDrawable(R.drawable.part_3_c07icon01);

					if (SharedPreferencesUtil.getLocale(DrinkListActivity.this)
							.contains("zh")) {
						Toast.makeText(DrinkListActivity.this, "闹钟已设置",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DrinkListActivity.this,
								"Your alarm clock is set", Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					buttonView
							.setButtonDrawable(R.drawable.part_3_c07icon02);

					if (SharedPreferencesUtil.getLocale(DrinkListActivity.this)
							.contains("zh")) {
						Toast.makeText(DrinkListActivity.this, "闹钟已取消",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(DrinkListActivity.this,
								"Your alarm clock is canceled",
								Toast.LENGTH_SHORT).show();
					}
				}
				if (isChecked) // 当开关在打开时设置所有闹钟
					myAlarmManager.setAllAlarm(); // 关闭即取消所有闹钟
				/* 更新数据库 */
				ContentValues values = new ContentValues();
				values.put("onoff", isChecked ? "1" : "0");
				SQLiteDatabase sq = SqlHelper.getDatabase(DrinkListActivity.this);
				// Only the Schedule row with num 1 holds the switch state.
				sq.update("Schedule", values, "num=1", null);
				sq.close();
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Any view other than addplan or reset, in practice setalarm, opens the alarm setting
		// screen.
		if (v.getId() == R.id.addplan)
			LanrirelActivity.toNextAct(SetDrinkActivity.class);
		else if (v.getId() == R.id.reset)
			LanrirelActivity.toNextAct(MakeIndexActivity.class);
		else
			LanrirelActivity.toNextAct(SetAlarmActivity.class);
	}

	public void mp3OnCLick(View view) {
		Toast.makeText(this, "1", Toast.LENGTH_SHORT).show();
	}

	void upData() {
		sq = SqlHelper.getDatabase(DrinkListActivity.this);
		String[] cols = { "num", "alarmtime", "quantity" };
		// The previous cursor is closed before a new one replaces it, since the adapter keeps
		// reading rows from this field.
		if (cursor != null)
			cursor.close();
		cursor = sq.query("alarm", cols, null, null, null, null,
				"alarmtime asc");
		lv.setAdapter(new MyListAdapter()); // 重新显示闹钟列表
		// Setting the box below fires the change listener registered in initial whenever the
		// stored state differs from the box's current one, which rebuilds alarms, shows a toast
		// and rewrites the flag.
		Cursor boolCursor = sq.query("Schedule", new String[] { "onoff" }, null,
				null, null, null, null);
		// An empty Schedule table leaves the switch as it is.
		if (boolCursor.moveToFirst()) {
			if (boolCursor.getString(0).equals("1")) {
				onoff.setChecked(true);
				onoff.setButtonDrawable(R.drawable.part_3_c07icon01); 
			} else {
				onoff.setChecked(false);
				onoff.setButtonDrawable(R.drawable.part_3_c07icon02); 
			}
		}
		boolCursor.close();
		sq.close();
	}

	/**
	 * Adapter over the alarm cursor field; item and id are just the position, and each row is
	 * built anew on every call without reusing convertView.
	 */
	class MyListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cursor.getCount();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Columns follow cols in upData: 0 is num, 1 is alarmtime, 2 is quantity, each read as
			// text and parsed to int.
			cursor.moveToPosition(position);
			AlarmTableRow mtr = new AlarmTableRow(DrinkListActivity.this,
					Integer.parseInt(cursor.getString(0)));
			// Background depends on position: a lone row gets bg06, the first bg07, odd rows bg09
			// and even rows bg14, with the last row taking bg11 or bg13 instead. With four rows:
			// bg07, bg09, bg14, bg11.
			if (cursor.getCount() == 1) {
				mtr.setBackgroundResource(R.drawable.part_3_c07bg06);
			} else {
				if (position == 0) {
					mtr.setBackgroundResource(R.drawable.part_3_c07bg07);
				} else {
					if (position % 2 == 1) {
						if (position == cursor.getCount() - 1) {
							mtr.setBackgroundResource(R.drawable.part_3_c07bg11);
						} else {
							mtr.setBackgroundResource(R.drawable.part_3_c07bg09);
						}
					} else {
						if (position == cursor.getCount() - 1) {
							mtr.setBackgroundResource(R.drawable.part_3_c07bg13);
						} else {
							mtr.setBackgroundResource(R.drawable.part_3_c07bg14);
						} 
					}
				}
			}
			// Shown numbers start at 1 and follow alarmtime order, not the stored num.
			mtr.setnumText(position + 1);
			mtr.setTime(Integer.parseInt(cursor.getString(1)));
			mtr.setQuantity(Integer.parseInt(cursor.getString(2)));
			return mtr;
		}

	}

	/**
	 * Row whose edit label opens SetDrinkActivity for its alarm num and whose delete label asks
	 * for confirmation before removing the alarm.
	 */
	class AlarmTableRow extends MyTableRow {
		public AlarmTableRow(Context context, int num) {
			super(context, num);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			// The clicked view is compared by its text, so either language's edit label counts as
			// edit and any other clicked text is treated as delete.
			if (((TextView) v).getText().equals("修改"))
				LanrirelActivity.toNextAct(SetDrinkActivity.class, _ID);
			else if (((TextView) v).getText().equals("Modify"))
				LanrirelActivity.toNextAct(SetDrinkActivity.class, _ID);
			else {
				if (SharedPreferencesUtil.getLocale(DrinkListActivity.this)
						.contains("zh")) {
					new AlertDialog.Builder(DrinkListActivity.this)
							.setTitle("警告")
							.setMessage("确定删除此闹钟？")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											SQLiteDatabase sq = SqlHelper
													.getDatabase(DrinkListActivity.this);
											// Cancelling through myAlarmManager needs the stored
											// row, so it is read before the delete; this cancel
											// step runs only while the switch is on.
											if (onoff.isChecked()) {
												Cursor cursor = sq.query(
														"alarm", null, "num="
																+ _ID, null, null,
														null, null);
												cursor.moveToFirst();
												myAlarmManager
														.deletAlarm(cursor);
												cursor.close();
											}
											sq.delete("alarm", "num=" + _ID,
													null);
											sq.close();
											// Reloads the cursor and adapter so the deleted row
											// disappears from the list.
											upData();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									}).show();
				} else {
					new AlertDialog.Builder(DrinkListActivity.this)
							.setTitle("Alert")
							.setMessage("Are you sure you want to remove this alarm?")
							.setPositiveButton("Confirm",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(
												DialogInterface dialog, int which) {
											SQLiteDatabase sq = SqlHelper
													.getDatabase(DrinkListActivity.this);
											if (onoff.isChecked()) {
												Cursor cursor = sq.query(
														"alarm", null, "num="
																+ _ID, null, null,
														null, null);
												cursor.moveToFirst();
												myAlarmManager
														.deletAlarm(cursor);
												cursor.close();
											}
											sq.delete("alarm", "num=" + _ID,
													null);
											sq.close();
											upData();
										}
									})
							.setNegativeButton("Cancel",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int which) {

										}
									}).show();
				}
			}
			// Runs right after the dialog is shown, not after the user answers it.
			Log.d("lanrirel", "succes");
		}
	}
}
