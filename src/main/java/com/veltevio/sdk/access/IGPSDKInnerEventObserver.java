package com.veltevio.sdk.access;

/**
 * Told of account changes made in the platform's own window.
 */
public interface IGPSDKInnerEventObserver {
	void onSdkSwitchAccount();

	void onSdkLogout();
}
