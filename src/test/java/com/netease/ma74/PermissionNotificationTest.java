package com.netease.ma74;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.netease.ntunisdk.base.SdkMgr;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionNotificationTest {
    private static final String STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        SdkMgr.destroyInst();
    }

    private Intent launchIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** The next activity started that is not a permission request. */
    private static Intent nextOpened(PermissionNotification gate) {
        Intent intent;
        do {
            intent = shadowOf(gate).getNextStartedActivity();
        } while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction()));
        return intent;
    }

    private static void assertOpensGame(Intent intent) {
        assertEquals(UnityAndroidPermissions.class.getName(), intent.getComponent().getClassName());
    }

    /** The start: the launcher opens the game activity, which starts with the guopan channel. */
    @Test
    public void launchWithPermissionsGrantedOpensAndStartsGame() {
        shadowOf(app).grantPermissions(STORAGE, PHONE);
        PermissionNotification gate = Robolectric.buildActivity(PermissionNotification.class, launchIntent())
                .create().get();

        Intent opened = shadowOf(gate).getNextStartedActivity();
        assertOpensGame(opened);
        Robolectric.buildActivity(UnityAndroidPermissions.class, opened).setup();
        TestSupport.await(UnityAndroidPermissions.TAG, "enter game");
        assertEquals("guopan", SdkMgr.getInst().getChannel());
    }

    @Test
    public void missingPermissionIsAskedUntilGranted() {
        shadowOf(app).grantPermissions(STORAGE);
        PermissionNotification gate = Robolectric.buildActivity(PermissionNotification.class, launchIntent())
                .create().get();

        ShadowActivity.PermissionsRequest asked = shadowOf(gate).getLastRequestedPermission();
        assertArrayEquals(new String[] {PHONE}, asked.requestedPermissions);
        assertEquals(PermissionNotification.PERMISSION_READ_EXTERNAL_STORAGE, asked.requestCode);

        TestSupport.answerPermissions(gate, PackageManager.PERMISSION_DENIED);
        ShadowActivity.PermissionsRequest again = shadowOf(gate).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(new String[] {PHONE}, again.requestedPermissions);
        assertNull(nextOpened(gate));

        shadowOf(app).grantPermissions(PHONE);
        TestSupport.answerPermissions(gate, PackageManager.PERMISSION_GRANTED);
        assertOpensGame(nextOpened(gate));
    }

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
        ActivityController<PermissionNotification> resumed =
                Robolectric.buildActivity(PermissionNotification.class, launchIntent()).create();
        shadowOf(app).grantPermissions(STORAGE, PHONE);
        resumed.start().resume();
        assertBackToGame(resumed.get());

        shadowOf(app).denyPermissions(PHONE);
        PermissionNotification backed = Robolectric.buildActivity(PermissionNotification.class, launchIntent())
                .setup().get();
        assertFalse(backed.isFinishing());
        backed.onBackPressed();
        assertBackToGame(backed);
    }
}
