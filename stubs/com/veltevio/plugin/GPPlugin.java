/*
 * Stand-in for the guopan platform's plugin (its sign-in and billing service), which can't be
 * had: GPApi loads it by the name in the manifest's GP_SDK_PLUGIN meta-data. It signs in an
 * account that it makes here, answers every payment unpaid unless a test's own call to
 * answerPaid(true) says paid, and offers switch-account and logout in its own window.
 */
package com.veltevio.plugin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;

import java.util.UUID;

public class GPPlugin implements IGPApi {
    private static final String TAG = "GPPlugin";
    private static boolean paid;

    private IGPSDKInnerEventObserver innerObserver;
    private volatile String uin;
    private volatile String token;
    private volatile String accountName;
    private int accounts;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    public String getVersion() {
        return "stand-in";
    }

    @Override
    public void setLogOpen(boolean open) {
    }

    @Override
    public void initSdk(Context ctx, String gameId, String publishId, IGPSDKInitObsv obsv) {
        GPSDKInitResult result = new GPSDKInitResult();
        result.mInitErrCode = TextUtils.isEmpty(gameId) || TextUtils.isEmpty(publishId) ? 1 : 0;
        obsv.onInitFinish(result);
    }

    @Override
    public void login(Context ctx, IGPUserObsv obsv) {
        signIn();
        obsv.onFinish(new GPUserResult());
        showAccountWindow(ctx);
    }

    @Override
    public void login(Activity ctx, IGPUserObsv obsv) {
        login((Context) ctx, obsv);
    }

    @Override
    public void reLogin(Context ctx, IGPUserObsv obsv) {
        login(ctx, obsv);
    }

    private synchronized void signIn() {
        accounts++;
        uin = String.valueOf(100000 + accounts);
        token = UUID.randomUUID().toString();
        accountName = "player" + uin;
        Log.i(TAG, "signed in " + accountName);
    }

    /** The platform's own window: switch account, or log out. */
    private void showAccountWindow(final Context ctx) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctx)
                        .setTitle(accountName)
                        .setPositiveButton("Switch account", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                signIn();
                                if (innerObserver != null) {
                                    innerObserver.onSdkSwitchAccount();
                                }
                            }
                        })
                        .setNegativeButton("Log out", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                logout();
                                if (innerObserver != null) {
                                    innerObserver.onSdkLogout();
                                }
                            }
                        })
                        .show();
            }
        });
    }

    @Override
    public void buy(GPSDKGamePayment gamePayment, IGPPayObsv obsv) {
        Log.i(TAG, "buy " + gamePayment.mItemId + " x" + gamePayment.mItemCount + " at " + gamePayment.mItemPrice
                + ", order " + gamePayment.mSerialNumber + (paid ? ": paid" : ": unpaid"));
        GPPayResult result = new GPPayResult();
        result.mErrCode = paid ? 0 : 1;
        obsv.onPayFinish(result);
    }

    @Override
    public void createPlayerInfo(GPSDKPlayerInfo pinfo, IGPUploadPlayerInfoObsv create) {
    }

    @Override
    public void uploadPlayerInfo(GPSDKPlayerInfo pinfo, IGPUploadPlayerInfoObsv update) {
        Log.i(TAG, "uploadPlayerInfo " + pinfo);
        update.onUploadFinish(new GPUploadPlayerInfoResult());
    }

    @Override
    public boolean isLogin() {
        return uin != null;
    }

    @Override
    public String getLoginToken() {
        return token;
    }

    @Override
    public String getLoginUin() {
        return uin;
    }

    @Override
    public void logout() {
        uin = null;
        token = null;
        accountName = null;
    }

    @Override
    public String getAccountName() {
        return accountName;
    }

    @Override
    public void exit(IGPExitObsv obsv) {
        GPExitResult result = new GPExitResult();
        result.mResultCode = 1;
        obsv.onExitFinish(result);
    }

    @Override
    public void configure(int orientation) {
    }

    @Override
    public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerObserver) {
        this.innerObserver = innerObserver;
    }

    @Override
    public String getChannelName() {
        return "guopan";
    }

    @Override
    public void onNewIntent(Activity ctx) {
    }

    @Override
    public void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStart(Activity ctx) {
    }

    @Override
    public void onCreate(Activity ctx) {
    }

    @Override
    public void onDestroy(Activity ctx) {
    }

    @Override
    public void onPause(Activity ctx) {
    }

    @Override
    public void onRestart(Activity ctx) {
    }

    @Override
    public void onResume(Activity ctx) {
    }

    @Override
    public void onStop(Activity ctx) {
    }
}
