/*
 * Replacement for the UniSDK base library's SdkBase (the maker's library is served by no
 * registry): the host of the channel adapters, with only the members that this project calls.
 * Properties start from the app's <meta-data>; results go to the game through UnityPlayer.
 */
package com.netease.ntunisdk.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class SdkBase {
    private static final String TAG = "UniSDK Base";
    /** The game object and method that receive every result, as one JSON message. */
    static final String GAME_OBJECT = "UniSdkCallback";
    static final String GAME_METHOD = "OnSdkMsg";

    protected Context myCtx;
    protected boolean hasInit;
    private final Map<String, String> props = new HashMap<>();
    private final Map<String, Boolean> features = new HashMap<>();
    private int loginStat;

    public SdkBase(Context ctx) {
        myCtx = ctx;
        Bundle meta = metaData(ctx);
        for (String key : meta.keySet()) {
            setPropStr(key, String.valueOf(meta.get(key)));
        }
    }

    static Bundle metaData(Context ctx) {
        try {
            Bundle meta = ctx.getPackageManager()
                    .getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA).metaData;
            return meta == null ? new Bundle() : meta;
        } catch (PackageManager.NameNotFoundException e) {
            UniSdkUtils.e(TAG, "no settings: " + e.getMessage());
            return new Bundle();
        }
    }

    protected abstract String getUniSDKVersion();

    public abstract void init(OnFinishInitListener listener);

    public abstract void login();

    public abstract void logout();

    public abstract String getLoginSession();

    public abstract String getLoginUid();

    public abstract void checkOrder(OrderInfo order);

    public abstract void openManager();

    public abstract String getChannel();

    public abstract void upLoadUserInfo();

    public abstract String getSDKVersion();

    public void exit() {
    }

    public boolean openExitView() {
        return false;
    }

    public void extendFunc(String json) {
    }

    public boolean hasLogin() {
        return loginStat == 1;
    }

    public void setLoginStat(int stat) {
        loginStat = stat;
    }

    public void setPropStr(String key, String value) {
        props.put(key, value);
    }

    public String getPropStr(String key) {
        String value = props.get(key);
        return value == null ? "" : value;
    }

    public void setPropInt(String key, int value) {
        props.put(key, String.valueOf(value));
    }

    public int getPropInt(String key, int defaultValue) {
        try {
            return Integer.parseInt(props.get(key));
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public void setFeature(String feature, boolean on) {
        features.put(feature, on);
    }

    public void resetCommonProp() {
        props.remove("UIN");
        props.remove("SESSION");
        setLoginStat(0);
    }

    public void loginDone(int code) {
        sendToGame("OnLoginDone", "code", code);
    }

    public void logoutDone(int code) {
        sendToGame("OnLogoutDone", "code", code);
    }

    public void checkOrderDone(OrderInfo order) {
        sendToGame("OnOrderCheckDone", "orderId", order.getOrderId(),
                "orderStatus", order.getOrderStatus(), "errReason", order.getOrderErrReason());
    }

    public void exitDone() {
        sendToGame("OnExitDone");
    }

    public void extendFuncCall(String json) {
        sendToGame("OnExtendFuncCall", "data", json);
    }

    /** The client-log server can't be had: the entry is logged. */
    public void saveClientLog(OrderInfo order, String json) {
        UniSdkUtils.i(TAG, "client log, order " + (order == null ? null : order.getOrderId()) + ": " + json);
    }

    public void ntExtendFunc(String json) {
        extendFunc(json);
    }

    public boolean ntHasPlatform(String platform) {
        return getChannel().equals(platform);
    }

    public void ntOpenExitView() {
        if (!openExitView()) {
            sendToGame("OnOpenExitViewFailed", "message", "the channel has no exit view: show the game's own");
        }
    }

    public String getUdid() {
        return Settings.Secure.getString(myCtx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** Stand-in: the announcement server can't be had, so the game is told what was asked. */
    public void ntGetAnnouncementInfo() {
        sendToGame("OnGetAnnouncementInfo", "message", "announcement info asked; no announcement server here");
    }

    /** Stand-in: the agreement view can't be had, so the game is told what was asked. */
    public void ntShowCompactView(boolean isRead) {
        sendToGame("OnCompactView", "isRead", isRead, "message", "agreement view asked; no agreement view here");
    }

    /** Sends one JSON message of callbackType with the given key and value pairs to the game. */
    static void sendToGame(String callbackType, Object... keysAndValues) {
        JSONObject msg = new JSONObject();
        try {
            msg.put("callbackType", callbackType);
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                msg.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            UniSdkUtils.e(TAG, "sendToGame: " + e.getMessage());
        }
        UnityPlayer.UnitySendMessage(GAME_OBJECT, GAME_METHOD, msg.toString());
    }
}
