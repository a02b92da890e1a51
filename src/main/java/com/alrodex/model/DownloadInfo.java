/*
 * Serializable bean describing one app download: the file name, package name, app name, download
 * URL, and the local File to install. Each value is set and read separately, with no checks.
 */
package com.alrodex.model;

import java.io.File;
import java.io.Serializable;

/**
 * 广告下载信息
 */

public final class DownloadInfo implements Serializable {

	/**
	 * 文件名(包含.apk后缀名)
	 */
	private String fileName = null;
	/**
	 * APP包名
	 */
	private String packageName = null;
	/**
	 * APP名
	 */
	private String appName = null;
	/**
	 * 下载地址
	 */
	private String downUrl = null;
	/**
	 * 要安装的文件
	 */
	private File apkFile = null;

	/**
	 * The URL is stored as given, with no format check.
	 */
	public final void setDownUrl(String downUrl) {
		this.downUrl = downUrl;
	}

	public final String getDownUrl() {
		return downUrl;
	}

	public final void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public final File getApkFile() {
		return apkFile;
	}

	/**
	 * Does nothing. The File passed in is dropped, and setApkFile is the setter that actually
	 * stores one.
	 */
	public final void setReservedFile(File reservedfile) {
	}

	public final void setApkFile(File apkFile) {
		this.apkFile = apkFile;
	}

	public final String getAppName() {
		return appName;
	}

	public final String getFileName() {
		return fileName;
	}

	public final String getPackageName() {
		return packageName;
	}

	public final void setAppName(String appName) {
		this.appName = appName;
	}

	public final void setPackageName(String packageName) {
		this.packageName = packageName;
	}

}
