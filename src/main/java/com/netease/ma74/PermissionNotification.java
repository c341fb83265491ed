/*
 * Asks the user for storage and phone-state permissions before opening the game activity
 * UnityAndroidPermissions. onCreate either opens the game at once or requests the missing
 * permissions. onRequestPermissionsResult then opens the game, asks again, or, after a
 * never-ask-again denial, fills the localized strings with SetText and shows a popup. That popup
 * leads either to the app's system settings page or back to the game activity with the exit flag
 * set. onResume rechecks the permissions on every return, so granting them in settings sends the
 * user back with no further dialog.
 */
package com.netease.ma74;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Locale;

public class PermissionNotification extends Activity {
    /**
     * Request code that setResultBackToExit passes to setResult, together with the EXIT_OR_SETTING
     * extra.
     */
    public static final int PERMISSION_REQUEST = 123456;

    public static final int PERMISSION_NOTIFICATION = 123457;
    /**
     * Extra key on the intent that backToExit sends; it is always set to true there, while
     * EXIT_GAME carries the quit choice.
     */
    public static final String SKIP_NOTIFICATION = "__skip_permission_notification";
    public static final String EXIT_GAME = "__exit_game_app";
    /**
     * Boolean extra key written only by setResultBackToExit.
     */
    public static final String EXIT_OR_SETTING = "__exit_or_setting";
    public static final String FIRST_TIME_REQUEST_PERMISSION = "__first_time_request_permission";

    /**
     * Request code for every requestPermissions call here; onRequestPermissionsResult never checks
     * it, so it handles any result the same way.
     */
    public static final int PERMISSION_READ_EXTERNAL_STORAGE = 281722;

    private RelativeLayout mFunc;
    private TextView mTitle;
    private TextView mNotificationContent;
    private TextView mSetting;
    private TextView mCancel;
    private TextView mGoNext;

    /**
     * All of these must be granted before the game opens; the checks and the requests both go
     * through this array in order.
     */
    private String[] mPermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    /**
     * Dialog strings stay empty until SetText fills them from the device language; showPopupX
     * reads Setting2, Confirm1 and Quit1, so SetText must run first or the popup shows blank text.
     */
    public static String Confirm1 = "";
    public static String Quit1 = "";
    public static String Settings1 = "";
    public static String Guide1 = "";
    public static String permission1 ="";
    public static String Setting2 = "";

    @SuppressLint("NewApi")
    private boolean checkSinglePermission(Context ctx, String permission) {
        boolean granted = false;
        // Returns false for null input. Below API 23, where checkSelfPermission does not exist,
        // permissions are granted at install time.
        if (ctx != null && permission != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int permissionState = ctx.checkSelfPermission(permission);
                if (permissionState == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
            } else {
                granted = true;
            }
        }

        return granted;
    }

