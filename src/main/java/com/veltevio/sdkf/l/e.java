package com.veltevio.sdkf.l;

import android.util.Log;

import com.veltevio.sdkf.a.a;
import com.veltevio.sdkf.b.c;

/**
 * Loads the plugin that a found into c, then releases the calls that wait for it.
 */
final class e extends Thread {

	private final GPApi d;

	e(GPApi api) {
		d = api;
	}

	@Override
	public void run() {
		try {
			c.a().c(a.b);
			d.releasePendingCalls();
		} catch (Exception ex) {
			Log.e("GPApi", "loadPlugin failed: " + ex);
		}
	}
}
