/*
 * Wraps a server JSON reply: it reads code and message once and turns each element of list into a
 * nested ResTO that keeps its own JSON.
 */
package com.dorrevik.to;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器的JSON返回：code、message，以及list中的各项（每项也是一个ResTO，保留自己的字段）。
 */
public class ResTO {
	public int code;
	public String message;
	private final JSONObject json;
	private final List list = new ArrayList();

	public ResTO(JSONObject json) {
		this.json = json;
		code = json.optInt("code");
		// isNull is also true for a missing key, so an absent message and a JSON null both give
		// null instead of an empty string.
		message = json.isNull("message") ? null : json.optString("message");
		JSONArray items = json.optJSONArray("list");
		// A missing list, or one that is not an array, leaves the list empty.
		for (int i = 0; items != null && i < items.length(); i++) {
			list.add(new ResTO(items.optJSONObject(i)));
		}
	}

	/** 该项的字段值，没有时为空串 */
	public String get(String name) {
		return json.optString(name);
	}

	public List getList() {
		return list;
	}
}
