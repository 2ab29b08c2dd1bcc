/*
 * Base for loaders that send RequestLoaders through a RequestQueue and get their outcome back.
 * onRequestFinished first stores the error, which is null on success, so hasError reflects the
 * latest request. It then lets the subclass drop its current loader before passing on the result,
 * so onLoadResult can start a new request.
 */
package com.dorrevik.android.base.data.paging;

import android.net.Uri;

import com.dorrevik.android.base.data.RequestQueue;
import com.dorrevik.android.base.data.request.RequestLoader;

/**
 * 加载器基类：把请求交给队列，记录最近一次的错误，并把结果交给子类。
 */
public abstract class BaseLoader {
	private final RequestQueue requestQueue;
	/**
	 * 正在进行的请求
	 */
	protected RequestLoader currentLoader;
	private Throwable error;

	protected BaseLoader(RequestQueue rq, Uri uri) {
		this.requestQueue = rq;
	}

	protected final void submit(RequestLoader loader) {
		requestQueue.add(loader);
	}

	protected final void cancelAll() {
		requestQueue.cancelAll();
	}

	protected final boolean hasError() {
		return error != null;
	}

	protected final void clearError() {
		error = null;
	}

	/**
	 * 请求结束时由{@link RequestLoader}调用
	 */
	public final void onRequestFinished(Object result, Throwable err) {
		// A success stores null here, which clears an earlier error.
		error = err;
		clearLoader();
		onLoadResult(result, err);
	}

	public abstract void onLoadResult(Object result, Throwable err);

	public abstract void clearLoader();

	/**
	 * Cancels every loader in the queue, so any other loader given the same queue also stops
	 * getting results.
	 */
	public void release() {
		cancelAll();
	}
}
