/*
 * Replacement for the env SDK, whose review server can't be had: it keeps the settings that
 * initSDK is given and reviews nicknames here, against a short review list kept in place of the
 * server's. No network call is made.
 */
package com.netease.environment;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class EnvManager {
    private static final String TAG = "EnvManager";
    private static final String[] REVIEW_LIST = {"admin", "gm", "官方", "客服"};

    private static Context context;
    private static String gameId;
    private static String key;
    private static String host;

    public static void initSDK(Context ctx, String gameId, String key, String host) {
        EnvManager.context = ctx;
        EnvManager.gameId = gameId;
        EnvManager.key = key;
        EnvManager.host = host;
        Log.i(TAG, "initSDK gameId=" + gameId + " host=" + host);
    }

    public static String reviewNickname(String name) {
        if (context == null) {
            return result(1, "env sdk not initialized");
        }
        if (TextUtils.isEmpty(name)) {
            return result(2, "empty name");
        }
        String lower = name.toLowerCase();
        for (String word : REVIEW_LIST) {
            if (lower.contains(word)) {
                return result(3, "name holds a reviewed word: " + word);
            }
        }
        return result(0, "ok");
    }

    private static String result(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        return json.toString();
    }
}
