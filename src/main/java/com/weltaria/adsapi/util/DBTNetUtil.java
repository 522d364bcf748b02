package com.weltaria.adsapi.util;

import android.os.Handler;
import android.os.Looper;

import com.weltaria.adsapi.interfaces.DBTRequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class DBTNetUtil {

	/**
	 * GETs the url on a background thread and calls back on the main thread: the body on HTTP
	 * 200, else the reason.
	 */
	public static void doGetAsyn(final String url, final Map<String, String> headers,
			final DBTRequestCallBack callBack) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String body = null;
				String error;
				try {
					HttpURLConnection conn = open(url, headers);
					body = new String(read(conn), "UTF-8");
					error = null;
				} catch (Exception e) {
					error = String.valueOf(e.getMessage());
				}
				final String result = body;
				final String reason = error;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (reason == null) {
							callBack.onRequestComplete(result);
						} else {
							callBack.onRequestError(reason);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * GETs the url on a background thread and ignores the answer.
	 */
	public static void doTracking(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					open(url, null).getResponseCode();
				} catch (IOException e) {
					// tracking is best effort
				}
			}
		}).start();
	}

	public static HttpURLConnection open(String url, Map<String, String> headers) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(15000);
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		return conn;
	}

	/**
	 * @return the body of an HTTP 200 answer
	 * @throws IOException on any other answer
	 */
	public static byte[] read(HttpURLConnection conn) throws IOException {
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
