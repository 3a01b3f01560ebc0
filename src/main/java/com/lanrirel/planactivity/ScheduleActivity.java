/*
 * Lets the user set wake-up, lunch and sleep times and turns them into six daily water-reminder
 * alarms. The three times are stored as minutes since midnight, loaded through DBAdapter into
 * zero-padded hour and minute TextViews, and edited through a TimePickerDialog that writes the
 * Schedule table and reloads the display. The six TextViews are the shared state: judge and updata
 * both parse them rather than rereading the database. Confirming first runs judge; only a
 * plausible schedule shows the overlay, and dismissing the overlay rebuilds the alarms and moves
 * on to DrinkListActivity.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.android.sqlhelper.DBAdapter;
import com.android.sqlhelper.SqlHelper;
import com.lanrirel.alarm.MyAlarmManager;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

/**
 * 饮水计划主界面活动，输入起床吃饭和睡觉的时间。
 *
 */
public class ScheduleActivity extends Activity implements View.OnClickListener{
	/**
	 * iv3 and rl form the overlay shown after a valid schedule is confirmed; iv1 confirms and iv2
	 * dismisses the overlay.
	 */
	ImageView iv1,iv2,iv3;
	RelativeLayout rl;
	TextView getup,lunch,sleep;
	TextView g1,g2,l1,l2,s1,s2;
	DBAdapter dbAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.schedule);
		initial();
		initialData();
	}
	/**
	 * 初始化控件
	 */
	void initial(){
		MyOnClick myOnClick=new MyOnClick();
		iv1 = (ImageView) findViewById(R.id.setnow);
		iv2 = (ImageView) findViewById(R.id.iknow);
		iv3 = (ImageView) findViewById(R.id.blur03);
		
		getup=(TextView) findViewById(R.id.getup);
		lunch=(TextView) findViewById(R.id.lunch);
		sleep=(TextView) findViewById(R.id.sleep);
		
		getup.setOnClickListener(myOnClick);
		lunch.setOnClickListener(myOnClick);
		sleep.setOnClickListener(myOnClick);
		
		rl = (RelativeLayout) findViewById(R.id.iknowinfo);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
		
		g1 = (TextView) findViewById(R.id.getuphour);
		g2 = (TextView) findViewById(R.id.getupminute);
		l1 = (TextView) findViewById(R.id.lunchhour);
		l2 = (TextView) findViewById(R.id.lunchminute);
		s1 = (TextView) findViewById(R.id.sleephour);
		s2 = (TextView) findViewById(R.id.sleepminute);
	}

	/**
	 * 显示日程时间
	 */
	void initialData() {
		int hour;
		int minute;
		// A new adapter is created on every call, and this runs again after each time-picker edit.
		// getSchedule must return at least three entries in wake-up, lunch, sleep order.
		dbAdapter = new DBAdapter(this);
		int[] time = dbAdapter.getSchedule();
		for (int i = 0; i < 3; i++) {
			// For example, 450 minutes gives hour 7 and minute 30, shown as "07" and "30".
			hour = time[i] / 60;
			minute = time[i] % 60;
			switch (i) {
			case 0:
				if (hour < 10)
					g1.setText("0" + Integer.toString(hour));
				else
					g1.setText(Integer.toString(hour));

				if (minute < 10)
					g2.setText("0" + Integer.toString(minute));
				else
					g2.setText(Integer.toString(minute));
				break;
			case 1:
				if (hour < 10)
					l1.setText("0" + Integer.toString(hour));
				else
					l1.setText(Integer.toString(hour));

				if (minute < 10)
					l2.setText("0" + Integer.toString(minute));
				else
					l2.setText(Integer.toString(minute));
				break;
			case 2:
				if (hour < 10)
					s1.setText("0" + Integer.toString(hour));
				else
					s1.setText(Integer.toString(hour));

				if (minute < 10)
					s2.setText("0" + Integer.toString(minute));
				else
					s2.setText(Integer.toString(minute));
				break;
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setnow:
			// If judge finds the times implausible, a locale-dependent reminder dialog is shown.
			// Otherwise the second else shows the overlay whose iknow button commits the schedule.
			if(judge()==true)
				if(SharedPreferencesUtil.getLocale(this).contains("zh"))
					new AlertDialog.Builder(ScheduleActivity.this).setTitle("温馨提示")
							.setMessage("请正常作息，规律生活哦！")
							.setPositiveButton("确定", null).show();
				else
					new AlertDialog.Builder(ScheduleActivity.this).setTitle("Gentle reminder")
							.setMessage("Adopt a healthy & regular lifestyle!")
							.setPositiveButton("Confirm", null).show();
			else{
				iv3.setVisibility(View.VISIBLE);
				rl.setVisibility(View.VISIBLE);
			}
			
			break;
		case R.id.iknow:
			iv3.setVisibility(View.GONE);
			rl.setVisibility(View.GONE);
			// The alarms are rebuilt from the on-screen times before three entries are popped from
			// the shared view stack.
			updata();
			LanrirelActivity.viewList
					.remove(LanrirelActivity.viewList.size()-1);
			LanrirelActivity.viewList
					.remove(LanrirelActivity.viewList.size()-1);
			LanrirelActivity.viewList
					.remove(LanrirelActivity.viewList.size()-1);
			LanrirelActivity.toNextAct(DrinkListActivity.class);
			break;
		}
	}
	/**
	 * 判断三个时间输入是否不合理，不合理时返回true
	 */
	boolean judge(){
		// Returns true for a rejected schedule. With 07:00 (420), 12:00 (720) and 23:00 (1380),
		// every test fails, so the schedule is accepted. Lunch must be more than 150 minutes after
		// wake-up. A sleep time before 06:00 (below 360) counts as after midnight, so the
		// lunch-before-sleep and six-hour wake-span tests are skipped.
		int getuptime=Integer.parseInt(g1.getText().toString())*60+
				Integer.parseInt(g2.getText().toString());
		int lunchtime=Integer.parseInt(l1.getText().toString())*60+
				Integer.parseInt(l2.getText().toString());
		int sleeptime=Integer.parseInt(s1.getText().toString())*60+
				Integer.parseInt(s2.getText().toString());
		if(getuptime >= lunchtime || 
				(lunchtime>=sleeptime && sleeptime>=360) || 
				(sleeptime>=360 && (sleeptime-getuptime)<=360) ||
				(lunchtime-getuptime)<=150){
			return true;
		}
		else
			return false;
	}
	/**
	 * 根据时间输入刷新提醒闹铃
	 */
	void updata(){
		MyAlarmManager myAlarmManager=new MyAlarmManager(this);
		myAlarmManager.deleteAllAlarm();
		String bellname = "铃声1";//闹铃名称
		String path = "android.resource://my.bravimex.lanrirel/"+R.raw.bell1;//铃声路径
		int getuptime = Integer.parseInt(g1.getText().toString()) * 60
				+ Integer.parseInt(g2.getText().toString());
		int lunchtime = Integer.parseInt(l1.getText().toString()) * 60
				+ Integer.parseInt(l2.getText().toString());
		int sleeptime = Integer.parseInt(s1.getText().toString()) * 60
				+ Integer.parseInt(s2.getText().toString());
		String[] explain=this.getResources().getStringArray(R.array.explain);
		
		// A sleep time earlier than wake-up is moved to the next day, so 01:00 becomes 1500 and
		// the differences below stay positive.
		if(sleeptime < getuptime)
			sleeptime += 24*60;
		// Every existing alarm row is removed, and six rows are inserted in its place.
		SQLiteDatabase db =SqlHelper.getDatabase(this);
		db.delete("alarm", null, null);
		ArrayList<Integer> time=new ArrayList<Integer>();
		
		// For 420/720/1380: 430, then the midpoint 570 because the gap is at least 90, then 690,
		// 840, 1050 and 1370.
		if((lunchtime-getuptime)>=60){
			time.add(getuptime+10);
			if((lunchtime-getuptime)>=90){
				time.add((getuptime+lunchtime)/2);
			}else{
				time.add((lunchtime+19*60)/2);
			}
		}else{
			time.add((sleeptime-lunchtime)/3+lunchtime);
			// This value equals lunchtime.
			int alarmtime=lunchtime+(sleeptime-lunchtime)*0;
			time.add(alarmtime);
		}
		time.add(lunchtime-30);
		time.add(lunchtime+120);
		time.add((lunchtime+sleeptime)/2);
		time.add(sleeptime-10);
		// Sorting happens before the insert, so explain[i] labels the i-th alarm in time order.
		// The explain array needs at least as many entries as there are times, which is six.
		Collections.sort(time);
		for(int i=0;i<=time.size()-1;i++){
			// Each row repeats every day, has quantity 0, has vibration off and uses the first
			// bundled bell.
			db.execSQL("Insert  Into alarm (alarmtime,quantity,content,bell,path,repeat,vibrate) Values(" 
	    		    +revise(time.get(i))+",0,'"+explain[i]+"','"+bellname+"','"+path+"','每天','0');");
		}
		db.close();
	}
	
	/**
	 * Wraps a time by at most one day into 0..1439. For example, a 01:00 sleep time gives
	 * 1500-10=1490, which becomes 50.
	 */
	int revise(int time){
		if(time<0)
			time=time+1440;
		else if(time>=1440){
			time=time-1440;
		}
		return time;
	}
	/**
	 * 设置时间的点击监听类，点击界面显示时间选择框，选择完成后
	 * 将时间存到数据库中
	 *
	 */
	class MyOnClick implements View.OnClickListener {
		/**
		 * Set in onClick and read later in the dialog callback, so it names the column of
		 * whichever time the user tapped last.
		 */
		String column = null;

		@Override
		public void onClick(View v) {
			int mHour = 0;
			int mMinute = 0;
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			switch (v.getId()) {
			case R.id.getup:
				column = "getup";
				mHour = Integer.parseInt(g1.getText().toString());
				mMinute = Integer.parseInt(g2.getText().toString());
				break;
			case R.id.lunch:
				column = "lunch";
				mHour = Integer.parseInt(l1.getText().toString());
				mMinute = Integer.parseInt(l2.getText().toString());
				break;
			case R.id.sleep:
				column = "sleep";
				mHour = Integer.parseInt(s1.getText().toString());
				mMinute = Integer.parseInt(s2.getText().toString());
				break;

			}

			// The picker opens at the currently displayed time in 24-hour mode.
			new TimePickerDialog(ScheduleActivity.this,
					new TimePickerDialog.OnTimeSetListener() {
						@Override
						public void onTimeSet(TimePicker view, int hourOfDay,
								int minute) {
							SQLiteDatabase sq=SqlHelper.getDatabase(ScheduleActivity.this);
							ContentValues values = new ContentValues();
							values.put(column, hourOfDay * 60 + minute);
							
							// A null where-clause updates every Schedule row, so the table is
							// expected to hold a single schedule row.
							sq.update("Schedule", values,
									null, null);
							sq.close();
							// Rereads the database so the edited time appears with zero padding.
							initialData();
						}

					}, mHour, mMinute, true).show();

		}

	}

}
