/*
 * Fetches each given URL on a background thread, decodes it with BitmapFactory and hands the
 * bitmaps, in argument order, to the callback on the UI thread. An undecodable image leaves a null
 * slot, while any exception discards the whole batch and the callback is not called.
 */
package net.sy599.xsanguo.entry.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.sy599.xsanguo.entry.tools.ZLog;

public class ImageLoadTask extends AsyncTask<String, Void, Bitmap[]> {

	private Callback callback;

	public ImageLoadTask(Callback callback) {
		this.callback = callback;
	}

	@Override
	protected Bitmap[] doInBackground(String... addresses) {
		try {
			// One slot per address; an empty argument list yields an empty array that still
			// reaches the callback.
			Bitmap[] bmps = new Bitmap[addresses.length];
			for (int i = 0; i < addresses.length; i++) {
				URL url = new URL(addresses[i]);

				HttpURLConnection connection = (HttpURLConnection) url.openConnection();
				connection.setDoInput(true);
				connection.connect();

				InputStream input = connection.getInputStream();
				Bitmap bmp = BitmapFactory.decodeStream(input);
				input.close();

				bmps[i] = bmp;

				if (bmp != null) {
					System.out.println(bmp.getHeight());
				}
			}
			return bmps;
		} catch (Exception e) {
			ZLog.e(getClass(), e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Bitmap[] bmps) {
		if (bmps != null) {
			callback.onImageLoaded(bmps);
		}
	}

	public interface Callback {

		void onImageLoaded(Bitmap[] bmps);
	}
}
