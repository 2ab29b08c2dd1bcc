/*
 * Checks that the TalkingData extension's init, tracking and exception functions reach TCAgent,
 * reading what it would send from its log lines under the tag TCAgent in call order.
 */
package net.sy599.talkingdata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import air.AirRuntime;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TalkingDataExtensionTest {

	private static final String EXTENSION = "net.sy599.talkingdata.Extension";

	@Test
	public void initTrackingAndExceptionsReachTheAgent() throws Exception {
		AirRuntime air = new AirRuntime();
		air.startHost(null);
		// init gives the first two log lines: the package name and the uncaught-exception
		// reporting switch.
		air.call(EXTENSION, "init");
		air.call(EXTENSION, "addTracking", "level_up");
		air.call(EXTENSION, "addException", "boom");
		// With no argument, the test expects the out-of-bounds exception from reading the missing
		// argument to be reported rather than thrown.
		air.call(EXTENSION, "addException");

		List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("TCAgent");
		assertEquals("init net.sy599.mine", sent.get(0).msg);
		assertEquals("reportUncaughtExceptions true", sent.get(1).msg);
		assertEquals("event level_up label 触发事件标签", sent.get(2).msg);
		// startsWith, because the logged message goes on with the stack trace.
		assertTrue(sent.get(3).msg.startsWith("error java.lang.RuntimeException: boom"));
		assertTrue(sent.get(4).msg.startsWith("error java.lang.ArrayIndexOutOfBoundsException"));
	}
}
