/*
 * Connects the channel interface to a separate payment activity, with payment as the only flow
 * that does real work. Login needs no account: it stores placeholder values and reports success at
 * once. checkOrder stores the order in mOrder and turns it, along with role, account and config
 * properties, into a JSON string. It then starts the pay activity with that string as an extra.
 * Results come back as broadcasts to a receiver that is registered once and kept until exit; it
 * maps each callback type onto the shared mOrder and reports through checkOrderDone.
 */
package com.netease.ntunisdk;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.TextUtils;

import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.SdkMgr;
import com.netease.ntunisdk.base.UniSdkUtils;

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ally SDK
 */

public class Sdkallysdk extends SdkBase {
    /**
     * The order currently being paid; checkOrder sets it, and the broadcast receiver and
     * savePayClientLog read it later.
     */
    private OrderInfo mOrder;
    private static final String TAG = "UniSDK allysdk";
    private static final String VERSION = "1.1.2";
    private static final String CHANNEL = "allysdk";
    /**
     * Stays null until a checkOrder with valid params registers it, and exit sets it back to null
     * so a later payment registers a new one.
     */
    private BroadcastReceiver mPayCallbackBroadcastReceiver;

    public Sdkallysdk(Context ctx) {
        super(ctx);
    }

    {
        // Instance initializer, so this property is set during construction, after the superclass
        // constructor has run.
        setPropInt("INNER_MODE_SECOND_CHANNEL", 1);
    }

    @Override
    protected String getUniSDKVersion() {
        return VERSION;
    }

    /**
     * SDK 初始化
     * @param initListner SDK初始化回调
     */
    @Override
    public void init(OnFinishInitListener initListner) {
        // The channel has nothing to set up, so init reports success code 0 immediately and
        // synchronously.
        initListner.finishInit(0);
    }

    @Override
    public void login() {
        // No channel account exists, so uid and session get fixed placeholders and login completes
        // with code 0 without any user interaction.
        setPropStr("UIN", "0");
        setPropStr("SESSION","0");
        setLoginStat(1);
        loginDone(0);
    }

    @Override
    public void logout() {

    }


