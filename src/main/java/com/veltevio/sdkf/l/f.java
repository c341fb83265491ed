/*
 * Defers initSdk until the plugin loads. It waits on initSdkQueue and then counts down callCounts
 * slot 2; because it passes false, it closes no loading screen afterwards.
 */
package com.veltevio.sdkf.l;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPSDKInitObsv;

/** A deferred initSdk. */
final class f extends d {

	private final Context h;
	private final String i;
	private final String j;
	private final IGPSDKInitObsv k;

	f(GPApi api, Context ctx, String gameId, String publishId, IGPSDKInitObsv obsv) {
		super(api, api.initSdkQueue, 2, "initSdk", false);
		h = ctx;
		i = gameId;
		j = publishId;
		k = obsv;
	}

	@Override
	void a(IGPApi plugin) {
		plugin.initSdk(h, i, j, k);
	}
}
