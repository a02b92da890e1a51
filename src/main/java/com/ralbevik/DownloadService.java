/*
 * Downloads the file named by the "adview_url" extra into AdCache/apk/ on external storage and, if
 * the copy finishes, opens the system package installer for it. onStartCommand builds a
 * DownloadInfo from the URL and the target file, then runs download on a new thread. When the copy
 * ends, the thread posts back to the main looper. There install runs only on success, and
 * stopSelf(startId) ends this start request in either case.
 */
package com.ralbevik;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.alrodex.model.DownloadInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 下载广告的apk（"adview_url"）到存储卡，完成后打开安装界面
 */
public class DownloadService extends Service {
	private static final String TAG = DownloadService.class.getSimpleName();

	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final DownloadInfo info = new DownloadInfo();
		info.setDownUrl(intent.getStringExtra("adview_url"));
		// The file name is everything after the last slash, so a URL whose path ends in
		// "/x/game.apk" is saved as "game.apk".
		info.setFileName(info.getDownUrl().substring(info.getDownUrl().lastIndexOf("/") + 1));
		info.setApkFile(new File(new File(Environment.getExternalStorageDirectory(), "AdCache/apk/"), info.getFileName()));

		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean done = download(info);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (done) {
							install(info);
						}
						stopSelf(startId);
					}
				});
			}
		}).start();
		// Not sticky: if the process dies during a download, the system does not restart the
		// service to retry it.
		return START_NOT_STICKY;
	}

	private boolean download(DownloadInfo info) {
		try {
			info.getApkFile().getParentFile().mkdirs();
			InputStream is = new URL(info.getDownUrl()).openStream();
			FileOutputStream fos = new FileOutputStream(info.getApkFile());
			byte[] buff = new byte[8192];
			int len = 0;
			// Copies in 8 KB blocks until read returns -1 at end of stream; any exception,
			// including one from opening the URL or the file, is logged and turned into false.
			while ((len = is.read(buff)) != -1) {
				fos.write(buff, 0, len);
			}
			fos.close();
			is.close();
			return true;
		} catch (Exception e) {
			Log.e(TAG, "download failed: " + info.getDownUrl(), e);
			return false;
		}
	}

	private void install(DownloadInfo info) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(info.getApkFile()), "application/vnd.android.package-archive");
		// The service has no activity task of its own, so the installer screen can only be started
		// with NEW_TASK.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
}
