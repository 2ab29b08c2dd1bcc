/*
 * Checks that init returns the launch intent's startupFlag extra, or null when the host starts
 * without one.
 */
package com.sy599.appPatch.ane;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import air.AirRuntime;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitFunctionTest {

	private static final String EXTENSION = "com.sy599.appPatch.ane.MyANEExtension";

	@Test
	public void initReturnsTheLaunchIntentsStartupFlag() throws Exception {
		AirRuntime plain = new AirRuntime();
		plain.startHost(null);
		assertNull(plain.call(EXTENSION, "init").getAsString());

		// The extension keeps its context in a static field, so it is cleared here for the second
		// host to get its own.
		MyANEExtension.context = null;
		AirRuntime fromNotification = new AirRuntime();
		fromNotification.startHost(new Intent().putExtra("startupFlag", "notification"));
		assertEquals("notification", fromNotification.call(EXTENSION, "init").getAsString());
	}
}
