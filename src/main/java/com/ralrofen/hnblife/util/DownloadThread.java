/*
 * Streams the file at params "url" to download/params "name" on external storage, off the main
 * thread. It reports whole-percent progress and DONE to the updater's handler, and the cancelled
 * flag stops it.
 */
package com.ralrofen.hnblife.util;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

class DownloadThread extends Thread {

	private final AppUpdater updater;

	DownloadThread(AppUpdater updater) {
		this.updater = updater;
	}

	@Override
	public void run() {
		updater.saveDir = Environment.getExternalStorageDirectory() + "/download";
		File dir = new File(updater.saveDir);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		File apkFile = new File(dir, updater.params.get("name"));
		boolean finished = false;
		HttpURLConnection conn = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			conn = (HttpURLConnection) new URL(updater.params.get("url")).openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(60000);
			int length = conn.getContentLength();
			is = conn.getInputStream();
			fos = new FileOutputStream(apkFile);
			byte[] buf = new byte[4096];
			long count = 0;
			int n;
			// cancelled is re-read before every 4096-byte read, so a cancel stops the download
			// within one chunk.
			while (!updater.cancelled && (n = is.read(buf)) != -1) {
				fos.write(buf, 0, n);
				count += n;
				// A long count keeps count * 100 from overflowing. For example, 20,480 of
				// 2,000,000 bytes gives 1, and an unknown length (-1) gives 0.
				int progress = length > 0 ? (int) (count * 100 / length) : 0;
				// Posting only changes caps this at about 101 messages.
				if (progress != updater.progress) {
					updater.progress = progress;
					updater.handler.sendEmptyMessage(DownloadHandler.PROGRESS);
				}
			}
			finished = !updater.cancelled;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
		// A failed or cancelled download leaves no partial file behind.
		if (!finished) {
			apkFile.delete();
		}
		// Whether DONE is sent depends only on cancelled, not on finished.
		if (!updater.cancelled) {
			updater.handler.sendEmptyMessage(DownloadHandler.DONE);
		}
	}
}
