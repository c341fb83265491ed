/*
 * Checks that a GPApi handed out through getGPApiForMarshmellow answers calls made before its
 * plugin has loaded and, once the plugin is in place, calls it directly. The test first lets the
 * first load finish, then resets the registry with c.a(app) and empties GPApi's six queues, which
 * puts the object back in its state before loading. Under that state an upload is answered at once
 * with code 1, and a login starts PluginActivity without answering. Once e(api) is started, the
 * login is answered with code 0, the screen finishes, and exit is answered at once with code 1.
 */
package com.veltevio.sdkf.l;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.b.c;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GPApiTest {

    @Test
    public void callsWaitForPluginThenGoStraightToIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A single queue collects the api and every later result in the order they arrive.
        final BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        GPApiFactory.getGPApiForMarshmellow(app, new Callback() {
            @Override
            public void onCallBack(IGPApi handed) {
                results.add(handed);
            }
        });
        // take blocks until the factory's callback has handed over the api.
        GPApi api = (GPApi) results.take();
        // Waits at most 500 times 10 ms, about 5 s, for the registry to report login.
        for (int i = 0; i < 500 && !c.a().a("login"); i++) {
            Thread.sleep(10); // the first load, started by getInstance, ends
        }
        // As before the plugin has loaded: an empty registry, and no release pending.
        c.a(app);
        for (BlockingQueue queue : new BlockingQueue[] {api.initSdkQueue, api.loginQueue, api.reLoginQueue,
                api.buyQueue, api.exitQueue, api.innerEventObserverQueue}) {
            queue.clear();
        }

        api.uploadPlayerInfo(new GPSDKPlayerInfo(), new IGPUploadPlayerInfoObsv() {
            @Override
            public void onUploadFinish(GPUploadPlayerInfoResult result) {
                results.add(result.mResultCode);
            }
        });
        // poll without a timeout returns null if nothing is queued, so this checks that the upload
        // was answered during the call itself.
        assertEquals(1, results.poll());
        assertFalse(api.isLogin());
        assertNull(api.getLoginUin());

        api.login(app, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                results.add(result);
            }
        });
        Intent loading = shadowOf(app).getNextStartedActivity();
        assertEquals(PluginActivity.class.getName(), loading.getComponent().getClassName());
        // Robolectric records a started activity but does not launch it, so the test builds
        // PluginActivity from the recorded intent.
        PluginActivity screen = Robolectric.buildActivity(PluginActivity.class, loading).create().get();
        // No answer within 200 ms shows that the login is held rather than answered.
        assertNull(results.poll(200, TimeUnit.MILLISECONDS));

        new e(api).start();
        // Waits up to 5 s for the login answer, which must carry error code 0.
        GPUserResult login = (GPUserResult) results.poll(5, TimeUnit.SECONDS);
        assertEquals(0, login.mErrCode);
        // Waits up to about 5 s for PluginActivity.a to be cleared before checking that the screen
        // is finishing.
        for (int i = 0; i < 500 && PluginActivity.a != null; i++) {
            Thread.sleep(10);
        }
        assertTrue(screen.isFinishing());
        assertTrue(api.isLogin());

        api.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult result) {
                results.add(result.mResultCode);
            }
        });
        // Exit is answered during the call with result code 1 and, as the next line checks, starts
        // no activity.
        assertEquals(1, results.poll());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
