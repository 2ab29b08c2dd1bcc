/*
 * Brings the stored component version up to the last entry of versions, one version per step,
 * behind a progress dialog. Each step fetches that version's version.xml, downloads the swf (only
 * at swfVersion) and the patch zip into cache files with resumable ranged requests, copies or
 * unzips them into the data folder, then persists common_version. The downloading_common_version
 * preference records which version the cache files belong to, so a partial file is resumed only
 * for that version. publishProgress codes drive the dialog: -1 new step, 0 sized download, 1 byte
 * progress, 2 unzipping.
 */
package net.sy599.xsanguo.entry.task;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sy599.xsanguo.entry.SanGuoEntry;
import net.sy599.xsanguo.entry.tools.Utils;
import net.sy599.xsanguo.entry.tools.ZDialog;
import net.sy599.xsanguo.entry.tools.ZLog;
import net.sy599.xsanguo.entry.tools.ZProgressDialog;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class CommonUpdateTask extends AsyncTask<Void, Integer, Integer> implements DialogInterface.OnCancelListener, ZDialog.OnButtonClickListener {

	private SanGuoEntry entry;

	private ZProgressDialog progressDialog;

	/**
	 * Treated as ascending: the last entry is the target and the first entry above the current
	 * version is the next step.
	 */
	private Integer[] versions;

	private int commonVersion;

	private long totalLength;
	private long downloadedLength;

	private File downloadSwfFile;
	private File downloadZipFile;

	private File dataFordor;

	/**
	 * Set when the user chooses exit; the download loop checks it after every chunk and aborts by
	 * throwing.
	 */
	private boolean stop;
	private int current;
	private int total;
	private int swfVersion;

	public CommonUpdateTask(SanGuoEntry entry, Integer[] versions, int swfVersion) {
		this.entry = entry;
		this.versions = versions;

		this.swfVersion = swfVersion;

		progressDialog = new ZProgressDialog(entry.context, null);
		progressDialog.setMessage("正在更新组件…");
		progressDialog.setCanceledOnTouchOutside(false);

		progressDialog.setOnCancelListener(this);
		progressDialog.setIndeterminate(true);

		commonVersion = entry.preferences.getInt("common_version", SanGuoEntry.commonVersion);
		// total counts entries from the first one above the stored version to the end, plus one
		// for the swf if needed; e.g. versions [3, 4, 5] with stored 3 gives 2, and 0 when none is
		// higher.
		for (int i = 0; i < versions.length; i++) {
			if (versions[i] > commonVersion) {
				total = versions.length - i;
				break;
			}
		}
		if (commonVersion < swfVersion) {
			total++;
		}
		current = 1;

		// Cache files and the data folder use external storage unless internal storage was
		// accepted in the check dialog.
		boolean external = entry.preferences.getBoolean("external_storage", true);

		downloadSwfFile = new File(external ? entry.context.getExternalCacheDir() : entry.context.getCacheDir(), "temp.swf");
		downloadZipFile = new File(external ? entry.context.getExternalCacheDir() : entry.context.getCacheDir(), "patch.zip");
		dataFordor = new File(external ? entry.context.getExternalFilesDir(null) : entry.context.getFilesDir(), SanGuoEntry.dataFordor);

		if (!dataFordor.exists()) {
			dataFordor.mkdirs();
		}
	}

	@Override
	protected void onPreExecute() {
		ZLog.i(getClass(), "正在更新组件…");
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
			int topVersion = versions[versions.length - 1];

			while (commonVersion < topVersion) {
				int version = 0;

				// The loop condition puts topVersion itself above commonVersion, so some entry is
				// always found.
				for (int i : versions) {
					if (i > commonVersion) {
						version = i;
						break;
					}
				}

				ZLog.i(getClass(), "更新到组件版本：" + version + "，当前组件版本：" + commonVersion);

				// A different recorded version means the cache files belong to another step and
				// are discarded; the same version keeps them so downloadFile can resume.
				if (entry.preferences.getInt("downloading_common_version", 0) != version) {
					if (downloadSwfFile.exists()) {
						downloadSwfFile.delete();
					}

					if (downloadZipFile.exists()) {
						downloadZipFile.delete();
					}

					entry.preferences.edit().putInt("downloading_common_version", version).commit();
				}

				HttpGet httpGet = new HttpGet(SanGuoEntry.addressCommon + version + "/" + "version.xml?t=" + System.currentTimeMillis());
				HttpResponse httpResponse = client.execute(httpGet);

				if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					String response = EntityUtils.toString(httpResponse.getEntity());
					response = new String(response.getBytes("ISO-8859-1"));

					Document document = Utils.toDocument(response);

					String swf = document.getElementsByTagName("swf").item(0).getTextContent();
					String patch = document.getElementsByTagName("patch").item(0).getTextContent();

					if (version == swfVersion) {
						// Values of two characters or fewer mean no file; relative names resolve
						// under the version folder, e.g. "a.swf" at version 7 becomes
						// addressCommon + "7/a.swf".
						if (swf.length() > 2) {
							if (!swf.startsWith("http")) {
								swf = SanGuoEntry.addressCommon + version + "/" + swf;
							}
							downloadFile(swf, downloadSwfFile);
							current++;

							ZLog.i(getClass(), "复制swf到：" + dataFordor.getPath());
							String swfName = swf.substring(swf.lastIndexOf("/") + 1);
							Utils.copyFile(downloadSwfFile, new File(dataFordor, swfName));
						}
					}

					if (patch.length() > 2) {
						if (!patch.startsWith("http")) {
							patch = SanGuoEntry.addressCommon + version + "/" + patch;
						}
						downloadFile(patch, downloadZipFile);
						// -1 refreshes the step message and resets the bar, then 2 replaces the
						// text with the unzip notice.
						publishProgress(-1);
						publishProgress(2);

						ZLog.i(getClass(), "解压zip到：" + dataFordor.getPath());
						Utils.unZip(downloadZipFile, dataFordor.getPath());
					}

					current++;

					downloadSwfFile.delete();
					downloadZipFile.delete();

					// The in-memory version, the stored version and the cleared marker move
					// together, so a restart resumes with the next version.
					commonVersion = version;

					entry.preferences.edit().putInt("common_version", version).remove("downloading_common_version").commit();
				} else {
					// A non-200 manifest ends the whole run; the finally block still shuts the
					// client down.
					return -1;
				}
			}

			return 0;
		} catch (Exception e) {
			ZLog.e(getClass(), e);
		} finally {
			client.getConnectionManager().shutdown();
		}

		return -1;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		switch (values[0]) {
			case 0:
				// Before Honeycomb the bar counts kilobytes; the cast binds before the division,
				// so 5 242 880 bytes gives max 5120. Newer versions reset max to the byte total in
				// case 1.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					progressDialog.setMax(100);
				} else {
					progressDialog.setMax((int) totalLength / 1024);
				}

				progressDialog.setIndeterminate(false);
				break;
			case 1:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					progressDialog.setMax((int) totalLength);
					progressDialog.setProgress((int) downloadedLength);
				} else {
					progressDialog.setProgress((int) downloadedLength / 1024);
				}
				break;
			case -1:
				progressDialog.setMessage("正在更新第" + current + "/" + total + "个组件…");

				progressDialog.setIndeterminate(true);
				progressDialog.setProgress(0);
				break;
			case 2:
				progressDialog.setMessage("正在解压组件…");
				break;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();

		switch (result) {
			case -2:
				new ZDialog(entry.context, -1).setText("连接失败，请检查手机网络后重连！").setButton("重连", "退出").setOnButtonClickListener(this).show();
				break;
			case -1:
				if (!stop) {
					new ZDialog(entry.context, -1).setText("更新组件失败，请重连！").setButton("重连", "退出").setOnButtonClickListener(this).show();
				}
				break;
			case 0:
				if (SanGuoEntry.if30MPatch) {
					entry.do30mPatch();
				} else {
					entry.enterGame();
				}
				break;
		}
	}

	@Override
	public void onCancel(DialogInterface di) {
		// Tag 0: the positive button reshows the progress dialog while the task keeps running; the
		// negative one stops it and exits.
		new ZDialog(entry.context, 0).setText("点击退出将会暂停更新，并在下次回来时继续当前进度更新！").setButton("继续", "退出").setOnButtonClickListener(this).show();
	}

	@Override
	public void onButtonClick(int tag, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (tag < 0) {
				// Tag -1 retries with a new task built from the same versions; the stored
				// common_version lets it skip finished steps.
				new CommonUpdateTask(entry, versions, swfVersion).execute();
			} else {
				progressDialog.show();
			}
		} else {
			stop = true;

			System.exit(0);
		}
	}

	private void downloadFile(String url, File file) throws Exception {
		ZLog.i(getClass(), url);

		publishProgress(-1);

		HttpURLConnection connection = null;
		RandomAccessFile random = null;
		InputStream input = null;

		try {
			if (file.exists()) {
				downloadedLength = file.length();

				// Re-fetch the last kilobyte in case it was only partly written
				if (downloadedLength >= 1024) {
					// E.g. a 10 000-byte partial file gives offset 8976, so the request asks for
					// bytes=8976-.
					downloadedLength -= 1024;
				}
			} else {
				downloadedLength = 0;
			}

			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setRequestMethod("GET");
			connection.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
			connection.connect();

			// Only a 206 reply writes data; any other status returns without writing or raising an
			// error.
			if (connection.getResponseCode() == HttpStatus.SC_PARTIAL_CONTENT) {
				// The content length here is the remaining byte count, so the total adds the bytes
				// already on disk.
				totalLength = downloadedLength + connection.getContentLength();

				publishProgress(0);

				random = new RandomAccessFile(file, "rwd");
				random.seek(downloadedLength);

				input = connection.getInputStream();

				byte[] buff = new byte[4096];
				int length;

				while (true) {
					length = input.read(buff);

					if (length == -1) {
						break;
					}

					random.write(buff, 0, length);
					downloadedLength += length;

					publishProgress(1);

					if (stop) {
						throw new Exception();
					}
				}
			}
		} finally {
			Utils.closeDownload(input, random, connection);
		}
	}
}
