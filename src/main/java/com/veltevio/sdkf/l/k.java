/*
 * Defers setSDKInnerEventObserver until the plugin loads. It waits on innerEventObserverQueue and
 * counts down slot 5; because it passes false, it closes no loading screen.
 */
package com.veltevio.sdkf.l;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;

/** A deferred setSDKInnerEventObserver. */
final class k extends d {

	private final IGPSDKInnerEventObserver h;

	k(GPApi api, IGPSDKInnerEventObserver innerObserver) {
		super(api, api.innerEventObserverQueue, 5, "setSDKInnerEventObserver", false);
		h = innerObserver;
	}

	@Override
	void a(IGPApi plugin) {
		plugin.setSDKInnerEventObserver(h);
	}
}
