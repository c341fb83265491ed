/*
 * An Android activity that hosts the Unity player and hands each lifecycle callback to the SdkU3d
 * instance inside a try/catch, so an SDK exception is printed instead of crashing the activity. It
 * also exposes static methods for the game to call: SDK init, announcements, device identifiers,
 * exit, and saving an image to the photo album. onCreate stores the instance in the static
 * activity field, which these helpers and initEnvSDK read, so they need onCreate to have run
 * first. Each onCreate asks the system for whichever of the storage-read and phone-state
 * permissions are not yet granted. The answers arrive in onRequestPermissionsResult, which passes
 * them to the SDK before the superclass sees them.
 */
package com.netease.ma74;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.WindowManager;

import com.netease.environment.EnvManager;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.SdkU3d;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerNativeActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLConnection;
import java.util.ArrayList;

public class UnityAndroidPermissions extends UnityPlayerNativeActivity {
    /**
     * Log tag used by every Log call in this class.
     */
    static final String TAG = "ma74";
    private static final String PERMISSION_SETTINGS_CACHE = "permission_settings_cache_file";
    private static final String RECORD_AUDIO_KEY = "record_audio_permission_cache_key";
    private static final int RECORD_AUDIO_NOT_SET = -1;
    private static final int RECORD_AUDIO_ALLOWED = 0;
    private static final int RECORD_AUDIO_DENIED = 1;

    /**
     * Request code that onCreate passes to requestPermissions; onRequestPermissionsResult receives
     * it and passes it on without branching on it.
     */
    private static final int FIRST_CHECK_REQUEST_CODE = 0xFF01;
    private static final int SECOND_CHECK_REQUEST_CODE = 0xFF02;
    /**
     * Set in onCreate and read by the static helpers below; it stays null until the first
     * onCreate.
     */
    static UnityAndroidPermissions activity;

