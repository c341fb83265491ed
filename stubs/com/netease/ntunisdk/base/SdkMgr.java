/*
 * Replacement for the UniSDK base library's SdkMgr: holds the one channel instance,
 * com.netease.ntunisdk.Sdk + the CHANNEL setting, created on first use for UnityPlayer.currentActivity.
 */
package com.netease.ntunisdk.base;

import android.app.Activity;
import android.content.Context;

import com.unity3d.player.UnityPlayer;

public class SdkMgr {
    private static SdkBase inst;

    public static synchronized SdkBase getInst() {
        if (inst == null) {
            Activity activity = UnityPlayer.currentActivity;
            String channel = SdkBase.metaData(activity).getString("CHANNEL");
            try {
                inst = (SdkBase) Class.forName("com.netease.ntunisdk.Sdk" + channel)
                        .getConstructor(Context.class).newInstance(activity);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("no channel adapter for CHANNEL " + channel, e);
            }
        }
        return inst;
    }

    public static synchronized void destroyInst() {
        inst = null;
    }
}
