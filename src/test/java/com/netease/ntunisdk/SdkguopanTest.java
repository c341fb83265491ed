package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import com.netease.ma74.TestSupport;
import com.netease.ma74.UnityAndroidPermissions;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.veltevio.plugin.GPPlugin;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;

import java.lang.reflect.Proxy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SdkguopanTest {
    private Sdkguopan guopan;
    private IGPApi api;

    @Before
    public void setUp() {
        // SdkMgr keeps a single static instance, so clearing it makes getInst build a fresh
        // adapter with this test's properties instead of reusing one changed by an earlier test.
        SdkMgr.destroyInst();
        // getInst builds the adapter for UnityPlayer.currentActivity, so the activity has to be
        // set up before it.
        Robolectric.buildActivity(UnityAndroidPermissions.class).setup();
        // The cast holds only while the CHANNEL meta-data names guopan, because SdkMgr loads
        // com.netease.ntunisdk.Sdk plus that value.
        guopan = (Sdkguopan) SdkMgr.getInst();
        UnityAndroidPermissions.init();
        TestSupport.game("\"callbackType\":\"OnFinishInit\",\"code\":0");
        api = GPApiFactory.getGPApi();
        api.logout(); // the plugin outlives a test
        // Clears the log captured during setup, so the test's own checks start from an empty log.
        ShadowLog.clear();
    }

    /**
     * Logs in and waits for OnLoginDone with code 0, then empties the log so later checks see only
     * what follows.
     */
    private void login() {
        guopan.login();
        TestSupport.game("\"callbackType\":\"OnLoginDone\",\"code\":0");
        ShadowLog.clear();
    }

    /**
     * With APPID emptied, init is expected to report code 1; GPPlugin.initSdk answers error code 1
     * whenever gameId or publishId is empty.
     */
    @Test
    public void initFailsWithoutAppId() {
        guopan.setPropStr("APPID", "");
        UnityAndroidPermissions.init();
        TestSupport.game("\"callbackType\":\"OnFinishInit\",\"code\":1");
    }

    @Test
    public void loginTakesAccountFromPlatform() {
        // The values expected before any login: an empty uid and the session text not_login.
        assertFalse(guopan.hasLogin());
        assertEquals("", guopan.getLoginUid());
        assertEquals("not_login", guopan.getLoginSession());

        login();
        assertTrue(guopan.hasLogin());
        // The adapter is expected to report the platform's uin and token as they stand, not copies
        // kept from an earlier login.
        assertEquals(api.getLoginUin(), guopan.getLoginUid());
        assertEquals(api.getLoginToken(), guopan.getLoginSession());
    }

    @Test
    public void payAnswersUnpaidUnlessPaid() {
        login();
        guopan.setPropStr("USERINFO_UID", "role9");
        // The arguments are order id, product id, name, price 6f and count 2, which the plugin
        // logs as "x2 at 6.0".
        OrderInfo order = new OrderInfo("order2", "gem60", "60 gems", 6f, 2);
        guopan.checkOrder(order);
        TestSupport.await("GPPlugin", "buy gem60 x2 at 6.0, order order2: unpaid");
        // An unpaid answer is expected to become orderStatus 3 and a paid one orderStatus 2.
        TestSupport.game("\"orderId\":\"order2\",\"orderStatus\":3");

        // answerPaid sets a static flag that outlives this test, so the finally puts it back to
        // unpaid even if checkOrder throws.
        GPPlugin.answerPaid(true);
        try {
            guopan.checkOrder(order);
        } finally {
            GPPlugin.answerPaid(false);
        }
        TestSupport.game("\"orderId\":\"order2\",\"orderStatus\":2");
    }

    @Test
    public void logoutAndPlatformAccountWindow() {
        login();
        guopan.logout();
        TestSupport.await("UniSDK guopan", "extendFunc:unisdkChannelAASRoleQuit");
        TestSupport.game("\"callbackType\":\"OnLogoutDone\",\"code\":0");
        assertFalse(guopan.hasLogin());

        login();
        String first = guopan.getLoginUid();
        // GPPlugin posts its account window to the main looper at login; idling the looper runs
        // that post so the dialog exists before its buttons are clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The positive button signs in a new account and tells the inner observer of a switch, so
        // the game is expected to get a logout followed by a login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.game("OnLogoutDone");
        TestSupport.game("OnLoginDone");
        assertTrue(guopan.hasLogin());
        // Each sign-in raises the plugin's account counter, so the uin after a switch differs from
        // the first one.
        assertFalse(first.equals(guopan.getLoginUid()));

        login();
        shadowOf(Looper.getMainLooper()).idle();
        // The negative button logs the plugin out and tells the inner observer, after which the
        // adapter is expected to report no login.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.game("OnLogoutDone");
        assertFalse(guopan.hasLogin());
    }

    @Test
    public void roleUploadByStageAndExit() {
        // Each UniSDK stage is paired with the type code that the upload is expected to carry.
        String[][] stages = {{"USERINFO_STAGE_ENTER_SERVER", "100"}, {"USERINFO_STAGE_LEVEL_UP", "101"},
                {"USERINFO_STAGE_CREATE_ROLE", "102"}, {"USERINFO_STAGE_LEAVE_SERVER", "103"}};
        guopan.setPropStr("USERINFO_NAME", "Hero");
        for (String[] stage : stages) {
            guopan.setPropStr("USERINFO_STAGE", stage[0]);
            guopan.upLoadUserInfo();
            // Only USERINFO_NAME is set, so the level and playerId fields are expected to be
            // blank.
            TestSupport.await("GPPlugin", "type=" + stage[1] + ", level=, playerId=, name=Hero");
        }
        ShadowLog.clear();
        // Even with the stage set to ENTER_SERVER, exit is expected to upload type 103.
        guopan.setPropStr("USERINFO_STAGE", "USERINFO_STAGE_ENTER_SERVER");
        guopan.exit();
        TestSupport.await("GPPlugin", "type=103");

        // A platform that answers an upload with no result.
        ReflectionHelpers.setField(guopan, "mIGPApi", Proxy.newProxyInstance(IGPApi.class.getClassLoader(),
                new Class<?>[] {IGPApi.class}, (proxy, method, args) -> {
                    // The proxy answers only uploadPlayerInfo, passing the observer a null result,
                    // and returns null from every other method. The exit call below passes if the
                    // adapter copes with that null and does not throw.
                    if (method.getName().equals("uploadPlayerInfo")) {
                        ((IGPUploadPlayerInfoObsv) args[1]).onUploadFinish(null);
                    }
                    return null;
                }));
        guopan.exit();
    }

    @Test
    public void exitViewAnswerSendsExitDone() {
        // openExitView is expected to return true and to send OnExitDone to the game.
        assertTrue(guopan.openExitView());
        TestSupport.game("OnExitDone");
    }

    @Test
    public void realnameDialogHandsBackOrGoesToChannel() {
        guopan.extendFunc("{\"methodId\":\"showRealnameDialog\"}");
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without unisdkChannelAAS, the positive button hands the request back to the game
        // unchanged, escaped inside the data field of OnExtendFuncCall.
        TestSupport.game("\"callbackType\":\"OnExtendFuncCall\",\"data\":\"{\\\"methodId\\\":\\\"showRealnameDialog\\\"}\"");

        // With unisdkChannelAAS set to true, the same button is expected to pass the request to
        // the channel, which is seen in the log.
        guopan.extendFunc("{\"methodId\":\"showRealnameDialog\",\"unisdkChannelAAS\":true}");
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.await("UniSDK guopan", "extendFunc:unisdkChannelAAS");

        // Input that is not JSON is expected to be logged as a JSONException rather than thrown.
        guopan.extendFunc("not json");
        TestSupport.await("UniSDK guopan", "extendFunc JSONException");
    }
}