    /**
     * The permission set checked in onCreate and checked again after the system reports grant
     * results.
     */
    private String[] mPermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};
    private boolean mSkipNotification = false;

    /**
     * Passes the name to EnvManager.reviewNickname and returns its result unchanged.
     */
    public static String envReviewNickName(String name)
    {
        return EnvManager.reviewNickname(name);
    }

    /**
     * Returns false for a null context or permission. Below Android M it returns true, because
     * permissions there are granted at install time.
     */
    private static boolean checkSinglePermission(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int result = context.checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        }

        return true;
    }

    /**
     * Callbacks handed to the PermissionFragment that RequestPermissionAsync creates, one call per
     * permission name.
     */
    interface IPermissionRequestResult {
        void OnPermissionGranted(String permissionName);

        void OnPermissionDenied(String permissionName);
    }

    /**
     * Below Android M this returns true even for a null context. On M and newer, a null context
     * gives false instead of a crash.
     */
    public boolean IsPermissionGranted(Activity context, String permission) {
        boolean granted = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            boolean shouldCheck = true;

            if (context == null) {
                shouldCheck = false;
                granted = false;
            }

            if (shouldCheck) {
                int result = context.checkSelfPermission(permission);
                granted = result == PackageManager.PERMISSION_GRANTED;
            }
        }

        return granted;
    }

    /**
     * Does nothing below Android M or when any argument is null, so the callbacks never fire in
     * those cases. The fragment gets the names under the key PermissionNames and is added with
     * container id 0, which means it has no view. commit only schedules the transaction, so the
     * request starts later on the main thread.
     */
    public void RequestPermissionAsync(Activity context, String[] permissions, IPermissionRequestResult resultCallbacks) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null && resultCallbacks != null) {
            PermissionFragment permissionFragment = new PermissionFragment();
            permissionFragment.setResultCallback(resultCallbacks);

            Bundle arguments = new Bundle();
            arguments.putStringArray("PermissionNames", permissions);
            permissionFragment.setArguments(arguments);

            FragmentTransaction transaction = context.getFragmentManager().beginTransaction();
            transaction.add(0, permissionFragment);
            transaction.commit();
        }
    }


    /**
     * Works in two passes: it collects the indices of ungranted entries, then copies those names,
     * so input order is kept. For example, {READ_EXTERNAL_STORAGE, READ_PHONE_STATE} with only
     * phone state granted gives indices [0] and returns a one-element array. It returns an empty
     * array for a null context, a null or empty list, or below Android M.
     */
    private static String[] getUngrantedPermissions(Context context, String[] permissions) {
        ArrayList<Integer> ungrantedPermissionsIndexs = new ArrayList<>();

        if (context != null &&
                permissions != null &&
                permissions.length != 0 &&
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // 遍历每个权限的授予状态, 将未被授予的权限索引保存
            for (int i = 0; i < permissions.length; i++) {
                int ret = context.checkSelfPermission(permissions[i]);
                if (ret != PackageManager.PERMISSION_GRANTED) {
                    ungrantedPermissionsIndexs.add(i);
                }
            }
        }

        // 根据未被授予的权限索引拷贝权限名
        String[] ungrantedPermissionsNames = new String[ungrantedPermissionsIndexs.size()];
        for (int i = 0; i < ungrantedPermissionsNames.length; i++) {
            // When permissions is null the index list is empty, so this loop body never runs.
            assert permissions != null;
            ungrantedPermissionsNames[i] = permissions[ungrantedPermissionsIndexs.get(i)];
        }

        return ungrantedPermissionsNames;
    }

    /**
     * Opens the system's application-details settings page for this package, where the user can
     * grant permissions by hand.
     */
    public void acquireAppPermission()
    {
        Intent appIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", getPackageName(), null));
        appIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(appIntent);
    }

    /**
     * Does nothing for an empty array, so callers can pass the result of getUngrantedPermissions
     * directly.
     */
    private static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        if (context != null &&
                permissions != null &&
                permissions.length != 0 &&
                (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
            context.requestPermissions(permissions, requestCode);
        }
    }

    public static void initEnvSDK()
    {
        // Reads activity, so this must be called after onCreate.
        EnvManager.initSDK(activity,GameConfig.gameId,GameConfig.envKey,GameConfig.envHost);
    }

    /**
     * Delays under 200 ms are raised to 200, so 0 becomes 200. The launch intent is scheduled
     * through AlarmManager at the current time plus the delay, and then the process is killed. The
     * alarm is held by the system, so the app starts again after this process is gone.
     * FLAG_ONE_SHOT lets the pending intent fire only once.
     */
    public void doRestart( int Ntime) {
        //防止0的情况
        if (Ntime<200){
            Ntime = 200;
        }
        Intent mStartActivity = getPackageManager().getLaunchIntentForPackage(getPackageName());
        PendingIntent mPendingIntent = PendingIntent.getActivity(this, 0, mStartActivity, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager mgr = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + Ntime, mPendingIntent);
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());


    }

    /**
     * Below Android M there is no runtime permission dialog, and this returns true.
     */
    public boolean RequestPermissionRationale(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return shouldShowRequestPermissionRationale(permission);
        }
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        UnityAndroidPermissions.activity = this;
        try
        {
            // The cutout-mode field only exists from Android P onward.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try{
                    WindowManager.LayoutParams lp = getWindow().getAttributes();
                    Class cls = lp.getClass();
                    Field field = cls.getField("layoutInDisplayCutoutMode");
                    // The field is set by name through reflection, and any failure is only logged,
                    // so a device without it still starts. Short-edges mode lets the window draw
                    // into the display cutout.
                    field.setInt(lp,WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
                    getWindow().setAttributes(lp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The ungranted list is computed before the SDK's onCreate hook, and the request is
            // sent after it.
            String[] permissions = getUngrantedPermissions(activity,mPermissions);

            SdkU3d.getInst().handleOnCreate(icicle);

            if (permissions.length != 0) {
                Log.i(TAG,"Launcher | requestPermissions(m_launcher, unGranted, SECOND_CHECK_REQUEST_CODE);");
                requestPermissions(activity,permissions,FIRST_CHECK_REQUEST_CODE);
            } else {
                Log.d(TAG,"enter game");
            }

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts the SDK init to the UI thread of UnityPlayer.currentActivity, so the game can call
     * this from its own thread. Exceptions there are printed, not rethrown.
     */
    public static void init() {
        Log.i(TAG,"init sdk");
        UnityPlayer.currentActivity.runOnUiThread(new Runnable() {
            public void run() {
                try
                {
                    SdkU3d.init();

                }
                catch(Exception e){
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Asks the SDK manager for announcement info; no result is returned here.
     */
    public static void GetAnnouncementInfo() {
        SdkMgr.getInst().ntGetAnnouncementInfo();
    }

    /**
     * This and the next two getters pass the static activity to UniSdkUtils, so they depend on
     * onCreate having run.
     */
    public static String getIMEI() {
        return UniSdkUtils.getMobileIMEI(activity);
    }

    public static String getMobileIMSI() {
        return UniSdkUtils.getMobileIMSI(activity);
    }

    public static String getMacAddr() {
        return UniSdkUtils.getMacAddress(activity);
    }

    /**
     * The file is opened before the MediaStore row is inserted, so a missing file fails before any
     * album entry exists. The MIME type is guessed from the extension: photo.png gives image/png.
     * The bytes are then streamed into the new entry in 8 KB chunks. Any failure is logged, not
     * thrown.
     */
    public static  void savePic2Album(String url){
        // url is an image file's path, or its file:// URI; the file is copied into the photo album.
        File file = new File(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(file.getName()));
        ContentResolver resolver = activity.getContentResolver();
        try (InputStream in = new FileInputStream(file)) {
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = resolver.openOutputStream(uri)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at end of file; each pass writes only the n bytes actually read.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
            }
            Log.i(TAG, "savePic2Album " + url + " -> " + uri);
        } catch (Exception e) {
            Log.e(TAG, "savePic2Album failed for " + url + ": " + e);
        }
    }

    /**
     * isRead is logged and passed straight to the SDK's compact view.
     */
    public static void showCompactView(boolean isRead) {
        Log.i(TAG,"showCompactView isRead :"+isRead);
        SdkMgr.getInst().ntShowCompactView(isRead);
    }

    public static boolean ntHasPlatform(String platform) {
        return SdkMgr.getInst().ntHasPlatform(platform);
    }

    /**
     * Shows the SDK's exit view. exitApp below calls the SDK manager's exit directly.
     */
    public static void exit() {
        Log.i(TAG,"exit");
        SdkMgr.getInst().ntOpenExitView();
    }

    public static void exitApp() {
        Log.i(TAG,"exitApp");
        SdkMgr.getInst().exit();
    }

    /**
     * This and the following lifecycle overrides call the superclass first, then the matching
     * SdkU3d hook.
     */
    @Override
    public void onPause() {
        super.onPause();
        try
        {
            SdkU3d.getInst().handleOnPause();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try
        {
            SdkU3d.getInst().handleOnResume();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        try
        {
            SdkU3d.getInst().handleOnStart();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRestart() {
        super.onRestart();
        try
        {
            SdkU3d.getInst().handleOnRestart();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        try
        {
            SdkU3d.getInst().handleOnStop();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Only when the activity is really finishing, and not being recreated, does this destroy the
     * SDK manager and end the process with System.exit(0).
     */
    @Override
    public void onDestroy() {
        Log.i(TAG,"onDestroy");
        super.onDestroy();
        if (isFinishing()) {
            SdkMgr.destroyInst();
            System.exit(0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try
        {
            SdkU3d.getInst().handleOnNewIntent(intent);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        try
        {
            SdkU3d.getInst().handleOnSaveInstanceState(outState);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass handles the back press first; by default that finishes the activity, and
        // the SDK hook runs after it.
        super.onBackPressed();
        try
        {
            SdkU3d.getInst().handleOnBackPressed();

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The request and result codes go to the SDK unchanged, so SDK-started activities get their
     * results.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try
        {
            SdkU3d.getInst().handleOnActivityResult(requestCode, resultCode, data);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try
        {
            SdkU3d.getInst().handleOnWindowFocusChanged(hasFocus);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try
        {
            SdkU3d.getInst().handleOnConfigurationChanged(newConfig);

        }
        catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * The SDK sees the grant results before this class inspects them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] Permissions, int[] grantResults)
    {

        try
        {

            SdkU3d.getInst().handleOnRequestPermissionsResult(requestCode,Permissions, grantResults);

            // Each matching entry overwrites allRight, so it ends with the grant result of
            // whichever of the two permissions comes last in the array.
            boolean allRight = false;
            for (int i = 0; i<Permissions.length; i++) {

                boolean isGrant = grantResults[i] == PackageManager.PERMISSION_GRANTED;
                if (Permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE)
                        || Permissions[i].equals(Manifest.permission.READ_PHONE_STATE))
                {
                    Log.i(TAG,"PermissionNotification.PERMISSION_REQUEST onRequestPermissionsResult");
                    allRight = isGrant;
                }
            }

            // Re-checks the current state of both permissions rather than relying only on the
            // reported results.
            String[] permissions = getUngrantedPermissions(activity,mPermissions);
            if (allRight && permissions.length == 0)
            {
            }
            // The superclass is called last, after the SDK and the local checks.
            super.onRequestPermissionsResult(requestCode, Permissions, grantResults);

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }


}
