/*
 * Builds one alarm list row in code: a numbered badge, the time, the amount, and edit and delete
 * labels separated by divider images, laid out horizontally and centered. Margins depend on screen
 * width, labels and time format depend on whether the saved locale contains zh, and the edit and
 * delete labels route clicks to onClick, which subclasses override. Callers fill the row through
 * setnumText, setTime and setQuantity.
 */
package com.lanrirel.planactivity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import my.bravimex.lanrirel.R;
import my.bravimex.lanrirel.SharedPreferencesUtil;

public class MyTableRow extends RelativeLayout implements View.OnClickListener {
	private int numTopMargin;
	private int conTopMargin;
	private int leftMargin;
	private final static int textSize = 20;
	private final static int textColor = 0xFF818181;
	private final static int textColor2 = 0xFF3E7DC0;
	private Context context;
	private LinearLayout linear;
	private TextView numText, time, quatity, edit, delete;
	private ImageView line_1, line_2;
	private RelativeLayout num;
	/**
	 * Record id of the row's alarm, read by subclasses when handling clicks.
	 */
	public int _ID;

	public MyTableRow(Context context, int _ID) {
		super(context);
		this.context = context;
		this._ID = _ID;
		// A default display exactly 540 pixels wide gets the larger margins; every other width
		// uses the smaller set.
		if((((Activity) context).getWindowManager().getDefaultDisplay().getWidth())==540){
			numTopMargin=19;
			conTopMargin=21;
			leftMargin=14;
		}else{
			numTopMargin=16;
			conTopMargin=14;
			leftMargin=10;
		}
		linear = new LinearLayout(context);
		linear.setOrientation(LinearLayout.HORIZONTAL);
		numText = new TextView(context);
		time = new TextView(context);
		quatity = new TextView(context);
		edit = new TextView(context);
		delete = new TextView(context);
		line_1 = new ImageView(context);
		line_2 = new ImageView(context);
		num = new RelativeLayout(context);
		line_1.setImageResource(R.drawable.part_3_c07bg08);
		line_2.setImageResource(R.drawable.part_3_c07bg08);
		numText.setTextSize(17);
		numText.setTextColor(textColor2);
		time.setTextColor(textColor);
		time.setTextSize(textSize);
		quatity.setTextColor(textColor);
		quatity.setTextSize(textSize);
		edit.setTextColor(textColor2);
		edit.setTextSize(textSize);
		delete.setTextColor(textColor2);
		delete.setTextSize(textSize);
		num.setBackgroundResource(R.drawable.part_3_c07icon03);
		// Only the edit and delete labels are clickable; both go to this row's onClick.
		edit.setOnClickListener(this);
		delete.setOnClickListener(this); 

		LinearLayout.LayoutParams numparam, timeparam, quatityparam, lineparam_1, lineparam_2, editparam, deleteparam;
		RelativeLayout.LayoutParams numtextparam;
		numtextparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numtextparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The number text sits centered inside the badge layout, which carries the icon03
		// background.
		num.addView(numText, numtextparam); 

		numparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		numparam.topMargin = numTopMargin;

		timeparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		timeparam.leftMargin = leftMargin;
		timeparam.topMargin = conTopMargin;

		quatityparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		quatityparam.leftMargin = leftMargin;
		quatityparam.topMargin = conTopMargin;

		lineparam_1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lineparam_1.leftMargin = leftMargin;	
		if (SharedPreferencesUtil.getLocale(context).contains("zh"))
			edit.setText("修改");
		else
			edit.setText("Modify");
		editparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		editparam.leftMargin = leftMargin;
		editparam.topMargin = conTopMargin;

		lineparam_2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lineparam_2.leftMargin = leftMargin;
		if (SharedPreferencesUtil.getLocale(context).contains("zh"))
			delete.setText("删除");
		else
			delete.setText("Delete");
		deleteparam = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		deleteparam.leftMargin = leftMargin;
		deleteparam.topMargin = conTopMargin;
		
		// The order of these addView calls sets the left-to-right order: badge, time, amount,
		// divider, edit, divider, delete.
		linear.addView(num, numparam);
		linear.addView(time, timeparam);
		linear.addView(quatity, quatityparam);
		linear.addView(line_1, lineparam_1);
		linear.addView(edit, editparam);
		linear.addView(line_2, lineparam_2);
		linear.addView(delete, deleteparam);

		RelativeLayout.LayoutParams linparam;
		linparam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		linparam.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(linear, linparam);
	}

	/**
	 * Empty here; subclasses decide what edit and delete do.
	 */
	@Override
	public void onClick(View v) {

	}

	public void setnumText(int i) {
		numText.setText(Integer.toString(i));
	}

	/**
	 * Takes a minute count and pads hours and minutes to two digits, e.g. 485 shows as 08:05 in
	 * English or with the zh hour and minute suffixes.
	 */
	public void setTime(int time) {
		if (SharedPreferencesUtil.getLocale(context).contains("zh"))
			this.time.setText((toHour(time) < 10 ? "0" : "") + Integer.toString(toHour(time)) + "时" + (toMinute(time) < 10 ? "0" : "") + Integer.toString(toMinute(time)) + "分");
		else
			this.time.setText((toHour(time) < 10 ? "0" : "") + Integer.toString(toHour(time)) + ":" + (toMinute(time) < 10 ? "0" : "") + Integer.toString(toMinute(time)));
	}

	/**
	 * Stored quantity is a step count: the shown amount is 200 ml plus 50 per step, e.g. 2 shows
	 * 300ml.
	 */
	public void setQuantity(int quantity) {
		quatity.setText( Integer.toString(quantity * 50 + 200) + "ml");
	} 

	/**
	 * Whole hours in a minute count, e.g. 125 gives 2.
	 */
	public static int toHour(int num) {
		return num / 60;
	}

	/**
	 * Minutes left over after the whole hours, e.g. 125 gives 5.
	 */
	public static int toMinute(int num) {
		return num % 60;
	}
}
