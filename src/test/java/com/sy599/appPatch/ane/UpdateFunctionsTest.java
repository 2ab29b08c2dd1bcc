/*
 * Runs the update functions through an AirRuntime host against UpdateServer, which serves
 * example/update-server. The game data folder is gamedata under the app's external files
 * directory. checkUpdate downloads into that folder and reports through air.events. The
 * checkLevelPatch and assetsFileLoad tests run a checkUpdate first.
 */
package com.sy599.appPatch.ane;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import air.AirRuntime;
import android.app.Dialog;

import com.adobe.fre.FREByteArray;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.sy599.xsanguo.entry.tools.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import updateserver.UpdateServer;

/** checkUpdate, checkLevelPatch and assetsFileLoad against the stand-in update server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateFunctionsTest {

	private static final String EXTENSION = "com.sy599.appPatch.ane.MyANEExtension";

	private final AirRuntime air = new AirRuntime();
	private HttpServer server;
	private File data;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which checkUpdate reads back to build the
		// address.
		server = UpdateServer.start(new File("example/update-server"), 0);
		data = new File(air.startHost(null).getExternalFilesDir(null), "gamedata");
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private void checkUpdate(boolean if30MPatch) throws Exception {
		String address = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// Both address arguments point at the local server, followed by the folder name and the
		// 30M-patch flag.
		air.call(EXTENSION, "checkUpdate", 1, 0, address, address, "gamedata", if30MPatch);
	}

	@Test
	public void checkUpdateDownloadsEachNewerVersionThenTheNextRunNothing() throws Exception {
		checkUpdate(true);
		String[] files = data.list();
		Arrays.sort(files);
		// The version files land in the data folder, and a single event reports completion with
		// that folder's path.
		assertArrayEquals(new String[] {"game.swf", "m30.txt", "one.txt", "two.txt"}, files);
		assertEquals(Arrays.asList("checkUpdateComplete " + data.getPath()), air.events);

		// The downloaded files are deleted, but the second run still downloads nothing and fires
		// the same completion event, so what was installed is remembered apart from the files.
		for (File file : data.listFiles()) {
			file.delete();
		}
		checkUpdate(true);
		assertEquals(0, data.list().length);
		assertEquals(2, air.events.size());
		assertEquals(air.events.get(0), air.events.get(1));
	}

	@Test
	public void checkLevelPatchAsksThenDownloadsTheLevelPatchOnce() throws Exception {
		checkUpdate(false);
		air.call(EXTENSION, "checkLevelPatch");
		Dialog prompt = ShadowDialog.getLatestDialog();
		// Confirms the prompt; settle lets the download and its event finish before the checks.
		prompt.findViewById(Utils.findResId(air.activity, "id", "zdialog_btn_ok")).performClick();
		AirRuntime.settle();
		// This is the second event, after checkUpdate's own.
		assertEquals("checkUpdateComplete LevelPatchComplete", air.events.get(1));
		assertTrue(new File(data, "level.txt").isFile());

		ShadowDialog.reset();
		// Once the level patch is in place, a second check shows no prompt.
		air.call(EXTENSION, "checkLevelPatch");
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void assetsFileLoadReadsTheDataFolderElseTheAssets() throws Exception {
		checkUpdate(false);
		assertEquals("two\n", load("two.txt"));
		// bundled.txt is not in the data folder, so it comes from the app's assets, and reading it
		// copies nothing into the folder.
		assertEquals("bundled with the app\n", load("bundled.txt"));
		// A file found in neither place gives null.
		assertNull(air.call(EXTENSION, "assetsFileLoad", "missing.txt"));
		assertFalse(new File(data, "bundled.txt").exists());
	}

	/**
	 * The returned FREByteArray is read only between acquire and release, the span in which its
	 * length and bytes may be read.
	 */
	private String load(String path) throws Exception {
		FREByteArray array = (FREByteArray) air.call(EXTENSION, "assetsFileLoad", path);
		array.acquire();
		byte[] bytes = new byte[(int) array.getLength()];
		array.getBytes().get(bytes);
		array.release();
		return new String(bytes, StandardCharsets.UTF_8);
	}
}
