/*
 * Stand-in for the ally billing screen: no payment can be made here, so it answers unpaid
 * (onPayFailure) to the pay-result broadcast and finishes. Only a test's own call to
 * answerPaid(true) makes it answer onPaySuccess.
 */
package com.netease.unisdk.ally.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class AllyPayActivity extends Activity {
    private static boolean paid;

    public static void answerPaid(boolean answer) {
        paid = answer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("AllyPay", "pay params: " + getIntent().getStringExtra("ally_pay_params"));
        Intent result = new Intent("com.netease.unisdk.ally.pay.cb.act");
        result.setPackage(getPackageName());
        if (paid) {
            result.putExtra("act_type", "onPaySuccess");
        } else {
            result.putExtra("act_type", "onPayFailure");
            result.putExtra("msg", "unpaid: no billing service here");
        }
        sendBroadcast(result);
        finish();
    }
}
