/*
 * Defers buy until the plugin loads: it waits on buyQueue, counts down callCounts slot 0, then
 * closes the loading screen.
 */
package com.veltevio.sdkf.l;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPPayObsv;

/** A deferred buy. */
final class i extends d {

	private final GPSDKGamePayment h;
	private final IGPPayObsv j;

	i(GPApi api, GPSDKGamePayment gamePayment, IGPPayObsv obsv) {
		super(api, api.buyQueue, 0, "buy", true);
		// The payment is kept by reference, so any caller edits made before release reach the
		// plugin.
		h = gamePayment;
		j = obsv;
	}

	@Override
	void a(IGPApi plugin) {
		plugin.buy(h, j);
	}
}
