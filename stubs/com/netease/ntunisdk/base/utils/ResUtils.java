/*
 * Replacement for the UniSDK base library's ResUtils: a resource id by its name and type.
 */
package com.netease.ntunisdk.base.utils;

import android.content.Context;

public class ResUtils {
    public static int getResId(Context ctx, String name, String type) {
        return ctx.getResources().getIdentifier(name, type, ctx.getPackageName());
    }
}
