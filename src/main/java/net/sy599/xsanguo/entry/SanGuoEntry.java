/*
 * Drives startup data updates and picks the directory the game loads its data from. The
 * constructor loads the activity's private preferences and checks storage. doUpdate compares the
 * static commonVersion with the stored one, wiping data on a change, then starts
 * PlatformCheckTask. The patch methods either start their tasks or ask through ZDialog first.
 * enterGame builds the data path and passes it to the listener. Positive buttons on dialogs 9 and
 * 30 start the matching patch task, and any other dialog id exits the process.
 */
package net.sy599.xsanguo.entry;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.File;

import net.sy599.xsanguo.entry.task.LevelPatchUpdateTask;
import net.sy599.xsanguo.entry.task.M30PatchUpdateTask;
import net.sy599.xsanguo.entry.task.PlatformCheckTask;
import net.sy599.xsanguo.entry.tools.Utils;
import net.sy599.xsanguo.entry.tools.ZDialog;
import net.sy599.xsanguo.entry.tools.ZLog;

public class SanGuoEntry implements ZDialog.OnButtonClickListener {

	public static String address;
	public static String addressPlatform;
	public static String addressCommon;

	public static String dataFordor;
	// 30Mpath
	public static Boolean if30MPatch;
	/**
	 * Built in enterGame from the chosen directory plus dataFordor, e.g. a files directory plus
	 * "data" gives that directory, a separator, then "data".
	 */
	public static String assetsFordorPath;

	public static int commonVersion;
	public static int platformVersion;

	public Activity context;
	public SharedPreferences preferences;
	public OnUpdateFinishListener listener;


	public interface OnUpdateFinishListener {
		void onUpdateFinished(String path);
	}

	public SanGuoEntry(Activity context, OnUpdateFinishListener listener) {
		this.context = context;
		this.listener = listener;
		preferences = context.getPreferences(Context.MODE_PRIVATE);
		checkStorage();
	}

	/**
	 * On the first run it records whether external storage is writable. Later runs keep that
	 * choice, and if it was external but is now unwritable, dialog 0 appears and its button exits.
	 */
	private void checkStorage() {
		if (preferences.contains("external_storage")) {
			if (preferences.getBoolean("external_storage", true)
					&& !Utils.isExternalStorageWritable()) {
				new ZDialog(context, 0).setText("SD卡暂时不可用，请检查后再来！")
						.setButton("退出").setOnButtonClickListener(this).show();
			}
		} else {
			preferences.edit()
					.putBoolean("external_storage", Utils.isExternalStorageWritable())
					.commit();
		}
	}

	public void doUpdate() {
		// A default of -1 makes a first install count as a version change unless commonVersion is
		// -1. Stored 3 against commonVersion 4 empties the data directory.
		int oldApkVer = preferences.getInt("apk_common_version", -1);
		if (oldApkVer != commonVersion) {
			Boolean extStorage = preferences.getBoolean("external_storage", true);
			if(extStorage){
				Utils.emptyDir(context.getExternalFilesDir(null));
			}else{
				Utils.emptyDir(context.getFilesDir());
			}
			// Clearing drops the haveLevelPath and have30mPath flags so patches are offered again;
			// the storage choice is written back so the same directory stays in use.
			preferences.edit().clear().commit();
			preferences.edit().putBoolean("external_storage", extStorage).commit();
		}
		// Runs whether or not the version changed, and after the clear, so the new version is
		// always stored.
		preferences.edit().putInt("apk_common_version", commonVersion).commit();
		new PlatformCheckTask(this).execute();
	}
	
	public void doLevelPatch(){
		int haveLevelPath = preferences.getInt("haveLevelPath", 0);
		// An absent flag reads as 0, so the download prompt (dialog 9) appears until the flag is
		// set to something else.
		if (haveLevelPath == 0) {
			new ZDialog(context, 9)
					.setText("主公，请下载更新包\n体验真正的《热血神将》").setButton()
					.setOnButtonClickListener(this).show();
		}
	}

	public void do30mPatch() {
		int have30mPath = preferences.getInt("have30mPath", 0);
		if (have30mPath == 0) {
			// On Wi-Fi the patch downloads without asking; otherwise dialog 30 asks first.
			if (Utils.isWifiAvailable(context)) {
				new M30PatchUpdateTask(this).execute();
			} else {
				new ZDialog(context, 30)
						.setText(
								"欢迎您踏入《热血神将》的世界，将为您更新数据包，建议在WIFI环境下更新！")
						.setButton().setOnButtonClickListener(this).show();
			}
		} else {
			enterGame();
		}
	}

	public void enterGame() {
		File dir;
		// Follows the storage choice stored by checkStorage and rechecks writability, because
		// external storage can go away between runs.
		if (preferences.getBoolean("external_storage", true)) {
			if (Utils.isExternalStorageWritable()) {
				dir = context.getExternalFilesDir(null);
			} else {
				new ZDialog(context, 0)
						.setText("SD卡暂时不可用，请检查后再来！").setButton("退出")
						.setOnButtonClickListener(this).show();
				return;
			}
		} else {
			dir = context.getFilesDir();
		}
		assetsFordorPath = dir.getPath() + File.separator + dataFordor;
		ZLog.i("dataFordorPath", assetsFordorPath);
		listener.onUpdateFinished(assetsFordorPath);
	}

	@Override
	public void onButtonClick(int which, int button) {
		switch (which) {
		case 9:
			if (button == DialogInterface.BUTTON_POSITIVE) {
				new LevelPatchUpdateTask(this).execute();
			}
			break;
		case 30:
			if (button == DialogInterface.BUTTON_POSITIVE) {
				new M30PatchUpdateTask(this).execute();
			}
			break;
		default:
			// Covers dialog 0, the storage-unavailable prompt, whose only button ends the process.
			System.exit(0);
			break;
		}
	}
}
