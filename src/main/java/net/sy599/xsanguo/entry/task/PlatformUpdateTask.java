/*
 * Downloads the platform APK into the external cache directory using resumable HTTP range
 * requests, shows progress, then installs the APK and exits. The constructor picks the resume
 * offset from a saved preference that names the version being downloaded. doInBackground streams
 * the remaining bytes into the file and returns a status code. onProgressUpdate drives the dialog
 * from the shared downloadedLength and totalLength fields, and onPostExecute acts on the code.
 * Cancelling the progress dialog opens a continue-or-exit prompt, and its answer, like the answers
 * on the failure dialogs, goes through onButtonClick.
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

public class PlatformUpdateTask extends AsyncTask<Void, Boolean, Integer>
        implements DialogInterface.OnCancelListener, ZDialog.OnButtonClickListener {

    private SanGuoEntry entry;
    private ZProgressDialog progressDialog;

    private int newVersion;
    private String updateUrl;

    private File downloadFile;
    private long downloadedLength, totalLength;
    /**
     * Set on the UI thread when the user chooses exit; the download loop checks it after each
     * chunk and returns -3.
     */
    private boolean stop;

    public PlatformUpdateTask(SanGuoEntry entry, int newVersion,
                              String updateUrl) {
        this.entry = entry;
        this.newVersion = newVersion;
        this.updateUrl = updateUrl;
        // Each image URL carries the current time as a query value so every request URL differs.
        String[] urls = {
                "http://images.example/xsgmb/android/common/pic/p30_1.jpg?t="
                        + System.currentTimeMillis(),
                "http://images.example/xsgmb/android/common/pic/p30_2.jpg?t="
                        + System.currentTimeMillis(),
                "http://images.example/xsgmb/android/common/pic/p30_3.jpg?t="
                        + System.currentTimeMillis(),
                "http://images.example/xsgmb/android/common/pic/p30_4.jpg?t="
                        + System.currentTimeMillis()};
        progressDialog = new ZProgressDialog(entry.context, urls);
        progressDialog.setMessage("正在更新新版本…");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(this);
        // Stays indeterminate until the first partial response reports a length.
        progressDialog.setIndeterminate(true);
        File path = entry.context.getExternalCacheDir();
        downloadFile = new File(path, "xsg.apk");
        // The preference records which version the partial file belongs to: a match resumes, while
        // any other version deletes the old file and records the new one, leaving downloadedLength
        // at 0.
        if (entry.preferences.getInt("downloading_platform_version", 0) == newVersion) {
            if (downloadFile.exists()) {
                // Resume one kilobyte before the end of the partial file
                downloadedLength = downloadFile.length();
                // Example: a 50000-byte partial file resumes at offset 48976 and fetches its last
                // 1024 bytes again; a file under 1024 bytes resumes at its full length.
                if (downloadedLength >= 1024) {
                    downloadedLength -= 1024;
                }
            }
        } else {
            if (downloadFile.exists()) {
                downloadFile.delete();
            }
            entry.preferences.edit()
                    .putInt("downloading_platform_version", newVersion)
                    .commit();
        }
    }

    @Override
    protected void onPreExecute() {
        ZLog.i(getClass(), "正在更新新版本…");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        if (Utils.isNetworkAvailable(entry.context)) {
            // Declared outside the try so the finally block can close whatever was opened, even
            // after an early return.
            HttpURLConnection connection = null;
            RandomAccessFile downloadFileWriter = null;
            InputStream input = null;
            try {
                URL url = new URL(updateUrl);
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(10000);
                connection.setRequestMethod("GET");
                // Request only the part not downloaded yet
                connection.setRequestProperty("Range", "bytes="
                        + downloadedLength + "-");
                connection.connect();
                // Only 206 Partial Content is accepted, and even a fresh download sends bytes=0-,
                // so a server that answers 200 with the whole file yields -1.
                if (connection.getResponseCode() == HttpURLConnection.HTTP_PARTIAL) {
                    // Content-Length of a partial response counts only the remaining bytes, so the
                    // offset is added back: offset 48976 plus 1024000 remaining gives a total of
                    // 1072976.
                    totalLength = downloadedLength + connection.getContentLength();
                    // true tells onProgressUpdate to set up the bar; each later false only moves
                    // it.
                    publishProgress(true);
                    // Seeking to the offset overwrites the re-fetched tail instead of appending;
                    // rwd mode writes file content to storage synchronously.
                    downloadFileWriter = new RandomAccessFile(downloadFile, "rwd");
                    downloadFileWriter.seek(downloadedLength);
                    input = connection.getInputStream();
                    byte[] buffer = new byte[4096];
                    int len = 0;
                    while ((len = input.read(buffer)) != -1) {
                        downloadFileWriter.write(buffer, 0, len);
                        downloadedLength += len;
                        publishProgress(false);
                        // Checked only after a chunk is written, so a stop takes effect at the
                        // next read that returns data.
                        if (stop) {
                            return -3;
                        }
                    }
                    // read returning -1 marks the end of the stream, and the file is then treated
                    // as complete.
                    return 0;
                } else {
                    return -1;
                }
            } catch (Exception e) {
                ZLog.e(getClass(), e);
                return -1;
            } finally {
                try {
                    Utils.closeDownload(input, downloadFileWriter, connection);
                } catch (Exception e) {
                    ZLog.e(getClass(), e);
                }
            }
        } else {
            return -2;
        }
    }

    @Override
    protected void onProgressUpdate(Boolean... values) {
        if (values[0]) {
            // From Honeycomb on, the bar uses raw byte counts and max is set again on every
            // update; on older versions it counts kilobytes, so 1072976 bytes shows as 1047.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progressDialog.setMax(100);
            } else {
                progressDialog.setMax((int) totalLength / 1024);
            }
            progressDialog.setIndeterminate(false);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                progressDialog.setMax((int) totalLength);
                progressDialog.setProgress((int) downloadedLength);
            } else {
                progressDialog.setProgress((int) downloadedLength / 1024);
            }
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        // A -3 result matches no case, so stopping only dismisses the dialog.
        progressDialog.dismiss();
        switch (result) {
            case -2:
                new ZDialog(entry.context, -1).setText("连接失败，请检查手机网络后重连！")
                        .setButton("重连", "退出").setOnButtonClickListener(this)
                        .show();
                break;
            case -1:
                new ZDialog(entry.context, -1).setText("更新版本失败，请重连！")
                        .setButton("重连", "退出").setOnButtonClickListener(this)
                        .show();
                break;
            case 0:
                // The process exits right after the APK is handed to the installer.
                Utils.installApp(entry.context, downloadFile);
                System.exit(0);
                break;
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Flag 0 marks this prompt, and continuing reopens the progress dialog while the download
        // keeps running in the background.
        new ZDialog(entry.context, 0)
                .setText("点击退出将会暂停更新，并在下次回来时继续当前进度更新！")
                .setButton("继续", "退出").setOnButtonClickListener(this)
                .show();
    }

    @Override
    public void onButtonClick(int flag, int which) {
        // Positive on a failure dialog (flag -1) starts a new task, and its constructor resumes
        // from the file length because the saved version still matches.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            if (flag < 0) {
                new PlatformUpdateTask(entry, newVersion, updateUrl).execute();
            } else {
                progressDialog.show();
            }
        } else {
            // Any other button sets stop and exits; the partial file and the saved version remain,
            // so the next run resumes from them.
            stop = true;
            System.exit(0);
        }
    }
}
