/*
 * Downloads one image over HTTP into a folder without blocking the main thread. downloadImage
 * starts a thread that runs save and posts the answer back through a main-looper Handler.
 * SaveCallback.onSaved therefore runs on the main thread with either the absolute file path or
 * null.
 */
package com.bralazo.util;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ImageSaver {

	/**
	 * 在后台线程下载图片到folder, 文件名取URL路径的最后一段; callback在主线程收到文件路径, 失败时收到null
	 */
	public static void downloadImage(final String url, final String folder, final SaveCallback callback) {
		// The Handler is bound to the main looper rather than the caller's, so downloadImage works
		// from any thread, and the callback must not be null.
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String path = save(url, folder);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callback.onSaved(path);
					}
				});
			}
		}).start();
	}

	static String save(String url, String folder) {
		File file = null;
		try {
			File dir = new File(folder);
			dir.mkdirs();
			// A URL with no path segment gives a null name, which makes this constructor throw, so
			// save returns null.
			file = new File(dir, Uri.parse(url).getLastPathSegment());
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// Resources open in order, so a connection that fails, such as a 404, throws before
			// the output file is ever created.
			try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
				byte[] buffer = new byte[8192];
				int count;
				while ((count = in.read(buffer)) != -1) {
					out.write(buffer, 0, count);
				}
			} finally {
				connection.disconnect();
			}
			return file.getAbsolutePath();
		} catch (Exception e) {
			Logger.debug("downloadImage failed: " + e);
			// After a failed copy the partial file is removed; if the file was never written,
			// delete just returns false.
			if (file != null) {
				file.delete();
			}
			return null;
		}
	}
}
