package com.veltevio.sdkf.m;

/**
 * The SDK's two log switches.
 */
public class h {

	public static boolean c;
	public static boolean d;

	public static void a(boolean open) {
		c = open;
	}

	public static void b(boolean open) {
		d = open;
	}
}
