package com.veltevio.sdkf.m;

import android.content.Context;
import android.util.Log;

/**
 * The application Context that the SDK works with: the one handed in, else the running
 * application's.
 */
public class b {

	private static Context a;

	public static void a(Context ctx) {
		a = ctx.getApplicationContext();
	}

	public static Context a() {
		if (a == null) {
			try {
				a = (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			} catch (Exception e) {
				Log.e("GPApi", "no application context: " + e);
			}
		}
		return a;
	}
}
