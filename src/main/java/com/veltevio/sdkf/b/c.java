package com.veltevio.sdkf.b;

import android.content.Context;

import com.veltevio.sdk.access.IGPApi;

/**
 * The plugin registry. Until the plugin has loaded, a(method) is false and b(method) null.
 */
public class c {

	private static c d = new c(null);

	private final Context e;
	private volatile IGPApi f;

	private c(Context ctx) {
		e = ctx;
	}

	/** Sets up an empty registry that loads through ctx's class loader. */
	public static void a(Context ctx) {
		d = new c(ctx);
	}

	public static c a() {
		return d;
	}

	public boolean a(String method) {
		return f != null;
	}

	public IGPApi b(String method) {
		return f;
	}

	/** Loads the plugin class named className. */
	public void c(String className) throws ReflectiveOperationException {
		f = (IGPApi) Class.forName(className, true, e.getClassLoader()).getDeclaredConstructor().newInstance();
	}
}
