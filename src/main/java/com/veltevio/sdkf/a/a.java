package com.veltevio.sdkf.a;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

/**
 * Finds the plugin to load: its class name, from the manifest's GP_SDK_PLUGIN meta-data.
 */
public class a {

	/** The class name that a(Context) found last. */
	public static String b;

	public static String a(Context ctx) {
		try {
			b = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("GP_SDK_PLUGIN");
		} catch (Exception e) {
			Log.e("GPApi", "no GP_SDK_PLUGIN meta-data: " + e);
		}
		return b;
	}
}
