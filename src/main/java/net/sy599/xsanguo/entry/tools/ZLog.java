/*
 * Thin wrappers over android.util.Log; a class's simple name serves as the tag, and a null
 * exception message is logged as the text "null".
 */
package net.sy599.xsanguo.entry.tools;

import android.util.Log;

public class ZLog {

	public static void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public static void i(Class<?> cls, String msg) {
		Log.i(cls.getSimpleName(), msg);
	}

	public static void e(Class<?> cls, Throwable e) {
		Log.e(cls.getSimpleName(), String.valueOf(e.getMessage()), e);
	}
}
