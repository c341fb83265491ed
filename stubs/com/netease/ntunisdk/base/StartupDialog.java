/*
 * Stand-in for the UniSDK base library's startup splash: no splash is shown; the listener is
 * told at once that it has finished.
 */
package com.netease.ntunisdk.base;

import android.content.Context;

public class StartupDialog {
    public interface StartupFinishListener {
        void finishListener();
    }

    public static void popStartup(Context ctx, StartupFinishListener listener, int color) {
        listener.finishListener();
    }
}
