package com.veltevio.sdk.access;

import android.content.Context;

import com.veltevio.sdkf.l.GPApi;
import com.veltevio.sdkf.m.b;

public class GPApiFactory {
	public static IGPApi getGPApi() {
		return GPApi.getInstance();
	}

	/**
	 * Keeps the application context that the SDK works with, then hands the callback the API.
	 */
	public static void getGPApiForMarshmellow(Context ctx, Callback callback) {
		b.a(ctx);
		callback.onCallBack(GPApi.getInstance());
	}
}
