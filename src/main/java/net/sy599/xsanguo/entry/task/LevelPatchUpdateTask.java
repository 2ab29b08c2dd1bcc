/*
 * Downloads the level resource patch as a zip and unpacks it into the app's data folder, while a
 * dialog shows progress. doInBackground reads common_version.xml to get the patch version and the
 * zip address. It then calls downloadFile, which fetches the zip with an HTTP Range request that
 * resumes from what the cached zip already holds, unzips it and records completion in preferences.
 * downloadFile fills the byte and segment counters on the worker thread, and onProgressUpdate
 * reads them to draw one bar per 5 MiB segment. onPostExecute maps the result (0 success, -1
 * failure, -2 no network) to the finish callback or a retry dialog, whose buttons restart the task
 * or exit the process.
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
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

/**
 * 更新等级资源补丁
 */
public class LevelPatchUpdateTask extends AsyncTask<Void, Integer, Integer> implements DialogInterface.OnCancelListener,
		ZDialog.OnButtonClickListener {

	/**
	 * Size of one progress segment: each 5 MiB of the zip gets its own bar, labelled
	 * current/total.
	 */
	private final long LIMIT_LENGTH = 5 * 1024 * 1024;
	/**
	 * totalLength and downloadedLength count bytes of the whole zip; tempDownloadedLength and
	 * tempLength are the bytes done and the size of the current segment.
	 */
	private long totalLength;
	private long downloadedLength;
	private long tempDownloadedLength;
	private long tempLength;
	private int total;
	private int current;

	private SanGuoEntry entry;
	private ZProgressDialog progressDialog;

	/**
	 * Set only when the user picks exit; downloadFile then throws, and onPostExecute shows no
	 * retry prompt.
	 */
	private boolean stop;

	private File downloadZipFile;
	private File dataFordor;

	// 构造方法
	public LevelPatchUpdateTask(SanGuoEntry entry) {
		// 上下文
		this.entry = entry;

		// 图片地址
		String[] imageUrls = {
				"http://res.game.example/xsgmb/android/common/pic/p80_1.jpg?t=" + System.currentTimeMillis(),
				"http://res.game.example/xsgmb/android/common/pic/p80_2.jpg?t=" + System.currentTimeMillis(),
				"http://res.game.example/xsgmb/android/common/pic/p80_3.jpg?t=" + System.currentTimeMillis(),
				"http://res.game.example/xsgmb/android/common/pic/p80_4.jpg?t=" + System.currentTimeMillis() };
		// 实例化进度条
		progressDialog = new ZProgressDialog(entry.context, imageUrls);
		progressDialog.setMessage("正在更新资源包…");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setOnCancelListener(this);
		progressDialog.setIndeterminate(true);

		// The cached zip and the unpack folder both follow this one flag, so a partial zip is
		// found again only while the flag keeps its value.
		boolean externalStorage = entry.preferences.getBoolean("external_storage", true);

		// 实例化下载资源包
		downloadZipFile = new File(externalStorage ? entry.context.getExternalCacheDir()
				: entry.context.getCacheDir(), "levelPatch.zip");
		dataFordor = new File(externalStorage ? entry.context.getExternalFilesDir(null)
				: entry.context.getFilesDir(), SanGuoEntry.dataFordor);
		if (!dataFordor.exists()) {
			dataFordor.mkdirs();
		}
	}

	@Override
	protected void onPreExecute() {
		ZLog.i(getClass(), "正在更新资源包…");
		// 显示进度条
		progressDialog.show();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		ZLog.i(getClass(), "start...");

		// No network returns -2 before any request, which onPostExecute turns into the
		// network-check dialog.
		if (!Utils.isNetworkAvailable(this.entry.context)) {
			return -2;
		}

		String data;
		Document document;
		int topVersion;
		String zipUrl;

		HttpClient httpClient = new DefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(), 10000);
		try {
			// 获取common_version.xml
			ZLog.i(getClass(), "common_version.xml download");
			// The timestamp query makes each URL unique, so a cache cannot serve an old version
			// file.
			HttpGet httpGet = new HttpGet(SanGuoEntry.addressCommon + "common_version.xml?t="
					+ System.currentTimeMillis());
			HttpResponse httpResponse = httpClient.execute(httpGet);
			if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				ZLog.i(getClass(), "common_version.xml ok");

				// 获取common_version.xml内容
				data = EntityUtils.toString(httpResponse.getEntity());
				// When the response names no charset, EntityUtils decodes it as ISO-8859-1, so
				// these bytes are the raw body, which is then decoded with the platform default
				// charset.
				data = new String(data.getBytes("ISO-8859-1"));

				// common_version.xml内容字符串解析成document
				document = Utils.toDocument(data);

				// topVersion
				topVersion = Integer.parseInt(document.getElementsByTagName("topVersion").item(0).getTextContent());

				ZLog.i(getClass(), "topVersion:" + topVersion);

				// 版本不一致时，删除旧版本的资源包任务文件
				if (entry.preferences.getInt("downloading_level_patch_version", 0) != topVersion) {
					if (downloadZipFile.exists()) {
						downloadZipFile.delete();
					}
					entry.preferences.edit().putInt("downloading_level_patch_version", topVersion).commit();
				}

				// zipUrl
				zipUrl = document.getElementsByTagName("levelPatch").item(0).getTextContent();
				// Two characters or fewer count as no patch: nothing is downloaded, yet the
				// completion flag below is still set. Paths not starting with http are resolved
				// against addressCommon.
				if (zipUrl.length() > 2) {
					if (!zipUrl.startsWith("http")) {
						zipUrl = SanGuoEntry.addressCommon + zipUrl;
					}
					ZLog.i(getClass(), "zipUrl:" + zipUrl);
					// 下载资源包
					downloadFile(zipUrl, downloadZipFile);
					this.publishProgress(-1);
					this.publishProgress(2);
					// 解压资源
					ZLog.i(getClass(), "解压zip");
					ZLog.i(getClass(), "解压zip到：" + dataFordor.getPath());
					Utils.unZip(downloadZipFile, dataFordor.getPath());
				}
				// On success, with or without a patch, the zip is removed, haveLevelPath becomes 1
				// and the version key is dropped, so no resume state is left.
				downloadZipFile.delete();
				entry.preferences.edit().putInt("haveLevelPath", 1).remove("downloading_level_patch_version").commit();
			} else {
				return -1;
			}
		} catch (Exception e) {
			ZLog.e(getClass(), e);
			// Parse, I/O and stop exceptions all map to -1; the finally still shuts down the
			// HttpClient connections.
			return -1;
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
		return 0;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		// -1 resets to an indeterminate bar with the segment message, 0 sizes the bar for the
		// current segment, 1 shows progress inside it, 2 announces unzipping.
		switch (values[0]) {
		case -1:
			progressDialog.setMessage("正在更新第" + current + "/" + total + "个组件…");
			progressDialog.setIndeterminate(true);
			progressDialog.setProgress(0);
			break;
		case 0:
			// Below Honeycomb the bar counts kilobytes, so a 5 MiB segment gives max 5120; from
			// Honeycomb on, code 1 resets max to the segment's byte size.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				progressDialog.setMax((int) tempLength / 1024);
			} else {
				progressDialog.setMax(100);
			}
			progressDialog.setIndeterminate(false);
			break;
		case 1:
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				progressDialog.setProgress((int) tempDownloadedLength / 1024);
			} else {
				progressDialog.setMax((int) tempLength);
				progressDialog.setProgress((int) tempDownloadedLength);
			}
			break;
		case 2:
			progressDialog.setMessage("正在解压资源包…");
			break;
		}
	}

	@Override
	protected void onPostExecute(Integer result) {
		progressDialog.dismiss();
		// 下载失败，提示是否要重试
		switch (result) {
		case 0:
			ZLog.i(getClass(), "finish!");
			// 下载成功，通知更新完成
			entry.listener.onUpdateFinished("LevelPatchComplete");
			break;
		case -1:
			if (!stop) {
				new ZDialog(entry.context, -1).setText("更新组件失败，请重连！").setButton("重连", "退出")
						.setOnButtonClickListener(this).show();
			}
			break;
		case -2:
			new ZDialog(entry.context, -1).setText("连接失败，请检查手机网络后重连！").setButton("重连", "退出")
					.setOnButtonClickListener(this).show();
			break;
		}
	}

	/**
	 * Runs when the progress dialog is cancelled, such as by the back key; the download keeps
	 * running, and id 0 lets onButtonClick tell this prompt apart from the failure prompts.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		// 提示进度不会丢失，回来可以继续
		new ZDialog(entry.context, 0).setText("点击退出将会暂停更新，并在下次回来时继续当前进度更新！").setButton("继续", "退出")
				.setOnButtonClickListener(this).show();
	}

	/**
	 * Positive on a failure dialog (id -1) starts a new task, which resumes from the cached zip;
	 * positive on the pause prompt re-shows progress. Any other button sets stop and ends the
	 * process.
	 */
	@Override
	public void onButtonClick(int id, int button) {
		if (button == DialogInterface.BUTTON_POSITIVE) {
			if (id < 0) {
				new LevelPatchUpdateTask(entry).execute();
			} else {
				progressDialog.show();
			}
		} else {
			stop = true;
			System.exit(0);
		}
	}

	/**
	 * 下载文件
	 * 
	 * @param httpUrl
	 *            url地址
	 * @param localFile
	 *            本地文件
	 * @throws Exception
	 */
	private void downloadFile(String httpUrl, File localFile) throws Exception {
		ZLog.i(getClass(), httpUrl);
		HttpURLConnection connect = null;
		RandomAccessFile raf = null;
		InputStream is = null;
		try {
			// 获取已下载的本地文件块大小。
			if (localFile.exists()) {
				// An existing file resumes 1024 bytes before its end, and the seek below
				// overwrites those bytes; files under 1 KiB resume at their end.
				downloadedLength = localFile.length();
				if (downloadedLength >= 1024) {
					downloadedLength -= 1024;
				}
			} else {
				downloadedLength = 0;
			}

			// 连接HTTP服务器，下载。
			URL url = new URL(httpUrl);
			connect = (HttpURLConnection) url.openConnection();
			// 连接超时。
			connect.setConnectTimeout(10 * 1000);
			connect.setRequestMethod("GET");
			// Open-ended range from the resume offset; only a 206 reply is handled, and any other
			// status returns without writing.
			connect.setRequestProperty("Range", "bytes=" + downloadedLength + "-");
			connect.connect();
			if (connect.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
				// 计算总长度。
				totalLength = downloadedLength + connect.getContentLength();

				// Example: a 12 MiB zip with 6 MiB done is 1 MiB into its segment; 1+6 > 5 gives
				// tempLength 5 MiB, total 12/5+1 = 3 and current 6/5+1 = 2.
				tempDownloadedLength = downloadedLength % LIMIT_LENGTH;
				tempLength = tempDownloadedLength + connect.getContentLength() > LIMIT_LENGTH ? LIMIT_LENGTH
						: totalLength % LIMIT_LENGTH;

				total = (int) (totalLength / LIMIT_LENGTH) + 1;
				current = (int) (downloadedLength / LIMIT_LENGTH) + 1;

				// 显示第一个进度条
				publishProgress(-1);
				publishProgress(0);

				// "rwd" writes each content update synchronously to storage, and the seek places
				// new bytes at the resume offset.
				raf = new RandomAccessFile(localFile, "rwd");
				raf.seek(downloadedLength);
				// 从服务器获取流，并从文件流中写到本地文件。
				is = connect.getInputStream();
				byte[] buf = new byte[1024 * 4];
				while (true) {
					int len = is.read(buf);

					// 已无数据。
					if (len == -1) {
						break;
					}

					// 写入文件。
					raf.write(buf, 0, len);
					downloadedLength += len;
					tempDownloadedLength += len;

					// 当前进度条完成
					if (tempDownloadedLength >= tempLength && tempLength > 0) {
						// 计算下一个进度条
						tempLength = totalLength - downloadedLength > LIMIT_LENGTH ? LIMIT_LENGTH : totalLength
								- downloadedLength;
						tempDownloadedLength = 0;
						current++;

						// 显示新的进度条
						publishProgress(-1);
						publishProgress(0);
					}

					// 显示进度。
					publishProgress(1);

					if (stop) {
						throw new Exception();
					}
				}
			}
		} finally {
			// Runs on normal and exceptional exit alike; some of the three may still be null.
			Utils.closeDownload(is, raf, connect);
		}
	}
}
