/*
 * Creates and seeds the app's SQLite database of alarms and a daily schedule, and hands out
 * writable connections to it. onCreate runs once, when the database file is first opened. It
 * builds the alarm and Schedule tables and inserts six default alarms, whose ringtone name and
 * resource path depend on the locale stored at that moment. getDatabase opens a fresh helper on
 * each call, so callers own the returned connection and must close it. readDB only logs every
 * alarm row.
 */
package com.android.sqlhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

public class SqlHelper extends SQLiteOpenHelper{
	private final static String DB_NAME = "lanrirel";
	private final static int DB_VERSION = 1;
	private Context context;
	
	public SqlHelper(Context context) {
		super(context,DB_NAME,null,DB_VERSION);
		this.context=context;

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String bellname;
		String path;
		// The locale is read only here, so seeded rows keep the bell name and path chosen at
		// creation even if the locale changes later.
		if(SharedPreferencesUtil.getLocale(context).contains("zh")){
			
			bellname="铃声1";
			// The path is an android.resource URI built from the raw resource id; AlarmAlert hands
			// it to MediaPlayer through Uri.parse.
			path=Uri.parse("android.resource://my.bravimex.lanrirel/"+R.raw.bell1).toString();
		}else{
			
			bellname = "Ringtone 1";
			path=Uri.parse("android.resource://my.bravimex.lanrirel/"+R.raw.bell1_en).toString();
		}
		Log.d("path",path);
		// Column order matters: MyAlarmManager queries with a null projection and reads num,
		// alarmtime and repeat by index 0, 1 and 6, so adding or moving columns here shifts those
		// reads. alarmtime holds minutes after midnight.
		db.execSQL("Create  TABLE alarm(num integer PRIMARY KEY ASC AUTOINCREMENT NOT NULL DEFAULT 1,alarmtime int NOT NULL,quantity int NOT NULL,content text NOT NULL,bell text,path text,repeat text NOT NULL,vibrate boolean NOT NULL);");
		db.execSQL("Create  TABLE Schedule(num int NOT NULL,getup smallint NOT NULL,lunch smallint NOT NULL,sleep smallint NOT NULL,onoff boolean NOT NULL);");
		Log.d("Bravimex","create db "+bellname+" "+path);
		
		// SQLite evaluates the time expressions, so 7*60+30 is stored as 450, which toHour and
		// toMinute turn back into 7:30. Every seed repeats on 每天 with vibrate 0.
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "1,   7*60+30,0,'"+context.getString(R.string.explain1)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "2,   9*60+30,0,'"+context.getString(R.string.explain2)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "3,   11*60+30,0,'"+context.getString(R.string.explain3)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "4,   14*60+30,0,'"+context.getString(R.string.explain4)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "5,   17*60,0,'"+context.getString(R.string.explain5)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert "
				+ " "
				+ "Into alarm"
				+ " (num,alarmtime,quantity,"
				+ "content,bell,path,repeat,vibrate) values("
				+ "6,   22*60,0,'"+context.getString(R.string.explain6)+"','"+bellname+"',"
				+ "'"+path+"','每天','0');");
		db.execSQL("Insert Into Schedule (num,getup,lunch,sleep,onoff) values(1,   7*60+30,12*60+30,23*60+30,'0');");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	
	public static SQLiteDatabase getDatabase(Context context){
		
		return new SqlHelper(context).getWritableDatabase();//get writeable database
	}
	
	/**
	 * Deleting the file makes the next open run onCreate again, which reseeds the defaults.
	 */
	public static void deleteDatabase(Context context){
		
		context.deleteDatabase(DB_NAME);
	}
	

	
	public static void readDB(Context context){
		SQLiteDatabase sq = getDatabase(context);//get writeable database
		Cursor cursor = sq.query("alarm", new String[]{"alarmtime","content","path","repeat","vibrate"},
				null, null, null, null, null);
		cursor.moveToFirst();
		while(!cursor.isAfterLast()){
			Log.d("Bravimex","alarmtime:"+cursor.getInt(cursor.getColumnIndex("alarmtime"))
														+" content:"+cursor.getString(cursor.getColumnIndex("content"))
														+" path:"+cursor.getString(cursor.getColumnIndex("path"))
														+" repeat:"+cursor.getString(cursor.getColumnIndex("repeat"))
														+" vibrate:"+cursor.getInt(cursor.getColumnIndex("vibrate"))
														+" ");
			cursor.moveToNext();
		}
		cursor.close();
		sq.close();
	}
	
}
