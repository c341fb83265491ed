package com.veltevio.sdkf.l;

import java.util.concurrent.BlockingQueue;

import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdkf.b.c;

/**
 * A call deferred until the plugin has loaded: it waits on its own queue of GPApi until
 * releasePendingCalls releases it, makes the call on the plugin, counts its slot of callCounts
 * back down and, for a call that showed the loading screen, closes it.
 */
abstract class d extends Thread {

	final GPApi a;
	private final BlockingQueue b;
	private final int e;
	private final String f;
	private final boolean g;

	d(GPApi api, BlockingQueue queue, int slot, String method, boolean loadingShown) {
		a = api;
		b = queue;
		e = slot;
		f = method;
		g = loadingShown;
	}

	abstract void a(IGPApi plugin);

	@Override
	public void run() {
		try {
			b.take();
		} catch (InterruptedException ex) {
			return;
		}
		a(c.a().b(f));
		a.callCounts[e] -= 1;
		if (g) {
			a.closePluginActivity();
		}
	}
}
