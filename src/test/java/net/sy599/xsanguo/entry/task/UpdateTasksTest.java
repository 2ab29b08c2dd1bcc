/*
 * Each test serves example/update-server from a local HTTP server on a free port. It calls
 * MyANEExtension.checkUpdate with both update addresses pointing there, then checks the files
 * written under the activity's external files folder "gamedata", the text of the latest dialog and
 * the events in air.events. Network state is faked through the ConnectivityManager shadow before
 * each call. Every dialog button is pressed through clickOk, which waits with AirRuntime.settle
 * for the work the press starts.
 */
package net.sy599.xsanguo.entry.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import air.AirRuntime;
import android.app.Activity;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import net.sy599.xsanguo.entry.SanGuoEntry;
import net.sy599.xsanguo.entry.tools.Utils;
import net.sy599.xsanguo.entry.tools.ZWaitDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import updateserver.UpdateServer;

/** The branches of the update tasks, through checkUpdate against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTasksTest {

	private final AirRuntime air = new AirRuntime();
	private HttpServer server;
	private Activity activity;
	private File data;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back in checkUpdate. tearDown must stop
		// the server so each test gets its own.
		server = UpdateServer.start(new File("example/update-server"), 0);
		activity = air.startHost(null);
		data = new File(activity.getExternalFilesDir(null), "gamedata");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void checkUpdate(int commonVersion, boolean if30MPatch) throws Exception {
		// The address ends with a slash, so paths, such as the "missing/" appended in one test,
		// can be added to it.
		String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		air.call("com.sy599.appPatch.ane.MyANEExtension", "checkUpdate", 1, commonVersion,
				address, address, "gamedata", if30MPatch);
	}

	private void setNetwork(int type) {
		// A negative type stands for no active network at all.
		NetworkInfo info = type < 0 ? null
				: ShadowNetworkInfo.newInstance(DetailedState.CONNECTED, type, 0, true, true);
		shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
	}

	private String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Ids are looked up by name through Utils.findResId, as with the charge screen.
		return ((TextView) dialog.findViewById(Utils.findResId(activity, "id", "zdialog_msg")))
				.getText().toString();
	}

	private void clickOk() throws Exception {
		ShadowDialog.getLatestDialog()
				.findViewById(Utils.findResId(activity, "id", "zdialog_btn_ok")).performClick();
		// Clicking starts work that must finish before the next dialog or event is checked.
		AirRuntime.settle();
	}

	@Test
	public void aVersionAlreadyLocalIsSkipped() throws Exception {
		checkUpdate(1, false);
		assertFalse(new File(data, "one.txt").exists());
		assertTrue(new File(data, "two.txt").exists());
		// the wait dialogs' threads end once the dialogs are dismissed
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			// Threads are picked out by a ZWaitDialog frame in their stack. Each has 5 seconds to
			// end after its dialog is dismissed.
			if (Arrays.toString(thread.getValue()).contains(ZWaitDialog.class.getName())) {
				thread.getKey().join(5000);
				assertFalse(thread.getKey().isAlive());
			}
		}
	}

	@Test
	public void aPartialDownloadResumesWithARangeRequestAndACompleteOneIsKept() throws Exception {
		String swf = new String(Files.readAllBytes(new File("example/update-server/2/game.swf").toPath()));
		// the complete one is asked for the bytes after its end, and the server answers 416
		for (String partial : new String[] {"PARTIAL", swf}) {
			// These preferences mark version 2 as interrupted in the middle of download, so
			// checkUpdate resumes from temp.swf in the external cache folder instead of starting
			// over.
			activity.getPreferences(Activity.MODE_PRIVATE).edit().putInt("apk_common_version", 1)
					.putInt("downloading_common_version", 2).remove("common_version").commit();
			new File(data, "game.swf").delete();
			Files.write(new File(activity.getExternalCacheDir(), "temp.swf").toPath(),
					partial.getBytes());
			checkUpdate(1, false);
			// For "PARTIAL", 7 bytes are kept and a request for bytes 7 onward supplies the rest.
			// For the complete file, substring gives "", so it must come out unchanged after the
			// server's 416.
			assertEquals(partial + swf.substring(partial.length()),
					new String(Files.readAllBytes(new File(data, "game.swf").toPath())));
		}
	}

	@Test
	public void thePatchTasksWithoutCommonVersionXmlShowTheUpdateFailedDialog() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		checkUpdate(2, true);
		// Pointing the common address at a folder that does not exist makes the fetch of the
		// version XML fail once the first dialog is confirmed.
		SanGuoEntry.addressCommon += "missing/";
		clickOk();
		assertEquals("更新组件失败，请重连！", dialogText());
		// The level patch path must end in the same failure dialog and, like the update, send no
		// event.
		air.call("com.sy599.appPatch.ane.MyANEExtension", "checkLevelPatch");
		clickOk();
		assertEquals("更新组件失败，请重连！", dialogText());
		assertEquals(0, air.events.size());
	}

	@Test
	public void noNetworkGivesTheConnectFailedDialogWhoseReconnectChecksAgain() throws Exception {
		setNetwork(-1);
		checkUpdate(0, false);
		assertEquals("主公，连接失败，请检查手机网络后重连！", dialogText());
		assertEquals(0, air.events.size());

		setNetwork(ConnectivityManager.TYPE_WIFI);
		clickOk();
		// The reconnect button must run the check again, now on wifi, and finish with one event
		// carrying the data folder's path.
		assertEquals(Arrays.asList("checkUpdateComplete " + data.getPath()), air.events);
	}

	@Test
	public void the30MPatchAsksWithoutWifiAndItsReconnectRetriesIt() throws Exception {
		setNetwork(ConnectivityManager.TYPE_MOBILE);
		checkUpdate(2, true);
		assertEquals("欢迎您踏入《热血神将》的世界，将为您更新数据包，建议在WIFI环境下更新！", dialogText());

		// Confirming the wifi suggestion with no network must give the connect-failed dialog
		// instead of downloading.
		setNetwork(-1);
		clickOk();
		assertEquals("连接失败，请检查手机网络后重连！", dialogText());

		setNetwork(ConnectivityManager.TYPE_MOBILE);
		clickOk();
		assertEquals(Arrays.asList("checkUpdateComplete " + data.getPath()), air.events);
		// m30.txt shows that the 30M patch was fetched on the retry.
		assertTrue(new File(data, "m30.txt").exists());
	}
}
