/*
 * Shows the checkindex layout and does nothing else.
 */
package com.lanrirel.checkactivity;

import android.app.Activity;
import android.os.Bundle;

import my.bravimex.lanrirel.R;

/**
 * The Check tab's screen.
 */
public class CheckActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.checkindex);
	}
}
