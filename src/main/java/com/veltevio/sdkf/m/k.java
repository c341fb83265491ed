package com.veltevio.sdkf.m;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells whether this is the app's main process, whose name is the package name.
 */
public class k {

	public static boolean a() {
		Context ctx = b.a();
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
			if (info.pid == Process.myPid()) {
				return ctx.getPackageName().equals(info.processName);
			}
		}
		return false;
	}
}
