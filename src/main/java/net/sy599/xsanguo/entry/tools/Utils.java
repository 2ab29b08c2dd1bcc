/*
 * Static Android helpers. They parse a UTF-8 XML string into a DOM, launch the package installer
 * for an APK file, and query connectivity and external storage state. They also empty directories,
 * copy files, and extract a zip into a directory while rejecting entries that resolve outside it.
 * The rest close download resources and look up resource ids by name; the dialog classes use that
 * lookup for every layout, view, style and drawable they need.
 */
package net.sy599.xsanguo.entry.tools;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

public class Utils {
	public static Document toDocument(String xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Entity references are kept as nodes rather than replaced, and the feature below makes
		// any DOCTYPE declaration a parse error where the parser supports it.
		factory.setExpandEntityReferences(false);
		try {
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (ParserConfigurationException e) {
			// 解析器不支持该特性时忽略
		}
		// The string is re-encoded as UTF-8 bytes, so the parser reads bytes rather than
		// characters.
		return factory.newDocumentBuilder().parse(new InputSource(new ByteArrayInputStream(xml.getBytes("utf-8"))));
	}

	public static void installApp(Context context, File apkfile) {// 安装应用
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets this start an activity from a context that is not an Activity, such as an
		// application or service context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/** 判断是否有网络连接 */
	public static boolean isNetworkAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// getActiveNetworkInfo returns null when there is no active network. The resulting
			// NullPointerException is caught, as is any other failure, and the method returns
			// false.
			available = manager.getActiveNetworkInfo().isConnected();
		} catch (Exception e) {
		}
		return available;
	}

	/** 判断是否Wifi */
	public static boolean isWifiAvailable(Context context) {
		boolean available = false;
		try {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Only the type of the active network is checked, not whether it is connected; with no
			// active network the caught exception leaves the result false.
			available = manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
		} catch (Exception e) {
		}
		return available;
	}

	/** 判断外部存储是否可写 */
	public static boolean isExternalStorageWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** 清空一个文件夹 */
	public static void emptyDir(File path) {
		// Recursion deletes files at every depth but leaves each subdirectory, and the path
		// itself, in place.
		if (!path.exists())
			return;
		for (File file : path.listFiles()) {
			if (file.isFile()) {
				file.delete();
			} else {
				emptyDir(file);
			}
		}
	}

	/** 複製单个文件 */
	public static void copyFile(File src, File desc) throws Exception {
		// A missing source makes the call do nothing; an existing destination is truncated and
		// overwritten.
		if (src.exists()) {
			// The source channel is opened before the try, so the finally closes it even when
			// opening the destination fails.
			FileChannel srcChannel = new FileInputStream(src).getChannel();
			FileChannel descChannel = null;
			try {
				descChannel = new FileOutputStream(desc).getChannel();
				srcChannel.transferTo(0, srcChannel.size(), descChannel);
			} finally {
				srcChannel.close();
				if (descChannel != null) {
					descChannel.close();
				}
			}
		}
	}

	public static void unZip(File zipfile, String descDir) throws Exception {// 解压缩文件
		ZipFile zf = null;
		try {
			zf = new ZipFile(zipfile);
			// Canonical form resolves "..", "." and symlinks, giving the base against which every
			// entry's target is compared.
			String basePath = new File(descDir, "").getCanonicalPath();
			Enumeration<?> enumeration = zf.entries();
			ZipEntry zipEntry = null;
			BufferedOutputStream bos = null;
			BufferedInputStream bis = null;
			byte[] buffer = new byte[4096];
			int len;
			while (enumeration.hasMoreElements()) {
				zipEntry = (ZipEntry) enumeration.nextElement();
				File desc = new File(descDir, zipEntry.getName());
				// Example: with base /data/x, an entry named ../y resolves to /data/y and fails
				// the check. That aborts the whole extraction with an IOException, and files
				// written from earlier entries remain.
				if (!isInside(basePath, desc)) {
					throw new IOException("Zip entry outside of target directory: " + zipEntry.getName());
				}
				if (zipEntry.isDirectory()) {
					if (!desc.exists()) {
						desc.mkdirs();
					}
				} else {
					try {
						// Parent directories are created because a zip may list a file before its
						// directory entry, or without one.
						desc.getParentFile().mkdirs();
						bos = new BufferedOutputStream(new FileOutputStream(desc));
						bis = new BufferedInputStream(zf.getInputStream(zipEntry));
						while ((len = bis.read(buffer)) != -1) {
							bos.write(buffer, 0, len);
						}
					} finally {
						if (bos != null) {
							bos.close();
						}
						if (bis != null) {
							bis.close();
						}
					}
				}
			}
		} finally {
			if (zf != null) {
				zf.close();
			}
		}
	}

	private static boolean isInside(String basePath, File file) throws IOException {
		String path = file.getCanonicalPath();
		// The separator is appended so that a sibling such as /data/xy is not counted as inside
		// /data/x merely by sharing a prefix.
		String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}

	/** 下载结束后关闭已打开的输入流、文件和连接（未打开的为null） */
	public static void closeDownload(InputStream input, RandomAccessFile file, HttpURLConnection connection)
			throws IOException {
		if (input != null) {
			input.close();
		}
		if (file != null) {
			file.close();
		}
		if (connection != null) {
			connection.disconnect();
		}
	}

	/** 根据类型和资源名称查找资源id */
	public static int findResId(Context context, String restype, String resid) {
		// getIdentifier returns 0 when no resource matches, so a wrong name yields 0 rather than
		// an exception.
		return context.getResources().getIdentifier(resid, restype, context.getPackageName());
	}
}
