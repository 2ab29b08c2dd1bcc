/*
 * Builds and posts a notification from a broadcast's id, title, message and package extras.
 * Tapping it opens that package's launch activity with a startupFlag extra. A toast appears on
 * each receipt. pinfo tracks the stage reached, so any exception shows that stage in a second
 * toast.
 */
package com.sy599.ane.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import net.sy599.mine.R;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Toast.makeText(context, "热血通知", Toast.LENGTH_SHORT).show();
		String pinfo = "获取数据开始！";
		try {
			// A missing id defaults to 0, which is the notification id used in notify below.
			int id = intent.getIntExtra("id", 0);
			String notiTitle = intent.getStringExtra("title");
			String notiMsg = intent.getStringExtra("msg");
			String appPackage = intent.getStringExtra("appPackage");

			pinfo = "获取完数据！" + notiMsg;

			NotificationManager userNotificationManager = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification(
					R.drawable.spay_recharge_background, notiMsg,
					System.currentTimeMillis());
			notification.defaults = Notification.DEFAULT_SOUND;
			// Replaces the icon passed to the constructor.
			notification.icon = R.drawable.ic_launcher;

			Intent launchIntent = context.getPackageManager()
					.getLaunchIntentForPackage(appPackage);
			launchIntent.putExtra("startupFlag", "notification");
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
					launchIntent, 0);

			notification.setLatestEventInfo(context, notiTitle, notiMsg,
					pendingIntent);

			pinfo = "发送通知开始！";
			// Reusing an id replaces the notification already shown under it.
			userNotificationManager.notify(id,  notification);  
		} catch (final Exception e) {
			Toast.makeText(context, pinfo, Toast.LENGTH_SHORT).show();
		}
	}

}
