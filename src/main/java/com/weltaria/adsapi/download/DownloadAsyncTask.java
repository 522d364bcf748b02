/*
 * Downloads a file in the background and, only when that worked, opens it with the system's
 * package installer; a failed download is logged and installs nothing.
 */
package com.weltaria.adsapi.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.weltaria.adsapi.util.DBTNetUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * execute(url, localPath) downloads url to localPath, then hands the file to the package
 * installer.
 */
@SuppressWarnings("deprecation")
public class DownloadAsyncTask extends AsyncTask<String, Void, File> {
	private final Context mContext;

	public DownloadAsyncTask(Context context) {
		mContext = context;
	}

	@Override
	protected File doInBackground(String... params) {
		try {
			// params[0] is the url and params[1] the local path; read throws on any answer but
			// HTTP 200, which ends in the catch below.
			byte[] data = DBTNetUtil.read(DBTNetUtil.open(params[0], null));
			File file = new File(params[1]);
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				// Closing in finally releases the file even when the write throws.
				out.close();
			}
			return file;
		} catch (Exception e) {
			Log.e("DownloadAsyncTask", "download failed: " + e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(File file) {
		if (file != null) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// NEW_TASK lets the start work from a context that is not an activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}
}
