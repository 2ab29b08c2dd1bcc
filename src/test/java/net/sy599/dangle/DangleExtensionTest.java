/*
 * Drives the Dangle extension through AirRuntime, which hosts an activity, calls extension
 * functions by name and records status events in air.events. The assertions read each event as its
 * code and level joined by a space. Login goes through the AlertDialog the sign-in SDK shows. The
 * helper fills and clicks that dialog, then drains the main looper before anything is checked.
 */
package net.sy599.dangle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.AirRuntime;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DangleExtensionTest {

	private static final String EXTENSION = "net.sy599.dangle.Extension";
	private final AirRuntime air = new AirRuntime();

	/**
	 * Runs before every test, so each one starts with a hosted activity and an initialised
	 * extension, which login and logout need.
	 */
	@Before
	public void init() throws Exception {
		air.startHost(null);
		air.call(EXTENSION, "init");
	}

	/**
	 * Uses the latest AlertDialog, so it must follow the "login" call that shows it. The dialog's
	 * custom view is the name field.
	 */
	private void login(String name, int button) throws Exception {
		air.call(EXTENSION, "login");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(button).performClick();
		// Idling the main looper runs work posted by the button handler, such as toasts and
		// events, before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void loginWithANameSendsUidAndSession() throws Exception {
		login("zhao", DialogInterface.BUTTON_POSITIVE);
		assertEquals(1, air.events.size());
		// The failure message is the event itself. The UID must be all digits and the session id
		// word characters only.
		assertTrue(air.events.get(0), air.events.get(0).matches("login_success UID==\\d+&SESSIONID==\\w+"));
	}

	@Test
	public void emptyNameOrCancelSendsLoginCancel() throws Exception {
		// A blank name is trimmed to empty and fails like a cancel, so both attempts must give the
		// same login_cancel event.
		login("  ", DialogInterface.BUTTON_POSITIVE);
		login("zhao", DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Arrays.asList("login_cancel 取消", "login_cancel 取消"), air.events);
		assertEquals("用户登陆失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logoutSendsEventAfterLoginAndToastsBefore() throws Exception {
		air.call(EXTENSION, "logout");
		// Logging out before any login gives only a toast and no event.
		assertEquals("登出失败", ShadowToast.getTextOfLatestToast());
		assertTrue(air.events.isEmpty());

		login("zhao", DialogInterface.BUTTON_POSITIVE);
		air.call(EXTENSION, "logout");
		// Index 1 because the login_success event from the login is at index 0.
		assertEquals("logout 注销登录", air.events.get(1));
	}

	@Test
	public void toolBarAndExitReachTheSdk() throws Exception {
		// Clearing first keeps the log lines from init out of the joined string.
		ShadowLog.clear();
		air.call(EXTENSION, "showToolBar");
		air.call(EXTENSION, "hideToolBar");
		air.call(EXTENSION, "exit");
		StringBuilder sdk = new StringBuilder();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Dorrevik")) {
			sdk.append(item.msg).append(' ');
		}
		// The calls must reach the SDK's resume, pause and destroy in that order. Each message is
		// followed by a space, which explains the trailing space.
		assertEquals("resume pause destroy ", sdk.toString());
	}
}
