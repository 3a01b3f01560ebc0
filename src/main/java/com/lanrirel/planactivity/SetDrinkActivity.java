/*
 * Lets the user create or edit a drink reminder row in the "alarm" table, setting time, quantity,
 * note, bell, repeat days and vibration. onCreate builds the wheels and bell lists, and if a "num"
 * extra is present it loads that row; otherwise num stays -1 and saving inserts a new row. Every
 * dialog button routes through DiaLogOnCli, which changes the shared fields bellname, path,
 * explainIndex, flags and flagstemp. The activity's onClick writes those fields to the database
 * and then swaps the content to DrinkListActivity through LanrirelActivity's static view stack.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.sqlhelper.SqlHelper;
import com.view.WheelView.ArrayWheelAdapter;
import com.view.WheelView.WheelView;

import java.io.File;
import java.io.IOException;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.IndexActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

public class SetDrinkActivity extends Activity implements View.OnClickListener{
	private MyWheelView wv1, wv2, wv3;
	private LinearLayout wheelview1, wheelview2, wheelview3;
	private TextView alarmbell,frequency;
	private LinearLayout pretermit, belllin, frequencylin;
	private EditText explain;
	private CheckBox vibrate;
	private ImageView complete,cancel;
	private Cursor cursor,alarmCursor;	
	private SQLiteDatabase sq;
	private File f ;
	private File[] file;
	private AlertDialog.Builder bellAlertDialog;
	private CharSequence[] systembell;
	private MediaPlayer RawMp3;
	private StringBuffer buffer;
	private String bellname,path;
	/**
	 * Action codes for DiaLogOnCli: each dialog button or list gets a listener built with one of
	 * these, and onClick switches on it.
	 */
	private static final int NOTHING = 0;
	private static final int SELECTSDBELL = 1;
	private static final int SELECTSYSTEMBELL = 2;
	private static final int CONFIRMBELL = 3;
	private static final int CONFIRMFRE = 4;
	private static final int SYSTEMORSD = 5;
	private static final int EXPLAIN = 6;
	private static final int CONFIRMEXPLAIN = 7;
	private static final String rootPath = "/system/media/audio/alarms";
	/**
	 * Column order fixes the indexes used in initialData: alarmtime 0, quantity 1, content 2, bell
	 * 3, path 4, repeat 5, vibrate 6.
	 */
	private static final String[] cols = {"alarmtime",  "quantity", "content", "bell", "path", "repeat",  "vibrate"};
	private final static CharSequence[] sdOrSystem = {"音乐", "歌曲"};
	private String[] explainString;
	/**
	 * num is -1 unless an extra supplies a row id, and onClick inserts when it is negative and
	 * updates otherwise.
	 */
	private int num = -1, explainIndex = 0;
	/**
	 * flags is handed straight to the multi-choice dialog, which writes ticks into it as they
	 * happen; flagstemp keeps the last confirmed state so cancel can restore it.
	 */
	private boolean[] flags = { true, true, true, true, true, true, true};//for DaliogList;
	private boolean[] flagstemp = { true, true, true, true, true, true, true};//for DaliogList;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setdrink);
		
		initial();
		f=new File(rootPath);
		// listFiles returns null when the directory is missing or unreadable, so an empty array
		// keeps the loops and file[which] lookups working.
		file=f.listFiles();
		if(file==null) file=new File[0];
		systembell = new CharSequence[file.length];
	    for (int i = 0; i <= file.length - 1; i++) {
			systembell[i] = file[i].getName();
		}
	    // With files present, the first one is the default bell, so a new reminder saved untouched
	    // still has a bell name and path.
	    if(file.length>0){
	    bellname=file[0].getName();
	  	alarmbell.setText(bellname);
	  	path = file[0].getPath();
	    }
		if(getIntent().getExtras()!=null ){
			num=getIntent().getExtras().getInt("num");
			// Runs after the default bell is set, so an edited row's stored bell and path replace
			// the default.
			initialData(num);
		}

		if(SharedPreferencesUtil.getLocale(this).contains("zh")){
			bellAlertDialog = new AlertDialog.Builder(SetDrinkActivity.this)
	        .setTitle("请选择");
			
		}else{
			bellAlertDialog = new AlertDialog.Builder(SetDrinkActivity.this)
	        .setTitle("Please select");
		}
		// The projection order matters: SELECTSDBELL reads index 1 (DISPLAY_NAME) and index 9
		// (DATA, the file path) from this cursor, which is kept open for the bell dialog and
		// closed in onDestroy.
		cursor =  this.getContentResolver().query(
				MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{
						MediaStore.Audio.Media._ID,
						MediaStore.Audio.Media.DISPLAY_NAME,
						MediaStore.Audio.Media.TITLE,
						MediaStore.Audio.Media.DURATION,
						MediaStore.Audio.Media.ARTIST,
						MediaStore.Audio.Media.ALBUM,
						MediaStore.Audio.Media.YEAR,
						MediaStore.Audio.Media.MIME_TYPE,
						MediaStore.Audio.Media.SIZE,
						MediaStore.Audio.Media.DATA},
					MediaStore.Audio.Media.MIME_TYPE+"=? or "+MediaStore.Audio.Media.MIME_TYPE+"=?",
					new String[]{"audio/mpeg","audio/x-ms-wma"},null);
		pretermit.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains("zh")){
					new AlertDialog.Builder(SetDrinkActivity.this).setTitle("请选择").
				    setSingleChoiceItems(R.array.explain, explainIndex , 
						     new DiaLogOnCli(EXPLAIN)).
						     setPositiveButton("確定",
						     new DiaLogOnCli(CONFIRMEXPLAIN)).
						     setNegativeButton("取消",null).
						     show();
				}else{
					new AlertDialog.Builder(SetDrinkActivity.this).setTitle("Please select").
					    setSingleChoiceItems(R.array.explain, explainIndex , 
							     new DiaLogOnCli(EXPLAIN)).
							     setPositiveButton("Confirm",
							     new DiaLogOnCli(CONFIRMEXPLAIN)).
							     setNegativeButton("Cancel",null).
							     show();
				}
				
			}});
		

		belllin.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				if(SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains("zh")){
					// Passing -1 leaves the choice unselected, so the first tap fires SYSTEMORSD
					// at once and opens the second-level list.
					bellAlertDialog.setSingleChoiceItems(sdOrSystem,-1,new DiaLogOnCli(SYSTEMORSD)).
					      setNegativeButton("取消", null).show();
				}else{
					bellAlertDialog.setSingleChoiceItems(sdOrSystem,-1,new DiaLogOnCli(SYSTEMORSD)).
				      setNegativeButton("Cancel", null).show();
				}
			}});
		
		
		
		frequencylin.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				if(SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains("zh")){
			     new AlertDialog.Builder(SetDrinkActivity.this).setTitle("请选择").
			           setMultiChoiceItems(R.array.week, flags, 
			        	   new DialogInterface.OnMultiChoiceClickListener(){

			     // Left empty because the dialog already updates the flags array itself; the
			     // result is read only when CONFIRMFRE runs.
			     public void onClick(DialogInterface dialog, int which,
					   boolean isChecked) {
		     }}).setPositiveButton("確定", new DiaLogOnCli(CONFIRMFRE)).
			     setNegativeButton("取消", new DiaLogOnCli(NOTHING)).show();
		      }else{
				new AlertDialog.Builder(SetDrinkActivity.this).setTitle("Please select").
		           setMultiChoiceItems(R.array.week, flags, 
		        	   new DialogInterface.OnMultiChoiceClickListener(){

		     public void onClick(DialogInterface dialog, int which,
				   boolean isChecked) {
	     }}).setPositiveButton("Confirm", new DiaLogOnCli(CONFIRMFRE)).
		     setNegativeButton("Cancel", new DiaLogOnCli(NOTHING)).show();
		     }
	
			}
	    });
	}
	
	private void initial(){
		wheelview1 = (LinearLayout) findViewById(R.id.wheelview1);
		wheelview2 = (LinearLayout) findViewById(R.id.wheelview2);
		wheelview3 = (LinearLayout) findViewById(R.id.wheelview3);

		// Each wheel gets its own background drawable, which MyWheelView puts back after the
		// superclass loads its resources.
		wv1 = new MyWheelView(this,R.drawable.part_3_c08leftbg);
		wv2 = new MyWheelView(this,R.drawable.part_3_c08bothtbg);
		wv3 = new MyWheelView(this,R.drawable.part_3_c08rightbg);

		explain = (EditText)findViewById(R.id.explain);
		alarmbell = (TextView)findViewById(R.id.alarmbell);
		frequency = (TextView)findViewById(R.id.frequency);
		pretermit = (LinearLayout)findViewById(R.id.pretermit);
		belllin = (LinearLayout)findViewById(R.id.belllin);
		frequencylin = (LinearLayout)findViewById(R.id.frequencylin);
		vibrate = (CheckBox)findViewById(R.id.checkBox1);
		complete = (ImageView)findViewById(R.id.complete);
		cancel = (ImageView)findViewById(R.id.cancel);

		RawMp3 = new MediaPlayer(); 
		complete.setOnClickListener(this);
		cancel.setOnClickListener(this);
		
		
		String[] hour = this.getResources().getStringArray(R.array.hour);
		String[] minute = this.getResources().getStringArray(R.array.mins);
		String[] quatity = this.getResources().getStringArray(R.array.quatity); 
		// same entries as the explain choice dialog, indexed by explainIndex
		explainString = this.getResources().getStringArray(R.array.explain);
		
		explain.setText(null);
		
		// Cyclic wheels wrap from the last entry to the first, so current item indexes are always
		// positions in the hour, mins and quatity arrays.
		wv1.setCyclic(true);
		wv2.setCyclic(true);
		wv3.setCyclic(true);
		wv1.setAdapter(new ArrayWheelAdapter<String>(hour));
		wv2.setAdapter(new ArrayWheelAdapter<String>(minute));	
		wv3.setAdapter(new ArrayWheelAdapter<String>(quatity));
		wheelview1.addView(wv1);
		wheelview2.addView(wv2);
		wheelview3.addView(wv3);
	}


	void initialData(int num){
		sq = SqlHelper.getDatabase(this);
		// num is concatenated into the where clause; moveToFirst is not checked, so the row is
		// expected to exist.
		alarmCursor = sq.query("alarm", cols, "num="+num, null, null, null, null);
		alarmCursor.moveToFirst();
		// alarmtime is stored as text and parsed to int; the hour and minute wheel positions come
		// from MyTableRow.toHour and toMinute of that value.
		wv1.setCurrentItem(MyTableRow.toHour(Integer.parseInt(alarmCursor.getString(0))));
		wv2.setCurrentItem(MyTableRow.toMinute(Integer.parseInt(alarmCursor.getString(0))));
		wv3.setCurrentItem(Integer.parseInt(alarmCursor.getString(1)));
		try {
			// If translating the stored content throws, the note is left empty instead of stopping
			// the screen from loading.
			explain.setText(IndexActivity.translateString(this,alarmCursor.getString(alarmCursor.getColumnIndex("content"))));
		} catch (Exception e) {
			explain.setText(null);
		}
		alarmbell.setText(alarmCursor.getString(3));
		path = alarmCursor.getString(4);
		frequency.setText(alarmCursor.getString(5));
		// Sets the dialog ticks from the stored repeat text so that reopening the repeat dialog
		// shows the saved days.
		setFlags(alarmCursor.getString(5));
		if(alarmCursor.getString(6).equals("1")){
		vibrate.setChecked(true);
		}
		alarmCursor.close();
		sq.close();
	}
	
	
	/**
	 * Counts the ticked days and returns 0 for none, 2 for all seven and 1 for anything in
	 * between; for example, three ticked days gives 1.
	 */
	private int checkflags(){
		int flagsstate,j=0;
		
		for (int i = 0; i <= 6; i++) {
			if(flags[i]){
			j++;
			}
		}
		if(j<=0){
			flagsstate=0;
		}else if(j>=7){
			flagsstate=2;
		}else{
			flagsstate=1;
		}
		return flagsstate;
	}
	
	/**
	 * Maps day index 0–6 to the single character used in repeat text; any other value returns
	 * null.
	 */
	private String changeNum(int num) {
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
		}
		return c;
	}

	/**
	 * Relies on flags and flagstemp starting all true: the "从不" text clears every day, "每天" keeps
	 * all seven, and any other text clears each day whose character is absent. For example, text
	 * holding only the characters for indexes 0 and 4 leaves just those two true.
	 */
	private void setFlags(String string) {
		if(string.equals("从不")){
			for (int i = 0; i <= 6; i++) {
				flags[i]=flagstemp[i]=false;}
			
		}else if(!string.equals("每天")){
			for (int i = 0; i <= 6; i++) {
				if(string.indexOf(changeNum(i)) < 0 ){
					flags[i]=flagstemp[i]=false;
				}
			}
		}
		
	}

	public void onClick(View v) {
		if(v.getId()==R.id.complete){
			String explainStr;
			ContentValues values = new ContentValues();
			// alarmtime is minutes since midnight, so wheel positions 8 and 30 give 8*60+30 = 510.
			int time = wv1.getCurrentItem()*60+wv2.getCurrentItem();
			values.put("alarmtime", time);
			values.put("quantity", wv3.getCurrentItem());
			// When editing with an empty note, the row's current value from column 3 of the full
			// table row is kept instead of being blanked.
			if(explain.getText().toString().equals("")&&num>0){
				sq = SqlHelper.getDatabase(this);
				Cursor cursorExp = sq.query("alarm", null, "num="+num, null, null, null, null);
				cursorExp.moveToFirst();
				explainStr = cursorExp.getString(3);
				cursorExp.close();
				sq.close();
			}else{
				explainStr = explain.getText().toString();
			}
			values.put("content", explainStr);
			sq = SqlHelper.getDatabase(this);
			// Bell, path, repeat and vibrate are saved as chosen; no day and every day are stored as
			// "从不" and "每天".
			values.put("bell", alarmbell.getText().toString());
			values.put("path", path);
			// Repeat is stored as the canonical words for none or all days, and as the displayed
			// day list otherwise.
			values.put("repeat", checkflags()==0?"从不":checkflags()==2?"每天":frequency.getText().toString());
			values.put("vibrate", vibrate.isChecked()?"1":"0");
			// Only new rows get a default note when empty, picked by time band: before 660
			// (11:00), 660–839, 840–959 (14:00–15:59), and 960 (16:00) onward.
			if(num<0){
				if(TextUtils.isEmpty(explainStr)){
					if(time<660){
						explainStr = this.getText(R.string.explain2).toString();
			    	}else if(time>=660&&time<840){
			    		explainStr = this.getText(R.string.explain3).toString();
			    	}else if(time>=840&&time<960){
			    		explainStr = this.getText(R.string.explain4).toString();
			    	}else if(time>=960){
			    		explainStr = this.getText(R.string.explain5).toString();
			    	}
					values.put("content", explainStr);
				}
				sq.insert("alarm", null, values);
			}else{
				sq.update("alarm", values, "num="+num, null);	
			}
			sq.close();
		}
		// Reached for both complete and cancel: two entries are popped from the shared view stack
		// before DrinkListActivity is shown, so the stack must hold at least two.
		LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
		LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
		LanrirelActivity.toNextAct(DrinkListActivity.class,1);
	}

	@Override
	protected void onDestroy() {
		// Releasing the player frees the preview playback started by SELECTSYSTEMBELL or
		// SELECTSDBELL.
		cursor.close();
		RawMp3.release();
		super.onDestroy();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (KeyEvent.KEYCODE_BACK == keyCode) {
	        	// Back shows the view just below the top of the stack and then pops the top, which
	        	// needs at least two entries.
	        	LanrirelActivity.contentlayout.removeAllViews();
	        	LanrirelActivity.contentlayout.addView(LanrirelActivity.viewList.get(LanrirelActivity.viewList.size()-2),
	        			ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
	        	LanrirelActivity.viewList.remove(LanrirelActivity.viewList.size()-1);
	            return true;
	        }
	        return super.onKeyDown(keyCode, event); 
	}	

	
	/**
	 * A single listener class for every dialog in this activity; the code given to the
	 * constructor, not the dialog, decides which branch of onClick runs.
	 */
	class DiaLogOnCli implements android.content.DialogInterface.OnClickListener {
		private int num;
		
		public DiaLogOnCli(int num) {
			super();
			this.num = num;
		}

		public void onClick(DialogInterface dialog, int which) {
			Log.d("esrping", ""+num);	
			switch(num){
			    case NOTHING:
			    	// The negative buttons of the bell and repeat dialogs both land here, so
			    	// cancel stops any preview and undoes unconfirmed day ticks.
			    	if (RawMp3.isPlaying()) {
						RawMp3.stop();
				    }
			    	for (int i = 0; i <= flagstemp.length-1; i++) {
						flags[i] = flagstemp[i];
					}
			    break;
			    case SYSTEMORSD:
			    	AlertDialog.Builder bellAlertDialog;
			        if(SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains("zh")){
			        	bellAlertDialog = new AlertDialog.Builder(SetDrinkActivity.this)
						.setTitle("请选择");	
					}else{
						bellAlertDialog = new AlertDialog.Builder(SetDrinkActivity.this)
						.setTitle("Please select");
					}
			        // The first chooser entry lists the system alarm files, and any other entry
			        // lists the MediaStore cursor by DISPLAY_NAME.
			        if(which == 0){
			        	bellAlertDialog.setSingleChoiceItems(systembell,-1,new DiaLogOnCli(SELECTSYSTEMBELL));
			        }else{
			        	bellAlertDialog.setSingleChoiceItems(cursor, -1,
						                              MediaStore.Audio.Media.DISPLAY_NAME, 
						                              new DiaLogOnCli(SELECTSDBELL));
			        }
					if(SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains("zh")){
							bellAlertDialog.setPositiveButton("確定", new DiaLogOnCli(CONFIRMBELL)).
							  setNegativeButton("取消", new DiaLogOnCli(NOTHING)).show();
					}else{
						bellAlertDialog.setPositiveButton("Confirm", new DiaLogOnCli(CONFIRMBELL)).
						  setNegativeButton("Cancel", new DiaLogOnCli(NOTHING)).show();
					}
					// The first-level chooser is closed so that only the new bell list stays on
					// screen.
					dialog.dismiss();
			    break;
			    case EXPLAIN:
			    	// Remembered here and used only when the positive button fires CONFIRMEXPLAIN;
			    	// it also preselects this entry the next time the dialog opens.
			    	explainIndex = which;
			    	Log.d("lanrirel", ""+which);
			    break;
			    case CONFIRMEXPLAIN:
			    	explain.setText(explainString[explainIndex]);
			    	break;
			
			    case CONFIRMBELL:
			    	if (RawMp3.isPlaying()) {
						RawMp3.stop();
				    }
			    	// path was already set by the selection; confirming only shows the chosen
			    	// name.
			    	alarmbell.setText(bellname);
			    break;
			    case SELECTSYSTEMBELL:
			    	// which is the position in systembell, which was built in the same order as
			    	// file, so the index matches.
			    	bellname=file[which].getName();
				    path = file[which].getPath();
				    
			        try {
				     	// reset comes first so setDataSource is legal even while a previous
				     	// preview is playing; a failure is only logged and leaves the chosen path
				     	// in place.
				     	RawMp3.reset();
			    	    RawMp3.setDataSource(path);
			    	    RawMp3.prepare();
			    	    RawMp3.start();
			         } catch (IllegalArgumentException e) {
				     e.printStackTrace();
			         } catch (IllegalStateException e) {
				     e.printStackTrace();
			        } catch (IOException e) {
				    e.printStackTrace();
			       }
			    break;
			    case SELECTSDBELL:
			    	// which is a row position in the filtered MediaStore cursor shown in the list.
			    	cursor.moveToPosition(which);
				    path = cursor.getString(9);
				    bellname = cursor.getString(1);
				      
			        try {
				    	RawMp3.reset();
			    	    RawMp3.setDataSource(path);
			    	    RawMp3.prepare();
			    	    RawMp3.start();
			        } catch (IllegalArgumentException e) {
				    e.printStackTrace();
			        } catch (IllegalStateException e) {
				    e.printStackTrace();
			        } catch (IOException e) {
				    e.printStackTrace();
			        }	
			    break;
			    case CONFIRMFRE:
			    	if (SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains(
							"zh")) {
					    buffer = new StringBuffer("星期");
			    	 } else
					   buffer = new StringBuffer("Weekly");

			    	  for (int i = 0 ; i <= flags.length-1; i++) {
						// Confirming copies the ticks into flagstemp, making them the state that a
						// later cancel restores.
						flagstemp[i] = flags[i];
						if(flags[i]){
							buffer.append(changeNum(i));
							buffer.append("、");
						}
			    	 }
			    	// The separator is appended after each day, so the trailing one is trimmed:
			    	// ticks at indexes 0 and 2 give the prefix, day 0, the separator and day 2.
			    	if(buffer.charAt(buffer.length()-1) == '、') {
					      buffer.deleteCharAt(buffer.length()-1);
					}
			    	if(checkflags() == 0){
					if (SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains(
							"zh")) {
						frequency.setText("从不");
					} else
						frequency.setText("Never");

				    }else if(checkflags() == 1){
					   frequency.setText(buffer); 
					   
				    }else{
					if (SharedPreferencesUtil.getLocale(SetDrinkActivity.this).contains(
							"zh")) {
						frequency.setText("每天");
					} else
						frequency.setText("Daily");
					
				    }
			    break;
			    
			}
		}
	}
	
	/**
	 * Keeps its background drawable in resId and sets it again each time the superclass
	 * initializes resources.
	 */
	class MyWheelView extends WheelView{
		private int resId;
		public MyWheelView(Context context,int resId) {
			super(context);
			this.resId = resId;
		}
		@Override
		public void initResourcesIfNecessary () {
			super.initResourcesIfNecessary (); 
			this.setBackgroundResource(resId);
		}		
	}

}
