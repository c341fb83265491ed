/*
 * Defers exit until the plugin loads: it waits on exitQueue, counts down slot 1, then closes the
 * loading screen.
 */
package com.veltevio.sdkf.l;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;

/** A deferred exit. */
final class j extends d {

	private final IGPExitObsv h;

	j(GPApi api, IGPExitObsv obsv) {
		super(api, api.exitQueue, 1, "exit", true);
		h = obsv;
	}

	@Override
	void a(IGPApi plugin) {
		plugin.exit(h);
	}
}
