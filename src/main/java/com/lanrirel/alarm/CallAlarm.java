/*
 * Receives the alarm broadcast that MyAlarmManager schedules and starts AlarmAlert, copying the
 * alarm's num extra into a fresh bundle.
 */
package com.lanrirel.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

/**
 * 接受广播响铃时启动提醒界面
 */
public class CallAlarm extends BroadcastReceiver {

	private MyAlarmManager myAlarmManager;
	

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("Bravimex", "onReceive CallAlarm");
		Intent i = new Intent(context, AlarmAlert.class);
		Bundle bundle = intent.getExtras();
		int alarmNum = bundle.getInt("num");
		Bundle bundleRet = new Bundle();
		bundleRet.putString("STR_CALLER", "");
		bundleRet.putInt("num", alarmNum);
		Log.d("repeat", "repeat");
		i.putExtras(bundleRet);
		// A receiver's context is not an activity, so starting one from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
	}

}
