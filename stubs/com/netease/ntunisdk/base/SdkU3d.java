/*
 * Replacement for the UniSDK base library's SdkU3d: the game activity's entry into UniSDK.
 * Neither channel adapter overrides a lifecycle hook, so apart from onCreate, which makes sure
 * that the channel exists, the handlers have nothing to pass on.
 */
package com.netease.ntunisdk.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class SdkU3d {
    private static final SdkU3d INSTANCE = new SdkU3d();

    public static SdkU3d getInst() {
        return INSTANCE;
    }

    public static void init() {
        final SdkBase channel = SdkMgr.getInst();
        channel.init(new OnFinishInitListener() {
            @Override
            public void finishInit(int code) {
                channel.hasInit = code == 0;
                SdkBase.sendToGame("OnFinishInit", "code", code);
            }
        });
    }

    public void handleOnCreate(Bundle savedInstanceState) {
        SdkMgr.getInst();
    }

    public void handleOnPause() {
    }

    public void handleOnResume() {
    }

    public void handleOnStart() {
    }

    public void handleOnRestart() {
    }

    public void handleOnStop() {
    }

    public void handleOnNewIntent(Intent intent) {
    }

    public void handleOnSaveInstanceState(Bundle outState) {
    }

    public void handleOnBackPressed() {
    }

    public void handleOnActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void handleOnWindowFocusChanged(boolean hasFocus) {
    }

    public void handleOnConfigurationChanged(Configuration newConfig) {
    }

    public void handleOnRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }
}
