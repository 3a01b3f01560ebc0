/*
 * Entry menu for the plan section with two image buttons that show a pressed image on touch and
 * act on release. The first opens SuggestActivity; the second checks the alarm table and opens
 * DrinkListActivity when it holds any row, or shows a no-record toast and opens MakeIndexActivity
 * when it is empty.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.sqlhelper.SqlHelper;

import my.bravimex.lanrirel.LanrirelActivity;
import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

public class PlanActivity extends Activity implements View.OnTouchListener {
	ImageView iv1, iv2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.planindex);
		initial();
	}

	void initial() {
		iv1 = (ImageView) findViewById(R.id.part_3_c01menu01);
		iv2 = (ImageView) findViewById(R.id.part_3_c01menu02);
		iv1.setOnTouchListener(this);
		iv2.setOnTouchListener(this);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Down shows the pressed image; up restores it and navigates.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (v.getId() == R.id.part_3_c01menu01)
				iv1.setImageResource(R.drawable.part_3_c01menu01sel);
			else
				iv2.setImageResource(R.drawable.part_3_c01menu02sel);
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			if (v.getId() == R.id.part_3_c01menu01) {
				iv1.setImageResource(R.drawable.part_3_c01menu01);
				LanrirelActivity.toNextAct(SuggestActivity.class);
			} else {
				iv2.setImageResource(R.drawable.part_3_c01menu02);
				SQLiteDatabase sq = SqlHelper.getDatabase(PlanActivity.this);
				Cursor cursor = sq.query("alarm", null, null, null, null, null,
						null);
				// One row is enough to choose the list screen; the cursor is only tested for
				// emptiness.
				if (cursor.moveToFirst())
					LanrirelActivity.toNextAct(DrinkListActivity.class);
				else {
					if (SharedPreferencesUtil.getLocale(PlanActivity.this)
							.contains("zh")) {
						Toast.makeText(PlanActivity.this, "没有闹钟记录",
								1000).show();
					} else
						Toast.makeText(PlanActivity.this, "No alarm record",
								1000).show();
					LanrirelActivity.toNextAct(MakeIndexActivity.class);
				}
				cursor.close();
				sq.close();
			}
		}
		// Returning true for every event, including down, keeps later events such as up coming to
		// this listener; actions other than down and up change nothing, so a cancelled touch
		// leaves the pressed image.
		return true;
	}
}
