/*
 * Receives a request's outcome: the parsed result or the error.
 */
package com.dorrevik.android.base.data;

/**
 * 请求结果的回调，在主线程调用
 */
public interface DataCallback {
	void onSuccess(Object result);

	void onFailure(Throwable e);
}