    @Override
    public String getLoginSession() {
        // Returns the placeholder session only after login has set the login state; before that it
        // returns the literal "not_login".
        if(hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
    }

    @Override
    public String getLoginUid() {
        if(hasLogin()) {
            return getPropStr("UIN");
        }
        return "";
    }


    @Override
    public void checkOrder(OrderInfo order) {
        UniSdkUtils.d(TAG, "checkOrder >>> " + order.toString());
        mOrder = order;
        String payParams = buildPayParamsJson();
        UniSdkUtils.d(TAG, "payParams : " + payParams);

        // buildPayParamsJson returns null on any exception, so this branch fails the order with
        // status 3 before any receiver is registered or activity started.
        if (TextUtils.isEmpty(payParams)) {
            mOrder.setOrderStatus(3);
            mOrder.setOrderErrReason("pay params error");
            checkOrderDone(mOrder);
            // 上报支付出错客户端日志
            savePayClientLog("buildPayParamsJson", 3);
            return;
        }

        // Registered before the activity starts so no result broadcast goes unheard; later calls
        // reuse the existing receiver.
        registerPayCallbackReceiver();

        // 调起ally支付界面
        Intent intent = new Intent();
        // The activity is named by class within myCtx's own package; if that class is absent,
        // startActivity throws ActivityNotFoundException.
        ComponentName payStart = new ComponentName(myCtx, "com.netease.unisdk.ally.pay.AllyPayActivity");
        intent.setComponent(payStart);
        intent.putExtra("ally_pay_params", payParams);
        myCtx.startActivity(intent);
    }

    private void registerPayCallbackReceiver() {
        if(mPayCallbackBroadcastReceiver != null){
            return;
        }
        // 通过广播接收支付结果
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.netease.unisdk.ally.pay.cb.act");
        mPayCallbackBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                UniSdkUtils.d(TAG, "pay callback onReceive");
                if (intent == null) return;
                String type = intent.getStringExtra("act_type");
                UniSdkUtils.d(TAG, "type : " + type);

                // Status follows the callback type: onPaySuccess gives 2, onPayFailure gives 3
                // with the broadcast's "msg" as the reason, onPaying gives 1, and any other or
                // missing act_type is ignored.
                if ("onPaySuccess".equals(type)) {
                    // 支付成功
                    mOrder.setOrderStatus(2);
                    checkOrderDone(mOrder);
                    // 上报支付结果客户端日志
                    savePayClientLog("onPaySuccess", 2);
                } else if ("onPayFailure".equals(type)) {
                    // 支付失败
                    String msg = intent.getStringExtra("msg");
                    mOrder.setOrderStatus(3);
                    mOrder.setOrderErrReason(msg);
                    checkOrderDone(mOrder);
                    // 上报支付出错客户端日志
                    savePayClientLog("onPayFailure", 3);
                } else if ("onPaying".equals(type)) {
                    // 支付进行中
                    mOrder.setOrderStatus(1);
                    checkOrderDone(mOrder);
                    // 上报支付进行中客户端日志
                    savePayClientLog("onPaying", 1);
                }
            }
        };
        // From API 33 on, the receiver is registered as not exported, so only broadcasts from this
        // app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            myCtx.registerReceiver(mPayCallbackBroadcastReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            myCtx.registerReceiver(mPayCallbackBroadcastReceiver, filter);
        }
    }

    /**
     * The log always uses func "checkOrder", and unisdk_code repeats the status just set; raw_msg
     * is added only when the order has a non-empty error reason, for example after onPayFailure
     * with msg "timeout".
     */
    private void savePayClientLog(String step, int unisdk_code) {
        JSONObject extraJson = new JSONObject();
        try {
            extraJson.putOpt("func", "checkOrder");
            extraJson.putOpt("step", step);
            extraJson.putOpt("unisdk_code", unisdk_code);
            if (mOrder != null && !TextUtils.isEmpty(mOrder.getOrderErrReason())) {
                extraJson.putOpt("raw_msg", mOrder.getOrderErrReason());
            }
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extraJson:" + e.getMessage());
        }
        saveClientLog(mOrder, extraJson.toString());
    }

    /**
     * mOrder must be set first. Role fields come from the manager instance, while notifyUrl,
     * appChannel, host, appId and appKey come from this SDK's own properties. The order id is sent
     * twice, as orderId and as reserved.
     */
    private String buildPayParamsJson() {
        try {
            JSONObject payParams = new JSONObject();
            payParams.put("debug", UniSdkUtils.isDebug);
            // 业务订单号
            payParams.put("orderId", mOrder.getOrderId());
            // 订单金额
            DecimalFormat df = new DecimalFormat("0.00");
            // The "0.00" pattern forces two decimals, so a price of 6 becomes "6.00" and 12.5
            // becomes "12.50".
            UniSdkUtils.d(TAG, "orderPrice : " + df.format(mOrder.getProductCurrentPrice()));
            payParams.put("orderPrice", df.format(mOrder.getProductCurrentPrice()));
            // 订单币种，默认 CNY
            String orderCurreny = mOrder.getOrderCurrency();
            payParams.put("orderCurreny", TextUtils.isEmpty(orderCurreny) ? "CNY" : orderCurreny);

            // 游戏道具id
            payParams.put("productId", mOrder.getProductId());
            // 游戏道具名称
            payParams.put("productName", mOrder.getProductName());
            // 道具数量
            payParams.put("productCount", mOrder.getCount());

            // 区服id
            payParams.put("serverId", SdkMgr.getInst().getPropStr("USERINFO_HOSTID"));
            // 角色id
            payParams.put("roleId", SdkMgr.getInst().getPropStr("USERINFO_UID"));
            // 角色名称
            payParams.put("roleName", SdkMgr.getInst().getPropStr("USERINFO_NAME"));
            // 异步通知服务器地址
            payParams.put("notifyUrl", getPropStr("PAY_CB_URL"));
            // 透传字段
            payParams.put("reserved", mOrder.getOrderId());

            JSONObject extra = new JSONObject();
            extra.put("channel_appid", SdkMgr.getInst().getPropStr("APP_KEY"));
            payParams.put("extra", extra);

            // 用户 id
            payParams.put("uid", SdkMgr.getInst().getPropStr("UIN"));
            // 用户 token
            payParams.put("token", SdkMgr.getInst().getPropStr("SESSION"));
            // 游戏包渠道标识
            payParams.put("appChannel", getPropStr("APP_CHANNEL"));
            // SDK 版本
            payParams.put("sdkVersion", VERSION);

            payParams.put("deviceid", SdkMgr.getInst().getUdid());
            payParams.put("host", getPropStr("DOMAIN"));
            payParams.put("appId", getPropStr("APPID"));
            payParams.put("appKey", getPropStr("APP_KEY"));
            return payParams.toString();
        } catch (Exception e) {
            // JSONObject.put throws for non-finite numbers; any failure ends here, and the null
            // return tells checkOrder to fail the order.
            UniSdkUtils.e(TAG, "buildPayParamsJson Exception : " + e.getMessage());
            return null;
        }
    }

    @Override
    public void openManager() {
    }

    @Override
    public void exit() {
        // 取消支付结果广播的注册
        if(mPayCallbackBroadcastReceiver != null){
            UniSdkUtils.d(TAG, "pay unregisterReceiver");
            // The null check prevents a second unregister, which would throw
            // IllegalArgumentException; clearing the field lets a later checkOrder register again.
            myCtx.unregisterReceiver(mPayCallbackBroadcastReceiver);
            mPayCallbackBroadcastReceiver = null;
        }
        super.exit();
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    
    /**
     * 用户角色变化上报
     */
    @Override
    public void upLoadUserInfo() {
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }

}
