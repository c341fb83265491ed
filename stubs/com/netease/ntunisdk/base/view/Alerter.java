/*
 * Replacement for the UniSDK base library's Alerter: an AlertDialog with a title, a message and
 * its positive button, shown on the main thread.
 */
package com.netease.ntunisdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

public class Alerter {
    private final Context ctx;

    public Alerter(Context ctx) {
        this.ctx = ctx;
    }

    public void showDialog(final String title, final String message, final String positive,
                           final DialogInterface.OnClickListener positiveListener,
                           final DialogInterface.OnCancelListener cancelListener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(ctx)
                        .setTitle(title)
                        .setMessage(message)
                        .setPositiveButton(positive, positiveListener)
                        .setOnCancelListener(cancelListener)
                        .show();
            }
        });
    }
}
