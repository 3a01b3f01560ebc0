/*
 * Schedules and cancels one-shot AlarmManager broadcasts to CallAlarm for rows of the alarm table.
 * getNextDay turns the repeat text and minutes-after-midnight into the next weekday, setTime turns
 * that into an absolute time, and setSender supplies a PendingIntent keyed by alarm number. One
 * Calendar field is shared and overwritten by getNextDay, setTime and setAlarmDemo.
 */
package com.lanrirel.alarm;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;

import com.android.sqlhelper.SqlHelper;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 闹钟管理，用于闹钟设定及取消
 */
public class MyAlarmManager {
	
	private Context context;
	private AlarmManager alarmManager;
	private Calendar c = Calendar.getInstance();
	private ArrayList<Integer> dayList;
	private SQLiteDatabase sq;
	private Cursor cursor;
	
	//初始化
	public MyAlarmManager(Context context) {
		this.context = context;
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		dayList = new ArrayList<Integer>();
	}
	
	//得到下一个重复日
	private int getNextDay(String time,int alatm_time) {
		// Returns a Calendar day-of-week constant, or -1 for 从不. For 每天 it returns today if the
		// alarm minute is still ahead, else tomorrow, with Saturday wrapping to Sunday.
		dayList.clear();
		c.setTimeInMillis(System.currentTimeMillis());
		int day_of_week = c.get(Calendar.DAY_OF_WEEK);
		Log.d("lanrirel",""+c.get(Calendar.DAY_OF_WEEK));
		int next_day_of_week = day_of_week;
		int current_time = (c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE));
		if(time.equals("从不")){
			next_day_of_week = -1;
		}
		else if(time.equals("每天")){
			if(alatm_time > current_time){
				next_day_of_week = day_of_week;
			}else{
				if(day_of_week == Calendar.SATURDAY){
					next_day_of_week = Calendar.SUNDAY;
				}else{
					next_day_of_week = (day_of_week + 1);
				}
			}
		}else{
			// Any other value is scanned for the weekday characters, which are collected in
			// ascending day order; if none match, the loop never runs and today is returned.
			if(time.indexOf("日") >= 0){
				dayList.add(Calendar.SUNDAY);
			}
			if(time.indexOf("一") >= 0){
				dayList.add(Calendar.MONDAY);
			}
			if(time.indexOf("二") >= 0){
				dayList.add(Calendar.TUESDAY);
			}
			if(time.indexOf("三") >= 0){
				dayList.add(Calendar.WEDNESDAY);
			}
			if(time.indexOf("四") >= 0){
				dayList.add(Calendar.THURSDAY);
			}
			if(time.indexOf("五") >= 0){
				dayList.add(Calendar.FRIDAY);
			}
			if(time.indexOf("六") >= 0){
				dayList.add(Calendar.SATURDAY);
			}
			// Example: 一 and 三 give [2,4]. On Tuesday (3), 2 is earlier and is kept provisionally,
			// then 4 is later and wins, giving Wednesday. On Wednesday after the alarm time, 4 is
			// the last entry, so the result wraps to 2, Monday.
			for(int i = 0;i<=dayList.size()-1;i++){
				if(dayList.get(i)>day_of_week){
					next_day_of_week = dayList.get(i);
					break;
				}else if(dayList.get(i) == day_of_week){
					if(alatm_time > current_time){
						next_day_of_week = dayList.get(i);
						break;
					}else{
						if(dayList.get(dayList.size()-1) == day_of_week){
							next_day_of_week = dayList.get(0);
						}else{
							next_day_of_week = dayList.get(i+1);
						}
						break;
					}
				}else{
					next_day_of_week = dayList.get(0);
				}
			}
		}
		return next_day_of_week;
	}
	
	//将周的某一天设定为指定时间
	private Calendar setTime(int day_of_week,int alarm_time){
		// Setting DAY_OF_WEEK stays within the current week and can land in the past. Any result
		// at or before now moves one week on, so 450 on a passed day becomes 7:30 next week.
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.DAY_OF_WEEK, day_of_week);
		c.set(Calendar.HOUR_OF_DAY,toHour(alarm_time));
		Log.d("",""+toHour(alarm_time));
		c.set(Calendar.MINUTE,toMinute(alarm_time));
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		// 已过去的日期顺延到下一周
		if(c.getTimeInMillis() <= System.currentTimeMillis()){
			c.add(Calendar.WEEK_OF_YEAR, 1);
		}
		return c;
	}
	
	private PendingIntent setSender(int num) {
		// The request code is the alarm number, so each alarm gets its own PendingIntent.
		// deletAlarm rebuilds the same one to cancel it.
		Intent intent = new Intent(context, CallAlarm.class);
		Bundle bundle = new Bundle();
		bundle.putInt("num", num);
		intent.putExtras(bundle);
		// 包装成该延迟intent
		PendingIntent sender = PendingIntent.getBroadcast(context, num,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}

	public void setAlarm(String time,int alatm_time, int num) {
		int next_day_of_week = getNextDay(time,alatm_time);
		// A negative day means 从不, so nothing is scheduled. set replaces any pending alarm that
		// uses an equal PendingIntent.
		if(next_day_of_week >= 0){
			PendingIntent sender = setSender(num);
			Calendar c = setTime(next_day_of_week, alatm_time);
			alarmManager.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
			Log.d("Bravimex", "" + c.get(Calendar.YEAR) + "年"
					+ (c.get(Calendar.MONTH) + 1) + "月"
					+ c.get(Calendar.DAY_OF_MONTH) + "日"
					+ c.get(Calendar.HOUR_OF_DAY) + "时"
					+ c.get(Calendar.MINUTE) + "分"
					+ c.get(Calendar.SECOND) + "秒");
		}
	}
	
	public void setAllAlarm(){
		sq = SqlHelper.getDatabase(context);
		cursor = sq.query("alarm", null, null, null, null, null
				, null);
		while(cursor.moveToNext()){
			setAlarm(cursor.getString(6), Integer.parseInt(cursor.getString(1))
					, Integer.parseInt(cursor.getString(0)));
		}
		cursor.close();
		sq.close();
	}
	
	public void deletAlarm(Cursor cursor){
		//获取闹钟时间
		int alatm_time = Integer.parseInt(cursor.getString(1));
		//获取闹钟重复日
		int next_day_of_week = getNextDay(cursor.getString(6), alatm_time);
		// The cursor must sit on a full alarm row in table order (0 num, 1 alarmtime, 6 repeat).
		// Rows whose repeat is 从不 are skipped here.
		if(next_day_of_week >= 0){
			PendingIntent sender = setSender(Integer.parseInt(cursor.getString(0)));
			alarmManager.cancel(sender);
		}
	}
	
	public void deleteAllAlarm(){
		sq = SqlHelper.getDatabase(context);
		cursor = sq.query("alarm", null, null, null, null, null, null);
		while(cursor.moveToNext()){
			deletAlarm(cursor);
		}
		cursor.close();
		sq.close();
	}
	
	public void updataAlarm(Cursor oCursor, Cursor nCursor){
		deletAlarm(oCursor);
		setAlarm(nCursor.getString(6), Integer.parseInt(nCursor.getString(1))
				, Integer.parseInt(nCursor.getString(0)));
	}
	
	/**
	 * Closes the connection last opened by setAllAlarm or deleteAllAlarm, so one of those must
	 * have run first.
	 */
	public void close(){
		if(sq.isOpen()){
			sq.close();
		}
	}
	
	//得到时
	public static int toHour(int time){
		return time/60;
	}
	
	//得到分
	public static int toMinute(int time){
		return time%60;
	}
	
	//设定启动时间闹钟，用于测试
	public void setAlarmDemo() {

		// Fires a bare CallAlarm broadcast about five seconds from now, with request code 0 and no
		// num extra.
		c.setTimeInMillis(System.currentTimeMillis());
		c.set(Calendar.SECOND, c.get(Calendar.SECOND) + 5);
		c.set(Calendar.MILLISECOND, 0);

		Intent intent = new Intent(context, CallAlarm.class);
		PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
				0);

		// 得到AlarmManager实例
		AlarmManager am;
		am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 根据日历提醒设定警报到时间
		am.set(AlarmManager.RTC_WAKEUP, c.getTimeInMillis(), sender);
		Log.d("", "send");
	}

}
