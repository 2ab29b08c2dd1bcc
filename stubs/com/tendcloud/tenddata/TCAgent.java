// Stand-in for TalkingData's analytics agent (not served by any registry): it sends nothing and
// logs under the tag "TCAgent" what it would send.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

	private static final String TAG = "TCAgent";

	private static Context appContext;

	public static void init(Context context) {
		appContext = context.getApplicationContext();
		Log.i(TAG, "init " + appContext.getPackageName());
	}

	/** Reports an uncaught exception, then hands it on to the handler that was there before. */
	public static void setReportUncaughtExceptions(boolean report) {
		Log.i(TAG, "reportUncaughtExceptions " + report);
		if (!report) {
			return;
		}
		final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread thread, Throwable error) {
				onError(appContext, error);
				if (previous != null) {
					previous.uncaughtException(thread, error);
				}
			}
		});
	}

	public static void onEvent(Context context, String eventId, String eventLabel) {
		Log.i(TAG, "event " + eventId + " label " + eventLabel);
	}

	public static void onError(Context context, Throwable error) {
		Log.i(TAG, "error " + error + "\n" + Log.getStackTraceString(error));
	}
}
