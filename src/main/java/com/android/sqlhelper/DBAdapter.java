/*
 * Opens the database through SqlHelper, reads the first row of the Schedule table and returns its
 * get-up, lunch and sleep columns as ints, closing the database before it returns.
 */
package com.android.sqlhelper;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Reads the Schedule row through SqlHelper.
 */
public class DBAdapter {
	private Context context;

	public DBAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The get-up, lunch and sleep times of the Schedule row, in that order, as minutes since
	 * midnight.
	 */
	public int[] getSchedule() {
		SQLiteDatabase sq = SqlHelper.getDatabase(context);
		Cursor cursor = sq.query("Schedule", new String[] { "getup", "lunch", "sleep" }, null,
				null, null, null, null);
		// Only the first row is read, so the table is expected to hold at least one row.
		cursor.moveToFirst();
		int[] time = { cursor.getInt(0), cursor.getInt(1), cursor.getInt(2) };
		sq.close();
		return time;
	}
}
