/*
 * Calls MyANEExtension functions through an AirRuntime host and reads the effects back from
 * Robolectric shadows of the vibrator, alarm and notification services. notificationSend schedules
 * an RTC_WAKEUP alarm whose PendingIntent posts the notification when it is sent. The posted
 * notification's content intent, started in a fresh host, makes init report the notification
 * launch. A second send with the same id replaces the earlier alarm.
 */
package com.sy599.ane.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.AirRuntime;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Vibrator;

import java.util.List;

import net.sy599.mine.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

	private static final String EXTENSION = "com.sy599.appPatch.ane.MyANEExtension";
	private final AirRuntime air = new AirRuntime();
	private AlarmManager alarms;
	private NotificationManager notifications;

	@Before
	public void startHost() {
		// Starts with no launch intent; the host must be started before the services are looked up
		// from air.activity.
		air.startHost(null);
		alarms = (AlarmManager) air.activity.getSystemService(Context.ALARM_SERVICE);
		notifications = (NotificationManager) air.activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void vibrationVibratesThatLong() throws Exception {
		air.call(EXTENSION, "vibration", 300);
		Vibrator vibrator = (Vibrator) air.activity.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(300, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void alarmPostsANotificationThatRelaunchesTheApp() throws Exception {
		// The time goes in as a double, as an ActionScript Number, and must come back as the
		// alarm's trigger time truncated to long.
		double when = System.currentTimeMillis() + 60000;
		air.call(EXTENSION, "notificationSend", 7, when, "出征", "粮草已到");
		ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertEquals((long) when, alarm.getTriggerAtMs());

		// Sends the alarm by hand, then idles the main looper so the delivery completes before
		// notification 7 is read.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification posted = shadowOf(notifications).getNotification(7);
		assertEquals(R.drawable.ic_launcher, posted.icon);
		assertEquals("出征", posted.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("粮草已到", posted.extras.getString(Notification.EXTRA_TEXT));

		// The saved relaunch intent starts a second host, whose init then returns the startup flag
		// "notification".
		Intent relaunch = shadowOf(posted.contentIntent).getSavedIntent();
		AirRuntime relaunched = new AirRuntime();
		relaunched.startHost(relaunch);
		assertEquals("notification", relaunched.call(EXTENSION, "init").getAsString());
	}

	@Test
	public void secondSendReplacesTheFirstAndCancelRemovesBoth() throws Exception {
		air.call(EXTENSION, "notificationSend", 7, 1000.0, "a", "first");
		// Reusing id 7 leaves a single alarm, with the later time and the second text in its msg
		// extra.
		air.call(EXTENSION, "notificationSend", 7, 2000.0, "a", "second");
		List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
		assertEquals(1, scheduled.size());
		assertEquals(2000, scheduled.get(0).getTriggerAtMs());
		assertEquals("second", shadowOf(scheduled.get(0).operation).getSavedIntent().getStringExtra("msg"));

		scheduled.get(0).operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		// Cancel removes both the pending alarm and the posted notification for that id.
		air.call(EXTENSION, "notificationCancel", 7);
		assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
		assertNull(shadowOf(notifications).getNotification(7));
	}
}
