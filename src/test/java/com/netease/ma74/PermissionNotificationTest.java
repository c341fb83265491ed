/*
 * Robolectric tests of PermissionNotification, the launch gate that checks the storage and
 * phone-state permissions before it opens UnityAndroidPermissions. Each test starts with no SdkMgr
 * instance, grants or denies permissions on the shadow application, and then reads the intents
 * that the gate started. Permission requests also show up as started intents, so nextOpened skips
 * them to find the next real navigation, and TestSupport.answerPermissions replays the system's
 * answer to the oldest request.
 */
package com.netease.ma74;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;

import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // destroyInst runs before each test, so no SdkMgr instance is left over from an earlier
        // test.
        SdkMgr.destroyInst();
    }

    private Intent launchIntent() {
        // This is the app's launcher intent; the launch helper casts the activity it opens to
        // PermissionNotification, so the launcher entry itself is under test.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next activity started that is not a permission request. */
    private static Intent nextOpened(PermissionNotification gate) {
        Intent intent;
        // Drains started intents in order and skips the ACTION_REQUEST_PERMISSIONS ones that
        // requestPermissions queues; null means that nothing else was started.
        do {
            intent = shadowOf(gate).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private static void assertOpensGame(Intent intent) {
        // Only the target class is compared here; flags and extras are checked by
        // assertBackToGame.
        assertEquals(UnityAndroidPermissions.class.getName(), intent.getComponent().getClassName());
    }

    /** Launches the gate as the system does: an activity that finishes in onCreate is not resumed. */
    private PermissionNotification launch() {
        // startActivitySync returns the created activity, and the cast requires the launcher entry
        // to be the gate.
        return (PermissionNotification) ShadowInstrumentation.getInstrumentation().startActivitySync(launchIntent());
    }

    /** The start: the launcher opens the game activity once, which starts with the guopan channel. */
    @Test
    public void launchWithPermissionsGrantedOpensAndStartsGame() {
        // With both permissions already held, the gate must open the game without asking.
        shadowOf(app).grantPermissions(STORAGE, PHONE);
        PermissionNotification gate = launch();

        Intent opened = shadowOf(gate).getNextStartedActivity();
        assertOpensGame(opened);
        // A second started activity would mean the game was opened twice.
        assertNull(shadowOf(gate).getNextStartedActivity());
        // Builds the game from the exact intent the gate sent, then waits for its enter game log
        // before it reads the channel.
        Robolectric.buildActivity(UnityAndroidPermissions.class, opened).setup();
        TestSupport.await(UnityAndroidPermissions.TAG, "enter game");
        assertEquals("guopan", SdkMgr.getInst().getChannel());
    }

    /** Below API 23 permissions come with the install: nothing is asked. */
    @Test
    public void launchBelowApi23OpensGameWithoutAsking() {
        int sdk = Build.VERSION.SDK_INT;
        // Forces SDK_INT to 22 through reflection; the finally restores it because the static
        // field outlives this test.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 22);
        try {
            assertOpensGame(shadowOf(launch()).getNextStartedActivity());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        // The application's own queue stays empty: the gate started the game itself.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Storage is held and phone state is denied with a rationale, so only PHONE is requested,
     * though under the storage request code.
     */
    @Test
    public void missingPermissionIsAskedUntilGranted() {
        shadowOf(app).grantPermissions(STORAGE);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PHONE, true);
        // Stops after create, so the request seen is the one made in onCreate.
        PermissionNotification gate = Robolectric.buildActivity(PermissionNotification.class, launchIntent())
                .create().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {PHONE}, asked.requestedPermissions);
        assertEquals(PermissionNotification.PERMISSION_READ_EXTERNAL_STORAGE, asked.requestCode);

        // A denial with a rationale must produce a new request object for the same single name,
        // and must open neither the game nor settings.
        TestSupport.answerPermissions(gate, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(gate).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(new String[] {PHONE}, again.requestedPermissions);
        assertNull(nextOpened(gate));

        // Granted on the shadow as well as in the answer, so both sources agree when the gate
        // checks.
        shadowOf(app).grantPermissions(PHONE);
        TestSupport.answerPermissions(gate, PackageManager.PERMISSION_GRANTED);
        assertOpensGame(nextOpened(gate));
        assertTrue(gate.isFinishing()); // so it is not resumed to open the game again
    }

    /** A denial with "never ask again" is not asked again: the popup offers the settings page. */
    @Test
    public void neverAskAgainOffersSettingsPage() {
        // Nothing is granted and no rationale is set, so denying both reads as never ask again;
        // the gate then makes no new request, as the same request object shows, and shows a popup.
        ActivityController<PermissionNotification> controller =
                Robolectric.buildActivity(PermissionNotification.class, launchIntent()).create();
        PermissionNotification gate = controller.get();
        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        TestSupport.answerPermissions(gate, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED);
        assertEquals(asked, shadowOf(gate).getLastRequestedPermission());

        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Please enable the storage access permission in settings.", shadowOf(popup).getMessage());
        // The looper is idled so that anything the click posted runs before the intent is read.
        popup.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = nextOpened(gate);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page opens for this app's own package URI.
        assertEquals("package:com.netease.ma74", settings.getDataString());

        // Returning from settings with both permissions granted: start and resume alone must send
        // the player back to the game.
        shadowOf(app).grantPermissions(STORAGE, PHONE);
        controller.start().resume();
        assertBackToGame(gate);
    }

    /**
     * A return to an already running game has FLAG_ACTIVITY_CLEAR_TOP as its only flag, EXIT_GAME
     * false and SKIP_NOTIFICATION true, and the gate is finishing. The defaults passed are the
     * opposite of the expected values, so a missing extra fails.
     */
    private static void assertBackToGame(PermissionNotification gate) {
        Intent back = nextOpened(gate);
        assertOpensGame(back);
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
        assertFalse(back.getBooleanExtra(PermissionNotification.EXIT_GAME, true));
        assertTrue(back.getBooleanExtra(PermissionNotification.SKIP_NOTIFICATION, false));
        assertTrue(gate.isFinishing());
    }

    @Test
    public void resumeWithAllGrantedAndBackReturnToGame() {
        // The permissions are granted after create, so the resume pass alone must route back to
        // the game.
        ActivityController<PermissionNotification> resumed =
                Robolectric.buildActivity(PermissionNotification.class, launchIntent()).create();
        shadowOf(app).grantPermissions(STORAGE, PHONE);
        resumed.start().resume();
        assertBackToGame(resumed.get());

        // With PHONE denied, the fully set-up gate stays open, and back still returns to the game
        // without the permission.
        shadowOf(app).denyPermissions(PHONE);
        PermissionNotification backed = Robolectric.buildActivity(PermissionNotification.class, launchIntent())
                .setup().get();
        assertFalse(backed.isFinishing());
        backed.onBackPressed();
        assertBackToGame(backed);
    }
}
