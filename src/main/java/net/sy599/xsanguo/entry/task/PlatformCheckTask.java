/*
 * Checks on a background thread whether the installed platform version is below the minimum
 * version published on the platform server, and routes the user from there. onPreExecute shows a
 * wait dialog the user cannot cancel, doInBackground fetches and parses the version XML and
 * returns a status code, and onPostExecute turns that code into a dialog, a download, or the next
 * check task. Buttons on those dialogs come back through onButtonClick, which tells the dialogs
 * apart by the flag each ZDialog was built with. newVersion and updateUrl are set in the
 * background step and read later on the UI thread by updatePlatform.
 */
package net.sy599.xsanguo.entry.task;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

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
import org.apache.http.util.EntityUtils;
import org.w3c.dom.Document;

public class PlatformCheckTask extends AsyncTask<Void, Void, Integer> implements
        ZDialog.OnButtonClickListener {

    private SanGuoEntry entry;
    private ZWaitDialog progressDialog;

    /**
     * Filled in by doInBackground: updateUrl is set only when the server version is newer, and
     * errorMsgString only when an exception was caught.
     */
    private int newVersion;
    private String updateUrl, errorMsgString;

    public PlatformCheckTask(SanGuoEntry entry) {
        this.entry = entry;
        progressDialog = new ZWaitDialog(entry.context);
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onPreExecute() {
        ZLog.i(getClass(), "正在检测版本更新…");
        progressDialog.show();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        // Result codes: -2 means no network, -1 means a non-200 status or an exception, 0 means an
        // update is required, and 1 means the version is already current.
        if (Utils.isNetworkAvailable(entry.context)) {
            HttpClient httpClient = new DefaultHttpClient();
            HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
                    10000);
            try {
                // The current time is appended as a query value so every request URL is distinct
                // and a cache does not answer with an earlier copy.
                HttpGet request = new HttpGet(
                        new StringBuilder(String.valueOf(SanGuoEntry.addressPlatform))
                                .append("platform_version.xml?t=")
                                .append(System.currentTimeMillis()).toString());
                HttpResponse response = httpClient.execute(request);
                // Any status other than 200 skips this block, falls out of the try and reaches
                // return -1.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    // The body is decoded once, turned back into ISO-8859-1 bytes, then decoded
                    // again with the platform default charset before XML parsing.
                    String responseString = new String(
                            EntityUtils.toString(response.getEntity())
                                    .getBytes("ISO-8859-1"));
                    Document document = Utils.toDocument(responseString);
                    // Only the first minVersion element is read; a missing element or non-numeric
                    // text throws into the catch and gives -1.
                    newVersion = Integer
                            .parseInt(document
                                    .getElementsByTagName("minVersion").item(0)
                                    .getTextContent());
                    ZLog.i(getClass(), "最新版本：" + newVersion + "，当前版本："
                            + SanGuoEntry.platformVersion);
                    // Example: current version 12 with minVersion 13 stores appUrl and returns 0;
                    // a minVersion of 12 or lower returns 1.
                    if (SanGuoEntry.platformVersion < newVersion) {
                        updateUrl = document.getElementsByTagName("appUrl")
                                .item(0).getTextContent();
                        return 0;
                    } else {
                        return 1;
                    }
                }
            } catch (Exception e) {
                errorMsgString = new StringBuilder(e.getClass().getSimpleName())
                        .append("-->").append(e.getMessage()).toString();
                ZLog.e(getClass(), e);
            } finally {
                // Runs on every path through the try, including the early returns, so the
                // connection manager is shut down before the result reaches onPostExecute.
                httpClient.getConnectionManager().shutdown();
            }
            return -1;
        } else {
            return -2;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
        progressDialog.dismiss();
        // Flags given to ZDialog: -2 and -1 rerun the check on the positive button, -3 can only
        // exit, and 1 starts the download.
        switch (result) {
            case -2:
                new ZDialog(entry.context, -2)
                        .setText("主公，连接失败，请检查手机网络后重连！")
                        .setButton("重连", "退出").setOnButtonClickListener(this)
                        .show();
                break;
            case -1:
                new ZDialog(entry.context, -1)
                        .setText(
                                "主公，您的网络状况不好，我们无法检测更新，请您检查自己的网络设置！")
                        .setButton("重连", "退出").setOnButtonClickListener(this)
                        .show();
                // A second plain dialog shows the exception's class name and message as its title;
                // errorMsgString is set only when an exception was caught.
                Dialog dialog = new Dialog(entry.context);
                dialog.setTitle(errorMsgString);
                dialog.show();
                break;
            case 0:
                // An empty appUrl means no download link is offered, so the only button leads to
                // exit through the -3 flag.
                if ("".equals(updateUrl)) {
                    new ZDialog(entry.context, -3)
                            .setText("主公，您的游戏版本太低了，请去平台下载最新的安装包！")
                            .setButton("确定").setOnButtonClickListener(this)
                            .show();
                } else {
                    // On Wi-Fi the download starts without asking; otherwise the user confirms
                    // first.
                    if (Utils.isWifiAvailable(entry.context)) {
                        updatePlatform();
                    } else {
                        new ZDialog(entry.context, 1)
                                .setText("主公，检测到新的版本，是否更新并安装？")
                                .setButton()
                                .setOnButtonClickListener(this)
                                .show();
                    }
                }
                break;
            case 1:
                // Already up to date, so control passes on to CommonCheckTask.
                new CommonCheckTask(entry).execute();
                break;
        }
    }

    @Override
    public void onButtonClick(int flag, int which) {
        // Flag -3, or any button other than the positive one, ends the process.
        if (flag == -3 || which != DialogInterface.BUTTON_POSITIVE) {
            System.exit(0);
        } else {
            // Negative flags come from the failure dialogs and rerun the check with a new
            // instance, because an AsyncTask can be executed only once; flag 1 is the update
            // confirmation.
            if (flag < 0) {
                new PlatformCheckTask(entry).execute();
            } else {
                updatePlatform();
            }
        }
    }

    private void updatePlatform() {
        // With writable external storage the APK is downloaded in-app; otherwise the URL is handed
        // to whatever activity handles ACTION_VIEW for it.
        if (Utils.isExternalStorageWritable()) {
            new PlatformUpdateTask(entry, newVersion, updateUrl).execute();
        } else {
            entry.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse(updateUrl)));
        }
    }
}