    /**
     * Returns false at the first permission not granted; an empty array would count as all
     * granted.
     */
    private boolean checkAllRights(Context ctx) {
        for (int i = 0; i < mPermissions.length; ++i) {
            boolean granted = checkSinglePermission(ctx, mPermissions[i]);

            if (!granted) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When everything is already granted, the request dialog is skipped entirely, and this
        // activity finishes so that onResume does not open the game a second time.
        if (checkAllRights(this)) {
            Log.i("ma74","all done");
            Intent intent = new Intent(this, UnityAndroidPermissions.class);
            startActivity(intent);
            finish();
        } else {
            // Only the missing permissions are requested: with storage granted and phone state
            // denied, this asks for READ_PHONE_STATE alone.
            String[] ungetPermissions = getUngrantedPermissions(this, mPermissions);
            this.requestPermissions(ungetPermissions, PERMISSION_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * Hands the flag back to the caller under EXIT_OR_SETTING, with result code
     * PERMISSION_REQUEST, and then finishes.
     */
    private void setResultBackToExit(boolean isExit) {
        Log.d("ldd", "setResultBackToExit(boolean isExit)");
        Intent intent = new Intent();
        intent.putExtra(EXIT_OR_SETTING, isExit);
        this.setResult(PERMISSION_REQUEST, intent);
        finish();
    }

    /**
     * Picks the dialog strings by the code from GetLanguage: "ko", "ja", "en" and "tw" each have
     * their own set, and any other code gets the simplified Chinese set.
     */
    private void SetText() {
        String language;
        language=GetLanguage();
        Log.d("ldd", "language:" + language);
        if(language=="ko"){
            Confirm1="확인";
            Quit1="나가기";
            Settings1="설정";
            Guide1="사용 권한 안내 ";
            permission1="저장공간확인 ，게임진도 저장";
            Setting2="설정메뉴에서 저장기능을 열어주세요";
        }else if (language=="ja"){
            Confirm1="同意する";
            Quit1="キャンセル";
            Settings1="設定";
            Guide1="アクセス権限マニュアル";
            permission1="このゲームを利用するにはストレージへのアクセス権が必要となります。";
            Setting2="設定画面でストレージの許可を有効にしてください";
        }else if (language=="en"){
            Confirm1="Confirm";
            Quit1="Quit";
            Settings1="Settings";
            Guide1="Permissions Guide";
            permission1="Enable the storage access permission to save the game progress.";
            Setting2="Please enable the storage access permission in settings.";
        }else if (language=="tw"){
            Confirm1="確認";
            Quit1="退出";
            Settings1="設置";
            Guide1="使用權限指南";
            permission1="游戏需要访问存储空间，以保存游戏进度.";
            Setting2="請在設置窗口中啟用存儲權限";

        }else {
            Confirm1="确认";
            Quit1="退出";
            Settings1="设置";
            Guide1="使用权限指南";
            permission1="游戏需要访问存储空间，以保存游戏进度.";
            Setting2="请在设置窗口中启用存储权限";

        }
    }


    private String GetLanguage() {
        Log.d("ldd", "language");
        String language;
        //获得当前默认语言语系.
        Locale locale = Locale.getDefault();
        // Gives the language part of the default locale, such as "ko" for a Korean locale, which
        // SetText then compares against its codes.
        language = locale.getLanguage();
        return language;
    }



    /**
     * 显示弹窗提示用户手动设置权限
     */
    @SuppressLint("NewApi")
    private void showPopupX() {
        AlertDialog.Builder builder;
        // The Material alert theme exists only from Lollipop on, so older versions use the default
        // dialog theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
        } else {
            builder = new AlertDialog.Builder(this);
        }

        builder.setMessage(Setting2)
                .setPositiveButton(Confirm1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the settings page without finishing this activity, so onResume
                        // runs when the user comes back and continues if the permissions were
                        // granted there.
                        acquireAppPermission();
                    }
                })
                .setNegativeButton(Quit1, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the game activity the exit flag as true.
                        backToExit(true);
                    }
                })
                .show();
    }

    @Override
    public void onResume() {
        super.onResume();

        // 当用户授权读写权限后，自动恢复
        if (checkAllRights(getApplicationContext())) {
            // Returns to the game activity with exit false and the skip flag; this is how a grant
            // made on the settings page is picked up.
            backToExit(false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, Permissions, grantResults);

        boolean allRight = false;
        // A denial for which the system shows no rationale is a "never ask again": asking again
        // would be refused at once.
        boolean neverAskAgain = false;
        // 若权限仍未全部授予，则再次请求
        for (int i = 0; i < Permissions.length; ++i) {
            // The two arrays run in parallel: grantResults[i] is the outcome for Permissions[i].
            boolean granted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);
            // Once any denied entry has no rationale to show, the flag becomes true and stays true
            // for the rest of the loop.
            neverAskAgain |= !granted && !shouldShowRequestPermissionRationale(Permissions[i]);

            if (Permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    Permissions[i].equals(Manifest.permission.READ_PHONE_STATE)) {
                Log.i("ma74", "PermissionNotification.PERMISSION_REQUEST onRequestPermissionsResult");
                // Each matching entry overwrites allRight, so it holds the outcome of the last
                // such entry; the ungranted check below covers every permission.
                allRight = granted;
            }
        }

        // Rechecks against the full required list instead of relying only on the returned arrays.
        String[] ungrants = getUngrantedPermissions(this, mPermissions);

        // Both conditions must hold: storage granted but phone state denied leaves one entry in
        // ungrants, so the flow falls through to the other branches.
        if (allRight && (ungrants.length == 0)) {
            Log.i("ma74", "here unity");
            Intent intent = new Intent(this, UnityAndroidPermissions.class);
            startActivity(intent);
            finish();
        } else if (neverAskAgain) {
            // Only the settings page can grant it now: the popup offers it, or quitting.
            SetText();
            showPopupX();
        } else {
            // Asks again for whatever is still missing.
            this.requestPermissions(ungrants, PERMISSION_READ_EXTERNAL_STORAGE);
        }
    }

    /**
     * 利用SDK API获取未获得授权的权限
     * @param permissions 全部所需权限
     * @return 需要用户手动授予的权限
     */
    private static String[] getUngrantedPermissions(Context ctx, String[] permissions) {
        // Collects the indices of permissions not granted, then copies those entries out in their
        // original order; {READ_EXTERNAL_STORAGE, READ_PHONE_STATE} with only phone state denied
        // gives indices [1] and the result {READ_PHONE_STATE}.
        ArrayList<Integer> ungrantedIndex = new ArrayList<Integer>();

        // A null context, a null or empty array, or an API level below 23 leaves the index list
        // empty, so the result is an empty array.
        if (ctx != null && permissions != null && permissions.length != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                for (int i = 0; i < permissions.length; ++i) {
                    int permissionState = ctx.checkSelfPermission(permissions[i]);
                    if (permissionState != PackageManager.PERMISSION_GRANTED) {
                        ungrantedIndex.add(i);
                    }
                }
            }
        }

        String[] ungrantedPermissions = new String[ungrantedIndex.size()];
        for (int i = 0; i < ungrantedPermissions.length; ++i) {
            assert permissions != null;
            ungrantedPermissions[i] = permissions[ungrantedIndex.get(i)];
        }

        return ungrantedPermissions;
    }

    // back to UnityAndroidPermissions without exiting
    @Override
    @SuppressLint("NewApi")
    public void onBackPressed() {
        // super.onBackPressed finishes this activity; backToExit then starts the game activity and
        // calls finish again.
        super.onBackPressed();
        backToExit(false);
    }

    private void backToExit(boolean isExit) {
        Log.d("xuxh", "PermissionNotification | FUNC backToExit isExit = " + isExit);
        Intent intent = new Intent(this, UnityAndroidPermissions.class);
        // CLEAR_TOP brings an existing game activity forward and removes the activities above it,
        // instead of stacking a new instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(EXIT_GAME, isExit);
        intent.putExtra(SKIP_NOTIFICATION, true);
        startActivity(intent);
        finish();
    }

    // 跳转至系统应用详情的权限页（手动授权）
    private void acquireAppPermission() {
        // Targets this app's own details page through a package URI built from getPackageName.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setContent(String content) {
        mNotificationContent.setText(content);
    }

    public void setGo(String go) {
        mGoNext.setText(go);
    }
}
