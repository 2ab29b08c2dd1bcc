/*
 * Lists the user table's column names; each call returns a new array.
 */
package com.dorrevik.db;

/**
 * 用户表的列
 */
final class UserColumns {

	private UserColumns() {
	}

	static String[] getColumns() {
		return new String[] { "MID", "TOKEN", "USERNAME", "NICKNAME", "LAST_LOGIN_TIME", "IS_FAST",
				"LOGIN_STR", "PASSWORD" };
	}
}
