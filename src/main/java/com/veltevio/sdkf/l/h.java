/*
 * Defers reLogin until the plugin loads: it waits on reLoginQueue, counts down callCounts slot 4,
 * then closes the loading screen.
 */
package com.veltevio.sdkf.l;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPUserObsv;

/** A deferred reLogin. */
final class h extends d {

	private final Context h;
	private final IGPUserObsv i;

	h(GPApi api, Context ctx, IGPUserObsv obsv) {
		super(api, api.reLoginQueue, 4, "reLogin", true);
		h = ctx;
		i = obsv;
	}

	@Override
	void a(IGPApi plugin) {
		plugin.reLogin(h, i);
	}
}
