/*
 * Checks a remote component manifest against the locally stored component version and routes the
 * launcher to its next step. doInBackground runs behind a wait dialog the user cannot dismiss and
 * returns a code: -2 no network, -1 any failure, 0 install package below minVersion, 1 update
 * needed, 2 already current. onPostExecute turns that code into a dialog, a CommonUpdateTask or
 * game entry. versionList and swfVersion are filled only on the code 1 path and are later read by
 * onPostExecute and onButtonClick.
 */
package net.sy599.xsanguo.entry.task;

import android.content.DialogInterface;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;

import net.sy599.xsanguo.entry.SanGuoEntry;
import net.sy599.xsanguo.entry.tools.Utils;
import net.sy599.xsanguo.entry.tools.ZDialog;
import net.sy599.xsanguo.entry.tools.ZLog;
import net.sy599.xsanguo.entry.tools.ZWaitDialog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class CommonCheckTask extends AsyncTask<Void, Void, Integer>implements ZDialog.OnButtonClickListener {

	private SanGuoEntry entry;

	private ZWaitDialog progressDialog;

	private List<Integer> versionList;
	private int swfVersion;

	public CommonCheckTask(SanGuoEntry entry) {
		this.entry = entry;
		progressDialog = new ZWaitDialog(entry.context);
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		ZLog.i(getClass(), "正在检测组件更新…");
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		if (!Utils.isNetworkAvailable(entry.context)) {
			return -2;
		}

		HttpClient client = new DefaultHttpClient();
		HttpParams httpParams = client.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 10000);

		try {
			// The millisecond timestamp makes every request URL different, so a cache cannot
			// answer with an older manifest.
			HttpGet httpGet = new HttpGet(SanGuoEntry.addressCommon + "common_version.xml?t=" + System.currentTimeMillis());
			HttpResponse httpResponse = client.execute(httpGet);

			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(httpResponse.getEntity());
				// EntityUtils falls back to ISO-8859-1 when no charset is given; recovering those
				// exact bytes and decoding them with the platform default charset reinterprets the
				// manifest text.
				response = new String(response.getBytes("ISO-8859-1"));

				Document document = Utils.toDocument(response);

				// A missing element gives a null item and non-numeric text throws
				// NumberFormatException; both land in the catch and yield -1.
				int minVersion = Integer.parseInt(document.getElementsByTagName("minVersion").item(0).getTextContent());
				int localVersion = entry.preferences.getInt("common_version", SanGuoEntry.commonVersion);

				if (localVersion < minVersion) {
					return 0;
				} else {
					int topVersion = Integer.parseInt(document.getElementsByTagName("topVersion").item(0).getTextContent());

					ZLog.i(getClass(), "最新组件版本：" + topVersion + "，当前组件版本：" + localVersion);

					if (topVersion > localVersion) {
						// Entries above topVersion are dropped, e.g. list "3,4,5,6" with
						// topVersion 5 keeps [3, 4, 5]; entries at or below the local version stay
						// and CommonUpdateTask skips them.
						String[] versions = document.getElementsByTagName("list").item(0).getTextContent().split(",");

						versionList = new ArrayList<Integer>();

						for (String str : versions) {
							int version = Integer.parseInt(str);

							if (version <= topVersion) {
								versionList.add(version);
							}
						}
						swfVersion = Integer.parseInt(document.getElementsByTagName("swfTopVersion").item(0).getTextContent());

						return 1;
					} else {
						return 2;
					}
				}
			}
		} catch (Exception e) {
			ZLog.e(getClass(), e);
		} finally {
			// Runs on every exit from the try, early returns included.
			client.getConnectionManager().shutdown();
		}

		return -1;
	}

	@Override
	protected void onPostExecute(Integer result) {
		ZLog.i(getClass(), "隐藏进度条");
		progressDialog.dismiss();

		switch (result) {
			case -2:
				new ZDialog(entry.context, -1).setText("连接失败，请检查手机网络后重连！").setButton("重连", "退出").setOnButtonClickListener(this).show();
				break;
			case -1:
				new ZDialog(entry.context, -1).setText("检测组件更新失败，请重连！").setButton("重连", "退出").setOnButtonClickListener(this).show();
				break;
			case 0:
				new ZDialog(entry.context, 0).setText("您的安装包版本过低，请去平台更新最新安装包！").setButton("确定").setOnButtonClickListener(this).show();
				break;
			case 1:
				// A stored true requires a writable SD card, a stored false means internal storage
				// was already accepted, and an absent key is decided now.
				if (entry.preferences.contains("external_storage")) {
					if (entry.preferences.getBoolean("external_storage", true)) {
						if (!Utils.isExternalStorageWritable()) {
							new ZDialog(entry.context, 0).setText("SD卡暂不可用，请检测后再来！").setButton("确定").setOnButtonClickListener(this).show();
							return;
						}
					}
				} else {
					if (Utils.isExternalStorageWritable()) {
						entry.preferences.edit().putBoolean("external_storage", true).commit();
					} else {
						// Tag 1: the positive button stores external_storage as false before
						// starting the update.
						new ZDialog(entry.context, 1).setText("需要更新游戏数据，未检测到可用的SD卡，是否现在更新并将数据保存在手机内部存储空间？").setButton().setOnButtonClickListener(this).show();
						return;
					}
				}
				// On Wi-Fi the update starts at once; otherwise the tag 2 dialog asks first.
				if (Utils.isWifiAvailable(entry.context)) {
					new CommonUpdateTask(entry, versionList.toArray(new Integer[] {}), swfVersion).execute();
				} else {
					new ZDialog(entry.context, 2).setText("需要更新游戏数据，是否现在更新？").setButton().setOnButtonClickListener(this).show();
				}
				break;
			case 2:
				if (SanGuoEntry.if30MPatch) {
					entry.do30mPatch();
				} else {
					entry.enterGame();
				}
				break;
		}
	}

	@Override
	public void onButtonClick(int tag, int which) {
		System.out.println("which" + which);
		// Negative tags rerun the check in a fresh task and tags 1 and 2 start the update; tag 0
		// dialogs and every non-positive button end the process.
		if (which == DialogInterface.BUTTON_POSITIVE && tag != 0) {
			if (tag < 0) {
				new CommonCheckTask(entry).execute();
			} else {
				if (tag == 1) {
					entry.preferences.edit().putBoolean("external_storage", false).commit();
				}

				new CommonUpdateTask(entry, versionList.toArray(new Integer[] {}), swfVersion).execute();
			}
		} else {
			System.exit(0);
		}
	}
}
