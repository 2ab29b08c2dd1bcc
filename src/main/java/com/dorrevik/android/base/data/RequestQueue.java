/*
 * Records every started RequestLoader so that cancelAll can mark each one cancelled and forget it.
 * add records a loader and then starts it, and both steps run under the queue's lock.
 */
package com.dorrevik.android.base.data;

import com.dorrevik.android.base.data.request.RequestLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 启动并记录请求，可全部取消
 */
public class RequestQueue {
	private final List loaders = new ArrayList();

	public synchronized void add(RequestLoader loader) {
		loaders.add(loader);
		loader.start();
	}

	public synchronized void cancelAll() {
		for (int i = 0; i < loaders.size(); i++) {
			((RequestLoader) loaders.get(i)).cancel();
		}
		loaders.clear();
	}
}
