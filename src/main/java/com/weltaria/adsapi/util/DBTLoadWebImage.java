/*
 * Fetches a url, decodes it into a Bitmap on one shared background thread and posts the result, or
 * an error text, to the callback on the main thread. Requests queue in the order they are made and
 * run one at a time.
 */
package com.weltaria.adsapi.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.weltaria.adsapi.interfaces.DBTLoadWebImageCallBack;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures one after another on one background thread, in the order asked, and calls back
 * on the main thread with the type it was given.
 */
public class DBTLoadWebImage {
	private static final DBTLoadWebImage instance = new DBTLoadWebImage();
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static DBTLoadWebImage getInstance() {
		return instance;
	}

	public void loadImageAsyn(final String url, final int type, final DBTLoadWebImageCallBack callBack) {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				String error;
				try {
					// A null or empty url goes down the same error path instead of reaching the
					// network.
					if (url == null || url.length() == 0) {
						throw new IllegalArgumentException("empty url");
					}
					byte[] data = DBTNetUtil.read(DBTNetUtil.open(url, null));
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					// decodeByteArray gives null for bytes that are no image, so an HTTP 200
					// answer can still end as an error.
					error = bitmap == null ? "undecodable image" : null;
				} catch (Exception e) {
					// String.valueOf turns a null message into "null", so error is never null here
					// and the failure callback is still chosen.
					error = String.valueOf(e.getMessage());
				}
				final Bitmap result = bitmap;
				final String reason = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// A null reason is the only sign of success, and result is then non-null.
						if (reason == null) {
							callBack.onLoadSuccess(result, type);
						} else {
							callBack.onLoadError(reason, type);
						}
					}
				});
			}
		});
	}
}
