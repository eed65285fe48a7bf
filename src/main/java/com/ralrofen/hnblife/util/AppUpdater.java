/*
 * Shows a progress dialog and starts a download thread for an APK whose link and file name are
 * stored in params; installApk later opens the saved file with an install intent. Callers set the
 * url and name first, then call showUpdateDialog. The handler, thread and cancel listener are each
 * built with this instance, and the package-private fields hold the dialog, bar, save directory,
 * progress and cancel flag they can reach.
 */
package com.ralrofen.hnblife.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.ralrofen.hnblife.R;

import java.io.File;
import java.util.HashMap;

public class AppUpdater {

	private Context context;
	boolean cancelled = false;

	public AppUpdater(Context context) {
		this.context = context;
	}

	Handler handler = new DownloadHandler(this);

	HashMap<String, String> params = new HashMap<String, String>();
	Dialog dialog; // 下载对话框
	ProgressBar progressBar; // 下载进度条
	String saveDir;
	int progress;

	/**
	 * 设置下载链接
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		params.put("url", url);
	}

	/**
	 * 设置下载文件保存名称
	 * 
	 * @param name
	 */
	public void setApkName(String name) {
		params.put("name", name);
	}

	/**
	 * 开始下载
	 */
	private void startDownload() {
		DownloadThread download = new DownloadThread(this);
		download.start();
	}

	/**
	 * 安装APK文件
	 */
	final void installApk() {
		// Returns silently when no file exists at saveDir/name, so saveDir must hold the directory
		// before this step.
		File apkFile = new File(saveDir, params.get("name"));

		if (!apkFile.exists())

			return;

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.parse("file://" + apkFile.toString()),
				"application/vnd.android.package-archive");
		context.startActivity(intent);
	}

	/**
	 * 显示软件下载对话框
	 */
	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.soft_updating);
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		// The bar is stored before startDownload runs, so it already points at the inflated view
		// once the download thread begins.
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		builder.setNegativeButton(R.string.soft_update_cancel,
				new CancelClickListener(this));
		dialog = builder.create();
		dialog.show();

		startDownload();
	}
}
