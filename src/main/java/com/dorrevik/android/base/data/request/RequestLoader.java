/*
 * Fetches one page through a DataRequest and passes the outcome to its BaseLoader: the ResTO's
 * item list on success, or null with the error on failure. cancel only sets a flag that stops both
 * callbacks; the request itself keeps running.
 */
package com.dorrevik.android.base.data.request;

import android.net.Uri;

import com.dorrevik.android.base.data.DataCallback;
import com.dorrevik.android.base.data.paging.BaseLoader;
import com.dorrevik.net.DataRequest;
import com.dorrevik.to.ResTO;

/**
 * 取一页数据（通过{@link DataRequest}），把返回的列表交给加载器；取消后不再回调。
 */
public class RequestLoader implements DataCallback {
	private final Uri uri;
	private final BaseLoader loader;
	private boolean cancelled;

	public RequestLoader(Uri uri, BaseLoader loader) {
		this.uri = uri;
		this.loader = loader;
	}

	public String getUrl() {
		return uri.toString();
	}

	public void cancel() {
		cancelled = true;
	}

	public void start() {
		new DataRequest(uri, this).execute();
	}

	@Override
	public void onSuccess(Object result) {
		if (!cancelled) {
			// The cast holds because DataRequest always passes a ResTO to onSuccess.
			loader.onRequestFinished(((ResTO) result).getList(), null);
		}
	}

	@Override
	public void onFailure(Throwable e) {
		if (!cancelled) {
			loader.onRequestFinished(null, e);
		}
	}
}
