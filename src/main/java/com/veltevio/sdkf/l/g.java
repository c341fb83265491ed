/*
 * Defers login until the plugin loads: it waits on loginQueue, counts down slot 3, then closes the
 * loading screen.
 */
package com.veltevio.sdkf.l;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPUserObsv;

/** A deferred login. */
final class g extends d {

	private final Context h;
	private final IGPUserObsv i;

	g(GPApi api, Context ctx, IGPUserObsv obsv) {
		super(api, api.loginQueue, 3, "login", true);
		h = ctx;
		i = obsv;
	}

	@Override
	void a(IGPApi plugin) {
		// Because h is typed Context, this picks the Context overload even when an Activity was
		// given.
		plugin.login(h, i);
	}
}
