/*
 * Runs one GET on a new thread, parses the body as a JSON object into a ResTO, and posts the
 * outcome to the main looper, so the callbacks run on the main thread. Any exception becomes
 * onFailure with that exception, whether it comes from connecting, a status other than 200,
 * reading the body or parsing the JSON.
 */
package com.dorrevik.net;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.to.ResTO;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GET请求：在后台线程取回JSON，解析为{@link ResTO}后在主线程交给回调；
 * 网络或解析错误交给onFailure。
 */
public class DataRequest implements Runnable {
	private final Uri uri;
	private final DataCallback callback;
	/**
	 * The handler is bound to the main looper when the request is built, so the worker thread can
	 * post to it.
	 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public DataRequest(Uri uri, DataCallback callback) {
		this.uri = uri;
		this.callback = callback;
	}

	public void execute() {
		// Each call starts its own thread, so calling execute twice sends two requests.
		new Thread(this, "DataRequest").start();
	}

	@Override
	public void run() {
		try {
			final ResTO result = new ResTO(new JSONObject(get()));
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onSuccess(result);
				}
			});
		} catch (final Exception e) {
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					callback.onFailure(e);
				}
			});
		}
	}

	private String get() throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(uri.toString()).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			// Any status other than 200 fails, including the other 2xx codes.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is decoded as UTF-8 whatever charset the response declares.
			return out.toString("UTF-8");
		} finally {
			// The finally block disconnects on success, on a bad status and on a read error alike.
			conn.disconnect();
		}
	}
}
