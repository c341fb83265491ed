/*
 * Robolectric tests of Sdkallysdk, the channel that SdkMgr creates when the manifest's CHANNEL
 * meta-data names it. setUp rewrites that meta-data before it builds the game activity, so
 * SdkMgr.getInst returns this channel. The tests cover login state before and after init, and a
 * purchase that goes through AllyPayActivity and reports back by broadcast.
 */
package com.netease.ntunisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.netease.ma74.TestSupport;
import com.netease.ma74.UnityAndroidPermissions;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.unisdk.ally.pay.AllyPayActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SdkallysdkTest {
    private static final String PAY_RESULT = "com.netease.unisdk.ally.pay.cb.act";

    private Application app;
    private UnityAndroidPermissions game;
    private Sdkallysdk ally;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before the game activity is built; the cast in the next steps relies on SdkMgr then
        // creating Sdkallysdk.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL", "allysdk");
        SdkMgr.destroyInst();
        game = Robolectric.buildActivity(UnityAndroidPermissions.class).setup().get();
        ally = (Sdkallysdk) SdkMgr.getInst();
    }

    @Test
    public void initAndLogin() {
        // Before login the session reads not_login and the uid is empty.
        assertEquals("not_login", ally.getLoginSession());
        assertEquals("", ally.getLoginUid());

        UnityAndroidPermissions.init();
        TestSupport.game("\"callbackType\":\"OnFinishInit\",\"code\":0");
        ally.login();
        TestSupport.game("\"callbackType\":\"OnLoginDone\",\"code\":0");
        assertEquals("0", ally.getLoginUid());
        assertEquals("0", ally.getLoginSession());
    }

    /**
     * Counts registered receivers for the pay-result action: a paid order must add one, and exit
     * must remove it.
     */
    private long payReceivers() {
        return shadowOf(app).getRegisteredReceivers().stream()
                .filter(wrapper -> wrapper.intentFilter.hasAction(PAY_RESULT)).count();
    }

    /** Starts the pay screen for order and lets it answer. */
    private JSONObject pay(OrderInfo order) throws Exception {
        ally.checkOrder(order);
        Intent payScreen = shadowOf(game).getNextStartedActivity();
        // Skips activities started earlier, such as the start's permission request, to reach the
        // pay screen.
        while (!AllyPayActivity.class.getName().equals(payScreen.getComponent().getClassName())) {
            payScreen = shadowOf(game).getNextStartedActivity();
        }
        // Creating the pay screen lets it answer, and idling delivers that answer to the order.
        Robolectric.buildActivity(AllyPayActivity.class, payScreen).create();
        shadowOf(Looper.getMainLooper()).idle();
        return new JSONObject(payScreen.getStringExtra("ally_pay_params"));
    }

    @Test
    public void payStartsPayScreenAndTakesItsAnswer() throws Exception {
        ally.login();
        ally.setPropStr("USERINFO_HOSTID", "s1");
        ally.setPropStr("USERINFO_UID", "role9");
        ally.setPropStr("USERINFO_NAME", "Hero");
        OrderInfo order = new OrderInfo("order1", "gem60", "60 gems", 6f, 1);

        JSONObject params = pay(order);
        // A price of 6f goes out as the string 6.00 in CNY, and the order id travels in reserved.
        assertEquals("6.00", params.getString("orderPrice"));
        assertEquals("CNY", params.getString("orderCurreny"));
        assertEquals("s1", params.getString("serverId"));
        assertEquals("role9", params.getString("roleId"));
        assertEquals("Hero", params.getString("roleName"));
        assertEquals("0", params.getString("uid"));
        assertEquals("YOUR_APPID", params.getString("appId"));
        assertEquals("order1", params.getString("reserved"));
        // An unanswered payment ends as status 3 with an unpaid reason, which is reported to the
        // game and logged as onPayFailure.
        assertEquals(3, order.getOrderStatus());
        assertTrue(order.getOrderErrReason().startsWith("unpaid"));
        TestSupport.game("\"orderId\":\"order1\",\"orderStatus\":3");
        TestSupport.await("UniSDK Base", "\"step\":\"onPayFailure\"");

        // answerPaid is static, so the finally resets it for later tests.
        AllyPayActivity.answerPaid(true);
        try {
            pay(order);
        } finally {
            AllyPayActivity.answerPaid(false);
        }
        // A paid answer gives status 2 and leaves exactly one pay-result receiver registered.
        assertEquals(2, order.getOrderStatus());
        assertEquals(1, payReceivers());

        // An onPaying broadcast to this package moves the order to status 1.
        app.sendBroadcast(new Intent(PAY_RESULT).setPackage(app.getPackageName()).putExtra("act_type", "onPaying"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, order.getOrderStatus());

        // exit must unregister the pay-result receiver.
        ally.exit();
        assertEquals(0, payReceivers());
    }
}
