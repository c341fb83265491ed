package com.netease.ma74;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

/** Waits for what the app logs, such as the game's messages, and answers permission requests. */
public final class TestSupport {
    private TestSupport() {
    }

    /** Runs the main looper until a log line of tag holds text, for up to five seconds. */
    public static String await(String tag, String text) {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                if (item.msg.contains(text)) {
                    return item.msg;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("no " + tag + " log holding " + text + " in " + ShadowLog.getLogsForTag(tag));
        return null;
    }

    /** Waits for the game's message that holds text. */
    public static String game(String text) {
        return await("Unity", text);
    }

    /** Answers the activity's oldest permission request as the system does, with these results. */
    public static void answerPermissions(Activity activity, int... results) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent answer = new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES,
                        request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES))
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, answer);
    }
}
