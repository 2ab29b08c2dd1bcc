/*
 * Schedules and cancels alarms that AlarmReceiver turns into notifications, through one lazily
 * created instance. init must be called with an FREContext before send or cancel, since every call
 * reaches the Android context through that context's activity.
 */
package com.sy599.ane.notification;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.adobe.fre.FREContext;

public class AlarmSender {

	private static AlarmSender _instance;
	private FREContext _context;

	private AlarmSender() {
	}

	public static AlarmSender getInstance() {
		if (_instance == null) {
			_instance = new AlarmSender();
		}
		return _instance;
	}

	public void init(FREContext context) {
		_context = context;
	}

	public void send(int id, long time, String title, String msg) {
		Intent intent = new Intent(getContext(), AlarmReceiver.class);
		intent.putExtra("id", id);
		intent.putExtra("title", title);
		intent.putExtra("msg", msg);
		intent.putExtra("appPackage", getContext().getPackageName());
		// Using id as the request code keeps alarms apart. FLAG_UPDATE_CURRENT lets a later send
		// with the same id replace the extras, and AlarmManager then replaces the earlier alarm.
		PendingIntent sender = PendingIntent.getBroadcast(getContext(), id,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);

		AlarmManager am = (AlarmManager) getContext().getSystemService(
				Context.ALARM_SERVICE);
		// time is wall-clock milliseconds, and the alarm wakes the device.
		am.set(AlarmManager.RTC_WAKEUP, time, sender);
	}

	public void cancel(int id) {

		// Intent matching ignores extras, so this bare intent with the same id finds the
		// PendingIntent made in send.
		Intent intent = new Intent(getContext(), AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(getContext(), id,
				intent, 0);

		AlarmManager am = (AlarmManager) getContext().getSystemService(
				Context.ALARM_SERVICE);
		am.cancel(sender);

		NotificationManager notificationManager = (NotificationManager) getContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Also removes a notification already posted under this id.
		notificationManager.cancel(id);
	}

	public Context getContext() {
		return _context.getActivity();
	}
}
