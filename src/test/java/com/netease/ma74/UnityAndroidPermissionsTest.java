/*
 * Robolectric tests of the game activity UnityAndroidPermissions and its static helpers. setUp
 * clears SdkMgr and builds a fully set-up activity, so every test starts after onCreate has set
 * the cutout mode, created the channel and asked for storage and phone state. The tests cover the
 * runtime-permission helpers, the PermissionFragment round trip, restart scheduling, copying an
 * image into the album, device identifiers, nickname review, and UniSDK calls whose results arrive
 * as logged game messages.
 */
package com.netease.ma74;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.netease.ntunisdk.base.SdkMgr;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UnityAndroidPermissionsTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private Application app;
    private UnityAndroidPermissions game;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkMgr.destroyInst();
        // setup() runs create, start, resume and visible, so the start's own permission request is
        // already queued.
        game = Robolectric.buildActivity(UnityAndroidPermissions.class).setup().get();
    }

    @Test
    public void startSetsCutoutCreatesChannelAndAsksForMissingPermissions() {
        // Short-edges mode lets the window draw into a display cutout on the short sides of the
        // screen.
        assertEquals(WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES,
                game.getWindow().getAttributes().layoutInDisplayCutoutMode);
        assertEquals("guopan", SdkMgr.getInst().getChannel());
        ShadowActivity.PermissionsRequest asked = shadowOf(game).getLastRequestedPermission();
        assertArrayEquals(new String[] {STORAGE, PHONE}, asked.requestedPermissions);
        assertEquals(0xFF01, asked.requestCode);
    }

    /** Collects what a RequestPermissionAsync callback is told. */
    private static class Answers implements UnityAndroidPermissions.IPermissionRequestResult {
        final List<String> granted = new ArrayList<>();
        final List<String> denied = new ArrayList<>();

        @Override
        public void OnPermissionGranted(String permissionName) {
            granted.add(permissionName);
        }

        @Override
        public void OnPermissionDenied(String permissionName) {
            denied.add(permissionName);
        }
    }

    /** Asks through PermissionFragment and answers as the system does. */
    private Answers requestAsync(int result) {
        // Drained first so that answerPermissions, which answers the oldest request, reaches the
        // fragment's CAMERA request.
        shadowOf(game).getNextStartedActivityForResult(); // the start's own request
        Answers answers = new Answers();
        game.RequestPermissionAsync(game, new String[] {Manifest.permission.CAMERA}, answers);
        shadowOf(Looper.getMainLooper()).idle(); // runs the fragment transaction
        TestSupport.answerPermissions(game, result);
        // Idling again delivers the result to PermissionFragment, which reports each name and then
        // removes itself; the empty fragment list checks that removal.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.getFragmentManager().getFragments().isEmpty());
        return answers;
    }

    @Test
    public void runtimePermissionCalls() {
        // IsPermissionGranted reflects the grant at once: false before it, true right after.
        assertFalse(game.IsPermissionGranted(game, PHONE));
        shadowOf(app).grantPermissions(PHONE);
        assertTrue(game.IsPermissionGranted(game, PHONE));

        Answers answers = requestAsync(PackageManager.PERMISSION_GRANTED);
        assertEquals(List.of(Manifest.permission.CAMERA), answers.granted);
        assertTrue(answers.denied.isEmpty());

        // RequestPermissionRationale follows the shadow package manager's rationale flag for the
        // given name.
        assertFalse(game.RequestPermissionRationale(STORAGE));
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        assertTrue(game.RequestPermissionRationale(STORAGE));

        // The loop skips anything started before the settings intent, such as the start's
        // permission request.
        game.acquireAppPermission();
        Intent settings = shadowOf(game).getNextStartedActivity();
        while (!Settings.ACTION_APPLICATION_DETAILS_SETTINGS.equals(settings.getAction())) {
            settings = shadowOf(game).getNextStartedActivity();
        }
        assertEquals(Uri.parse("package:com.netease.ma74"), settings.getData());
    }

    @Test
    public void requestPermissionAsyncReportsDeniedName() {
        // A denied answer must land only in the denied list.
        Answers answers = requestAsync(PackageManager.PERMISSION_DENIED);
        assertEquals(List.of(Manifest.permission.CAMERA), answers.denied);
        assertTrue(answers.granted.isEmpty());
    }

    @Test
    public void doRestartSetsRelaunchAlarmFinishesAndEndsProcess() {
        // Taken before the call, so the alarm time can be bounded from below.
        long before = System.currentTimeMillis();
        game.doRestart(0);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.getType());
        // The relaunch is scheduled in wall-clock RTC time, at least 200 ms after the call.
        assertTrue(alarm.getTriggerAtMs() >= before + 200);
        // The alarm relaunches through the PermissionNotification gate, not the game activity.
        assertEquals(PermissionNotification.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(game.isFinishing());
        // ShadowProcess records killProcess on this pid instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void savePic2AlbumCopiesImageIntoAlbum() throws Exception {
        // Writes seven bytes to a cache file; savePic2Album must copy them into the album
        // unchanged.
        File shot = new File(app.getCacheDir(), "shot.png");
        byte[] image = {(byte) 0x89, 'P', 'N', 'G', 1, 2, 3};
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(image);
        }
        ByteArrayOutputStream album = new ByteArrayOutputStream();
        // Captures writes to images row 1, the row the test expects the album insert to create.
        shadowOf(app.getContentResolver()).registerOutputStream(
                ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), album);

        // Passes a file URI string, while the failure test passes a bare path.
        UnityAndroidPermissions.savePic2Album(Uri.fromFile(shot).toString());

        assertArrayEquals(image, album.toByteArray());
    }

    @Test
    public void savePic2AlbumLogsUnreadableFile() {
        // The failure is logged with the given path rather than thrown.
        UnityAndroidPermissions.savePic2Album("/no/such/shot.png");
        TestSupport.await(UnityAndroidPermissions.TAG, "savePic2Album failed for /no/such/shot.png");
    }

    @Test
    public void deviceIdsComeFromPlatformOrAreEmpty() {
        // Without READ_PHONE_STATE both identifiers come back as empty strings, not null.
        assertEquals("", UnityAndroidPermissions.getIMEI());
        assertEquals("", UnityAndroidPermissions.getMobileIMSI());

        // Once the permissions are granted, the values come straight from TelephonyManager.
        shadowOf(app).grantPermissions(PHONE, Manifest.permission.ACCESS_WIFI_STATE);
        TelephonyManager phone = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(phone).setDeviceId("860000000000001");
        shadowOf(phone).setSubscriberId("460001234567890");
        assertEquals("860000000000001", UnityAndroidPermissions.getIMEI());
        assertEquals("460001234567890", UnityAndroidPermissions.getMobileIMSI());
        // 02:00:00:00:00:00 is the fixed address that current Android reports in place of the
        // hardware MAC.
        assertEquals("02:00:00:00:00:00", UnityAndroidPermissions.getMacAddr());
    }

    @Test
    public void envReviewsNicknamesAfterInit() throws Exception {
        UnityAndroidPermissions.initEnvSDK();
        // Each answer is a JSON string with a code field: 0 for hero, 3 for GM_hero and 2 for an
        // empty name.
        assertEquals(0, new JSONObject(UnityAndroidPermissions.envReviewNickName("hero")).getInt("code"));
        assertEquals(3, new JSONObject(UnityAndroidPermissions.envReviewNickName("GM_hero")).getInt("code"));
        assertEquals(2, new JSONObject(UnityAndroidPermissions.envReviewNickName("")).getInt("code"));
    }

    @Test
    public void uniSdkCallsReachChannelAndGame() {
        // init answers asynchronously, so each call here is followed by a wait for its game
        // message.
        UnityAndroidPermissions.init();
        TestSupport.game("\"callbackType\":\"OnFinishInit\",\"code\":0");

        UnityAndroidPermissions.GetAnnouncementInfo();
        TestSupport.game("OnGetAnnouncementInfo");
        UnityAndroidPermissions.showCompactView(true);
        TestSupport.game("\"callbackType\":\"OnCompactView\",\"isRead\":true");

        // True for the channel in use, false for another name.
        assertTrue(UnityAndroidPermissions.ntHasPlatform("guopan"));
        assertFalse(UnityAndroidPermissions.ntHasPlatform("allysdk"));

        UnityAndroidPermissions.exit();
        TestSupport.game("OnExitDone");
        // exitApp is checked through the plugin's log, which must show an uploadPlayerInfo with a
        // GPSDKPlayerInfo of type 103.
        UnityAndroidPermissions.exitApp();
        TestSupport.await("GPPlugin", "uploadPlayerInfo GPSDKPlayerInfo{type=103");
    }
}
