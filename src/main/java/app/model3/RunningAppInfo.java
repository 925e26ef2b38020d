/*
 * Pairs a running process entry with its ApplicationInfo and a size string.
 */
package app.model3;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;

public class RunningAppInfo {

	private ActivityManager.RunningAppProcessInfo mProcess;
	/**
	 * The size is kept as text exactly as given; it is not computed here.
	 */
	private String mSize;
	private ApplicationInfo mAppInfo;

	public ApplicationInfo getAppInfo() {
		return mAppInfo;
	}

	public void setAppInfo(ApplicationInfo appinfo) {
		this.mAppInfo = appinfo;
	}

	public void setProcess(ActivityManager.RunningAppProcessInfo process) {
		this.mProcess = process;
	}

	public void setSize(String size) {
		this.mSize = size;
	}

}
