/*
 * Edits the ringtone, vibration and weekday repeat settings of the stored alarms. initial reads
 * the first alarm row and restores the repeat checkboxes and the vibration choice. onCreate then
 * adds six ringtone radio buttons, whose labels and resource URIs depend on the locale, checks the
 * one matching the stored name, and previews a ringtone through the shared LanrirelActivity.RawMp3
 * player whenever it is selected. The complete button writes bell, path, repeat and vibrate to
 * every alarm row. Both buttons then stop playback, pop two views and navigate to
 * DrinkListActivity.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.sqlhelper.SqlHelper;

import java.io.IOException;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

/**
 * 设置闹铃活动，用于提醒固定喝水时间，该类提供闹铃铃声选择，
 * 以及重复设置
 */
public class SetAlarmActivity extends Activity implements View.OnClickListener {
	private static final String uri="android.resource://my.bravimex.lanrirel/";
	private static final int[] rawId={R.raw.bell1,R.raw.bell2,
							R.raw.bell3,R.raw.bell4,R.raw.bell5,R.raw.bell6};//铃声资源id
	/**
	 * The last two English entries reuse bell5 and bell6, so those ringtones are the same in both
	 * locales.
	 */
	private static final int[] rawId_en={R.raw.bell1_en,R.raw.bell2_en,
		R.raw.bell3_en,R.raw.bell4_en,R.raw.bell5,R.raw.bell6};//铃声资源id_en
	private SQLiteDatabase sq;
	private CheckBox[] checkBox=new CheckBox[7];//重复设置复选框
	private ImageView complete,cancel;//完成和取消两个按钮
	private RadioButton vibrator;//震动单选按钮
	private RadioGroup mp3Group;//铃声选择单选按钮
	private MyRadio[] myRadio;//继承RadioButton的类
	private String[] systembell;//存铃声名称
	private Vibrator vibrate;//震动类
	private String repeat;//存储闹钟重复信息
	private String name;//存铃声名称
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setalarm);

		// initial must run first because it sets name, which decides which ringtone starts
		// checked, and because it has already added the vibration button to the group.
		initial();
		
		systembell=new String [6];
		myRadio=new MyRadio[6];
		for(int i=0;i<=rawId.length-1;i++){
			if(SharedPreferencesUtil.getLocale(this).contains("zh")){
				systembell[i] = "铃声" + (i + 1);
				myRadio[i] = new MyRadio(this, uri+rawId[i]);
			}else{
				systembell[i] = "Ringtone " + (i + 1);
				myRadio[i] = new MyRadio(this, uri+rawId_en[i]);
			}
			StringBuffer sb= new StringBuffer(systembell[i]);
			myRadio[i].setText(sb);
			Log.d("",sb+"  "+name+"  "+sb.equals(name));
			// Adding the buttons to one RadioGroup makes vibration and the six ringtones mutually
			// exclusive.
			mp3Group.addView(myRadio[i]);
			if(sb.toString().equals(name)){
				myRadio[i].setChecked(true);
			}
			CheckChange checkChange;
			if(SharedPreferencesUtil.getLocale(this).contains("zh")){
				checkChange= new CheckChange(uri+rawId[i]);
			}else{
				checkChange= new CheckChange(uri+rawId_en[i]);
			}
			myRadio[i].setOnCheckedChangeListener(checkChange);
		}
		// Choosing vibration stops any ringtone preview and plays the pattern once, since -1 means
		// no repeat.
		vibrator.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if(isChecked==true){
					if(LanrirelActivity.RawMp3.isPlaying())
						LanrirelActivity.RawMp3.stop();
					
					vibrate = (Vibrator) getApplication().getSystemService(
							Context.VIBRATOR_SERVICE);
					long[] pattern = { 100, 10, 100, 1000 }; // 停止 开启 停止 开启
					vibrate.vibrate(pattern, -1);
				}
				
			}
		});
	}

	/**
	 * 初始化界面
	 */
	void initial() {
		checkBox[0] = (CheckBox) findViewById(R.id.monday);
		checkBox[1] = (CheckBox) findViewById(R.id.tuesday);
		checkBox[2] = (CheckBox) findViewById(R.id.wednesday);
		checkBox[3] = (CheckBox) findViewById(R.id.thursday);
		checkBox[4] = (CheckBox) findViewById(R.id.friday);
		checkBox[5] = (CheckBox) findViewById(R.id.saturday);
		checkBox[6] = (CheckBox) findViewById(R.id.sunday);

		// The vibration option is built in code rather than from the layout, and it is placed
		// first in mp3Group.
		vibrator = new RadioButton(this);
		if(SharedPreferencesUtil.getLocale(this).contains("zh"))
			vibrator.setText("振动");
		else
			vibrator.setText("Vibration");
		complete = (ImageView) findViewById(R.id.imageView1);
		cancel = (ImageView) findViewById(R.id.imageView2);
		mp3Group = (RadioGroup) findViewById(R.id.mp3Group);

		complete.setOnClickListener(this);
		cancel.setOnClickListener(this);

		sq = SqlHelper.getDatabase(this);
		Cursor alarmCursor = sq.query("alarm", null, null, null, null, null,
				null);
		// Only the first alarm row is read. Column indices 4, 6 and 7 are taken as bell name,
		// repeat text and vibrate flag ("1" means on).
		alarmCursor.moveToFirst();
		name=alarmCursor.getString(4);
		repeat=alarmCursor.getString(6);
		mp3Group.addView(vibrator);
		if(alarmCursor.getString(7).equals("1"))
			vibrator.setChecked(true);

		Log.d("",repeat);
		setFlags(repeat);
		alarmCursor.close();
		sq.close();
	}
	/**
	 * 获取选中铃声的名称
	 */
	private String getBellName(){
		for(int i=0;i<=myRadio.length-1;i++){
			if(myRadio[i].isChecked()){
				return myRadio[i].getText().toString();
			}
		}
		// null is returned when vibration is the checked button. The complete handler then stores
		// null for bell and path.
		return null;
	}
	
	/**
	 * 获取选中铃声的路径
	 */
	private String getPath(){
		for(int i=0;i<=myRadio.length-1;i++){
			if(myRadio[i].isChecked()){
				return myRadio[i].getPath().toString();
			}
		}
		return null;
	}
	
	/**
	 * 获得闹钟重复信息
	 */
	private String setRepeat() {
		// With Monday and Wednesday checked, this yields "星期一、三". With none checked it yields
		// "从不", and with all seven it yields "每天".
		StringBuffer buffer = new StringBuffer("星期");

		for (int i = 0; i <= 6; i++) {
			if (checkBox[i].isChecked())
				buffer.append(changeNum(i)).append("、");

		}

		// Removes the separator after the last day. If no box was checked, the text is discarded
		// below anyway.
		if (buffer.charAt(buffer.length() - 1) == '、')
			buffer.deleteCharAt(buffer.length() - 1);

		if (checkflags() == 0)
			buffer = new StringBuffer("从不");
		else if (checkflags() == 1)

			;
		else
			buffer = new StringBuffer("每天");
		return buffer.toString();
	}

	/**
	 * 统计选中的重复天数：0 表示没有，2 表示全部，1 表示部分
	 */
	private int checkflags() {
		int j = 0;
		for (int i = 0; i <= 6; i++)
			if (checkBox[i].isChecked())
				j += 1;

		if (j <= 0)
			return 0;
		else if (j >= 7)
			return 2;
		else 
			return 1;
	}
	/**
	 * 设置重复按钮的状态
	 */
	private void setFlags(String flags){
		if(flags.equals("从不")){
			for(int i=0;i<=6;i++)
				checkBox[i].setChecked(false);
		}
		else if(flags.equals("每天")){
			for(int i=0;i<=6;i++)
				checkBox[i].setChecked(true);
		}
		else {
			// Partial repeat text is parsed by finding each day character, so "星期一、三" checks
			// Monday and Wednesday.
			for(int i=0;i<=6;i++){
				if(flags.indexOf(changeNum(i))>=0){
					checkBox[i].setChecked(true);
				}
			}
		}
	}
	/**
	 * 把数字变中文星期
	 * @param num 数字
	 * @return 汉字
	 */
	private String changeNum(int num) {
		// Index 0 is Monday and 6 is Sunday, matching the checkBox order. Any other value gives
		// null.
		String c = null;
		switch (num) {
		case 0:
			c = "一";
			break;
		case 1:
			c = "二";
			break;
		case 2:
			c = "三";
			break;
		case 3:
			c = "四";
			break;
		case 4:
			c = "五";
			break;
		case 5:
			c = "六";
			break;
		case 6:
			c = "日";
			break;
		default:
			break;
		}
		return c;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.imageView1:
			sq=SqlHelper.getDatabase(this);
			ContentValues values = new ContentValues();
			values.put("bell", getBellName());
			values.put("path", getPath());
			values.put("repeat", setRepeat());
			values.put("vibrate", vibrator.isChecked()==true?"1":"0");
			
			// With no where-clause, the chosen settings apply to every alarm row.
			sq.update("alarm",values, null,null);
			sq.close();
			break;
		}
		// Runs for both complete and cancel, so cancel leaves the database untouched but still
		// leaves the screen.
		if(LanrirelActivity.RawMp3.isPlaying())
			LanrirelActivity.RawMp3.stop();
		LanrirelActivity.viewList
		.remove(LanrirelActivity.viewList.size()-1);

		LanrirelActivity.viewList
		.remove(LanrirelActivity.viewList.size()-1);
		
		LanrirelActivity.toNextAct(DrinkListActivity.class,1);
	}
	/**
	 * 继承单选按钮，增加一个存储铃声路径的成员变量
	 *
	 */
	class MyRadio extends RadioButton{
		/**
		 * The resource URI of this ringtone; getPath().toString() is what gets saved as the alarm
		 * path.
		 */
		private Uri path;
		public MyRadio(Context context,String path) {
			super(context);
			this.path=Uri.parse(path);
		}
		public Uri getPath(){
			return path;
		}
	}
	/**
	 * 单选按钮监听类，当单选按钮状态改变的时候，提供相应铃声的播放。
	 *
	 */
	class CheckChange implements CompoundButton.OnCheckedChangeListener{
		private Uri path;
		public CheckChange(String path) {
			super();
			this.path=Uri.parse(path);
		}
		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			if(isChecked==true){
				try {
					// reset puts the shared player back to idle so that a new data source can be
					// set while another preview is loaded or playing. prepare loads the resource
					// synchronously before start.
					LanrirelActivity.RawMp3.reset();
					LanrirelActivity.RawMp3.setDataSource(SetAlarmActivity.this, path);
					LanrirelActivity.RawMp3.prepare();
					LanrirelActivity.RawMp3.start();
					Log.d("",path+"   "+path.toString());
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		
	}

}
