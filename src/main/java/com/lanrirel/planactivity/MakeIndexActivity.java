/*
 * Offers two choices: one button opens ScheduleActivity, the other wipes the plan by cancelling
 * every alarm and deleting the database, then drops two page entries from
 * LanrirelActivity.viewList and opens DrinkListActivity.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.android.sqlhelper.SqlHelper;
import com.lanrirel.alarm.MyAlarmManager;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;

public class MakeIndexActivity extends Activity implements View.OnClickListener {
	ImageView iv1, iv2;
	MyAlarmManager myAlarmManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.makeindex);
		initial();
	}

	void initial() {
		iv1 = (ImageView) findViewById(R.id.part_3_cbtn04);
		iv2 = (ImageView) findViewById(R.id.part_3_cbtn05);
		myAlarmManager = new MyAlarmManager(this);
		iv1.setOnClickListener(this);
		iv2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.part_3_cbtn04)
			LanrirelActivity.toNextAct(ScheduleActivity.class);
		else {
			// This branch covers part_3_cbtn05 and any other view using this listener.
			myAlarmManager.deleteAllAlarm(); // 删除所有闹钟 
			SqlHelper.deleteDatabase(this); // 清空数据库
			LanrirelActivity.viewList
					.remove(LanrirelActivity.viewList.size() - 1); // 从页面列表中移除最后两个页面
			LanrirelActivity.viewList
					.remove(LanrirelActivity.viewList.size() - 1);
			LanrirelActivity.toNextAct(DrinkListActivity.class);
		}
	}
}
