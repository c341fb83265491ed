/*
 * Replacement for the UniSDK base library's UniSdkUtils: logging and the device ids, each from
 * the platform, or an empty string where the platform refuses it.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class UniSdkUtils {
    public static boolean isDebug = false;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @SuppressWarnings("deprecation")
    public static String getMobileIMEI(Context ctx) {
        try {
            return orEmpty(((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId());
        } catch (SecurityException e) {
            e("UniSDK", "getMobileIMEI refused: " + e.getMessage());
            return "";
        }
    }

    public static String getMobileIMSI(Context ctx) {
        try {
            return orEmpty(((TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId());
        } catch (SecurityException e) {
            e("UniSDK", "getMobileIMSI refused: " + e.getMessage());
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public static String getMacAddress(Context ctx) {
        try {
            WifiManager wifi = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            return orEmpty(wifi.getConnectionInfo().getMacAddress());
        } catch (SecurityException e) {
            e("UniSDK", "getMacAddress refused: " + e.getMessage());
            return "";
        }
    }

    private static String orEmpty(String value) {
        return value == null ? "" : value;
    }
}
