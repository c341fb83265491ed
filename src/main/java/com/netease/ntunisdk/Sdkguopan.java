/*
 * Connects the channel's IGPApi client to the SdkBase lifecycle. init first obtains the API
 * object, through a callback when the app targets API 23 or later. initSDK then installs
 * account-event observers before starting channel initialization. On success it shows a startup
 * dialog, and only that dialog's finishListener callback reports init success. Login state is read
 * live from the API through hasLogin, while the UIN and SESSION properties hold the last
 * successful account. Payment, role reporting and exit pass game properties to the API and map its
 * results back to order status, logs or exitDone.
 */
package com.netease.ntunisdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;

import com.veltevio.sdk.access.Callback;
import com.veltevio.sdk.access.GPApiFactory;
import com.veltevio.sdk.access.GPExitResult;
import com.veltevio.sdk.access.GPPayResult;
import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKInitResult;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.GPUserResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.netease.ntunisdk.base.OnFinishInitListener;
import com.netease.ntunisdk.base.OrderInfo;
import com.netease.ntunisdk.base.SdkBase;
import com.netease.ntunisdk.base.StartupDialog;
import com.netease.ntunisdk.base.UniSdkUtils;
import com.netease.ntunisdk.base.utils.ResUtils;
import com.netease.ntunisdk.base.view.Alerter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 果盘渠道SDK接入。
 */

public class Sdkguopan extends SdkBase implements StartupDialog.StartupFinishListener {
    private IGPApi mIGPApi;
    private static final String TAG = "UniSDK guopan";
    private static final String VERSION = "4.2.0";
    private static final String CHANNEL = "guopan";
    /**
     * Kept from init because success is reported later from finishListener, and failure from the
     * asynchronous init observer.
     */
    private OnFinishInitListener mInitListener;

    /**
     * 设置构造函数带Context
     * @param ctx Context上下文
     */
    public Sdkguopan(Context ctx) {
        super(ctx);
    }

    /**
     * SDK 初始化
     * 初始化配置结果：成功为 0,失败为  1
     *
     * @param initListner SDK初始化回调
     */
    @Override
    public void init(OnFinishInitListener initListner) {
        UniSdkUtils.i(
                TAG,
                "begin init ... ");
        // Declares that this channel supplies its own exit view and a logout feature.
        setFeature("FEATURE_EXIT_VIEW", true);
        setFeature("FEATURE_HAS_LOGOUT",true);
        mInitListener = initListner;
        int targetSdkVersion = myCtx.getApplicationInfo().targetSdkVersion;
        UniSdkUtils.i(TAG, "targetSdkVersion = " + targetSdkVersion);
        // When the app targets API 23 or later, the factory delivers the API through a callback,
        // so mIGPApi stays null until it arrives and initSDK runs only then. A targetSdkVersion of
        // 22, for example, takes the direct path.
        if (targetSdkVersion >= Build.VERSION_CODES.M) {
            GPApiFactory.getGPApiForMarshmellow(myCtx,
                    new Callback() {
                        @Override
                        public void onCallBack(IGPApi api) {
                            mIGPApi = api;
                            initSDK();
                        }
                    });
        } else {
            mIGPApi = GPApiFactory.getGPApi();
            initSDK();
        }
    }

    private void initSDK() {
        mIGPApi.setLogOpen(false);
        // Assumes myCtx is an Activity; otherwise the cast throws ClassCastException.
        mIGPApi.onCreate((Activity) myCtx);
        // The observers are installed before initSdk, so account switches or logouts raised from
        // the channel's own UI are caught once the channel is live.
        mIGPApi.setSDKInnerEventObserver(new IGPSDKInnerEventObserver() {
            @Override
            public void onSdkSwitchAccount() {
                UniSdkUtils.i(
                        TAG,
                        "onSdkSwitchAccount");
                // A switch is reported as a logout followed by a new login, which reads the new
                // account's uid and token from the API.
                resetCommonProp();
                logoutDone(0);
                handleLoginSuccess();
            }

            @Override
            public void onSdkLogout() {
                UniSdkUtils.i(
                        TAG,
                        "onSdkLogout");
                resetCommonProp();
                logoutDone(0);
            }
        });

        mIGPApi.initSdk(myCtx, getPropStr("APPID"),
                getPropStr("APP_KEY"),
                new IGPSDKInitObsv() {
                    @Override
                    public void onInitFinish(GPSDKInitResult result) {
                        // A null result or a nonzero mInitErrCode reports failure code 1 and
                        // clears hasInit; code 0 instead leaves success to the startup dialog.
                        if (result == null) {
                            mInitListener.finishInit(1);
                            hasInit = false;
                            return;
                        }
                        UniSdkUtils.i(
                                TAG,
                                "result.mInitErrCode = "
                                + result.mInitErrCode);
                        if (result.mInitErrCode == 0) {
                            // The dialog calls finishListener on this object when it finishes;
                            // SPLASH_COLOR defaults to -1 when unset.
                            StartupDialog.popStartup(myCtx, Sdkguopan.this, getPropInt("SPLASH_COLOR", -1));
                        } else {
                            mInitListener.finishInit(1);
                            hasInit = false;
                        }
                    }
                });
    }

    @Override
    public void finishListener() {
        // Called by the startup dialog shown after successful channel init, and completes init
        // with code 0.
        mInitListener.finishInit(0);
    }

    /**
     * 登陆
     */
    @Override
    public void login() {
        UniSdkUtils.i(TAG, "begin login ... ");
        mIGPApi.login((Activity) myCtx, new IGPUserObsv() {
            @Override
            public void onFinish(GPUserResult result) {
                // A null result and any nonzero mErrCode both clear the common properties and
                // report login code 10.
                if (result == null) {
                    resetCommonProp();
                    loginDone(10);
                    return;
                }
                UniSdkUtils.i(TAG, "login result.mErrCode = " + result.mErrCode);
                if (result.mErrCode == 0) {
                    handleLoginSuccess();
                } else {
                    resetCommonProp();
                    loginDone(10);
                }
            }
        });
    }

    private void handleLoginSuccess(){
        // Reads the account straight from the API, so this serves both normal login and account
        // switches; the token becomes the session that getLoginSession returns.
        String name = mIGPApi.getAccountName();
        String uid = mIGPApi.getLoginUin();
        String sid = mIGPApi.getLoginToken();
        UniSdkUtils.i(TAG, String.format(
                "name=%s,uid=%s,sid=%s",
                name, uid, sid));
        setPropStr("UIN", uid);
        setPropStr("SESSION",sid);
        setLoginStat(1);
        loginDone(0);
    }

    /**
     * 登陆成功后，使用的登陆session
     * 返回值：1.成功后，渠道返回的登陆session 2.失败后，返回"not_login"
     */
    @Override
    public String getLoginSession() {
        if (hasLogin()) {
            return getPropStr("SESSION");
        }
        return "not_login";
    }

    /**
     * 登陆成功后，返回的渠道uid
     * 返回值：返回渠道的uid
     */
    @Override
    public String getLoginUid() {
        if (!hasLogin()) {
            return "";
        }
        return getPropStr("UIN");
    }

    /**
     * 判断是否登陆成功
     * 渠道 登陆状态是 true,其他是 false
     */
    @Override
    public boolean hasLogin() {
        // Login state comes from the API rather than from setLoginStat, so a logout on the channel
        // side makes the getters return their not-logged-in values. It is false while the API
        // object has not been obtained.
        if (mIGPApi != null && mIGPApi.isLogin()) {
            return true;
        }
        return false;
    }

    /**
     * 在果盘侧下单
     * 下单结果：成功 OrderResult.setOrderStatus(2); 失败OrderResult.setOrderStatus(3);
     *
     * @param order 订单回调
     */
    @Override
    public void checkOrder(final OrderInfo order) {
        UniSdkUtils.i(TAG, "begin checkOrder ... ");
        GPSDKGamePayment payParam = new GPSDKGamePayment();
        payParam.mItemName = order.getProductName();
        String paymentDes = order.getOrderDesc();
        // An empty order description falls back to the product name; for example, desc "" with
        // name "Gems" gives mPaymentDes "Gems".
        if (TextUtils.isEmpty(paymentDes)) {
            paymentDes = order.getProductName();
        }
        payParam.mPaymentDes = paymentDes;

        // 商品当前价格
        payParam.mItemPrice = order.getProductCurrentPrice();
        payParam.mCurrentActivity = (Activity) myCtx;
        payParam.mItemCount = order.getCount();
        // The order id serves both as the channel serial number and as the reserved pass-through
        // value.
        payParam.mSerialNumber = order.getOrderId();
        payParam.mItemId = order.getProductId();
        payParam.mReserved = order.getOrderId();
        payParam.mPlayerId = getPropStr("USERINFO_UID");
        payParam.mPlayerNickName = getPropStr("USERINFO_NAME");
        payParam.mServerId = getPropStr("USERINFO_HOSTID");
        payParam.mServerName = getPropStr("USERINFO_HOSTNAME");
        payParam.mRate = order.getProductExchangeRatio();
        mIGPApi.buy(payParam, new IGPPayObsv() {
            @Override
            public void onPayFinish(GPPayResult result) {
                // Only mErrCode 0 sets the order status to 2; a null result or any other code sets
                // it to 3 with no error reason.
                if (result == null) {
                    order.setOrderStatus(3);
                    checkOrderDone(order);
                    return;
                }
                UniSdkUtils.i(TAG, "buy result.mErrCode = " + result.mErrCode);

                if (result.mErrCode == 0) {// 购买成功
                    order.setOrderStatus(2);
                    checkOrderDone(order);
                } else {
                    order.setOrderStatus(3);
                    checkOrderDone(order);
                }
            }
        });
    }

    /**
     * 退出登陆
     **/
    @Override
    public void logout() {
        UniSdkUtils.i(TAG, "begin logout ...");
        // Logs out on the channel side and clears properties, then sends a role-quit event with
        // code 0 through ntExtendFunc. If building the JSON fails, that event is skipped, but
        // logoutDone(0) still follows.
        mIGPApi.logout();
        resetCommonProp();

        JSONObject json_data = new JSONObject();
        try {
            json_data.put("methodId", "unisdkChannelAASRoleQuit");
            json_data.put("code", 0);
            json_data.put("step", "logoutDone");
            ntExtendFunc(json_data.toString());
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "unisdkChannelAASRoleQuit JSONException:" + e.getMessage());
        }
        logoutDone(0);
    }

    @Override
    public void openManager() {
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    @Override
    public void exit() {
        // Exit is reported as a leave-server stage, so upLoadUserInfo sends type 103; the
        // USERINFO_STAGE property keeps that value afterwards.
        setPropStr("USERINFO_STAGE","USERINFO_STAGE_LEAVE_SERVER");
        upLoadUserInfo();
    }

    
    /**
     * 角色上报
     * 上报类型：进入服务器 100，升级 101，创建角色 102，离开服务器 103
     */
    @Override
    public void upLoadUserInfo() {
        UniSdkUtils.i(TAG, "begin upLoadUserInfo ...");
        GPSDKPlayerInfo gpUploadPlayerInfo = new GPSDKPlayerInfo();
        // 上报类型
        String state = getPropStr("USERINFO_STAGE");
        UniSdkUtils.i(TAG, "state = " + state);
        // Maps the stage to a report type: enter server 100, level up 101, create role 102, leave
        // server 103. Any other or empty stage leaves mType as the GPSDKPlayerInfo constructor set
        // it.
        if ("USERINFO_STAGE_ENTER_SERVER".equals(state)) {
            gpUploadPlayerInfo.mType = 100;
        } else if ("USERINFO_STAGE_CREATE_ROLE".equals(state)) {
            gpUploadPlayerInfo.mType = 102;
        } else if ("USERINFO_STAGE_LEVEL_UP".equals(state)) {
            gpUploadPlayerInfo.mType = 101;
        } else if ("USERINFO_STAGE_LEAVE_SERVER".equals(state)) {
            gpUploadPlayerInfo.mType = 103;
        }
        // 玩家游戏等级
        gpUploadPlayerInfo.mGameLevel = getPropStr("USERINFO_GRADE");

        // 玩家id
        gpUploadPlayerInfo.mPlayerId = getPropStr("USERINFO_UID");
        // 玩家游戏昵称
        gpUploadPlayerInfo.mPlayerNickName = getPropStr("USERINFO_NAME");
        // 服务器id
        gpUploadPlayerInfo.mServerId = getPropStr("USERINFO_HOSTID");
        // 服务器名称
        gpUploadPlayerInfo.mServerName = getPropStr("USERINFO_HOSTNAME");
        // 玩家消费能力,默认值为0
        gpUploadPlayerInfo.mBalance = getPropInt("USERINFO_BALANCE",0);
        // 玩家游戏VIP等级
        gpUploadPlayerInfo.mGameVipLevel = getPropStr("USERINFO_VIP");
        // 玩家帮派
        gpUploadPlayerInfo.mPartyName = getPropStr("USERINFO_GANG_ROLE_NAME");

        mIGPApi.uploadPlayerInfo(gpUploadPlayerInfo,
                new IGPUploadPlayerInfoObsv() {
                    @Override
                    public void onUploadFinish(GPUploadPlayerInfoResult result) {
                        // The upload result is only logged; a null result is ignored, and no
                        // outcome reaches the game.
                        if (result == null) {
                            return;
                        }
                        UniSdkUtils.i(
                                TAG,
                                "onUploadFinish : "
                                + result.mResultCode);
                    }
                });
    }

    @Override
    public boolean openExitView() {
        // Returns true at once and lets the channel's exit dialog decide later; exitDone fires
        // only when mResultCode is 1, and any other code does nothing.
        mIGPApi.exit(new IGPExitObsv() {
            @Override
            public void onExitFinish(GPExitResult result) {
                if (result == null) {
                    return;
                }
                if (1 == result.mResultCode) {
                    exitDone();
                }
            }
        });
        return true;
    }
    
    
    /**
     * 扩展接口扩展指定json串
     */    
    @Override
    public void extendFunc(String json) {
        try {
            JSONObject json_data = new JSONObject(json);
            final String method = json_data.optString("methodId");
            UniSdkUtils.d(TAG, "extendFunc:" + method);
            
            // Only methodId showRealnameDialog, matched without regard to case, is handled; other
            // methods are ignored, and malformed JSON is only logged.
            if("showRealnameDialog".equalsIgnoreCase(method)){
                showRealnameDialog(json_data);
            }            
        } catch (JSONException e) {
            UniSdkUtils.d(TAG, "extendFunc JSONException:" + e.getMessage());
        }
    }
    
    private void showRealnameDialog(final JSONObject json_data){
         UniSdkUtils.d(TAG, "showRealnameDialog");
         // The title and button text come from string resources looked up by name, while the
         // message is fixed text.
         String title = myCtx.getResources().getString(ResUtils.getResId(myCtx, "unisdk_alert_dialog_tips", "string"));
         String message = "请点击平台浮窗，在首页的“实名认证”功能下完成实名认证，并重新登录游戏";
         String positive = myCtx.getResources().getString(ResUtils.getResId(myCtx, "unisdk_alert_dialog_positive", "string"));
         new Alerter(myCtx).showDialog(
                  title,
                  message,
                  positive, 
                  new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface dialog, int which) {
                          // When unisdkChannelAAS is true, json_data is changed in place, with
                          // methodId set to unisdkChannelAAS and sourceMethodId set to
                          // showRealnameDialog, and is passed on through ntExtendFunc. Otherwise
                          // the unchanged JSON goes back to the game through extendFuncCall.
                          if(json_data.optBoolean("unisdkChannelAAS")){
                              try {
                                  json_data.put("methodId", "unisdkChannelAAS");
                                  json_data.put("sourceMethodId", "showRealnameDialog");
                                  ntExtendFunc(json_data.toString());
                              } catch (JSONException e) {
                                  UniSdkUtils.d(TAG, "unisdkChannelAAS JSONException:" + e.getMessage());
                              }
                          }else{
                              UniSdkUtils.d(TAG, "showRealnameDialog extendFuncCall to game");
                              extendFuncCall(json_data.toString());
                          }
                      }
                  }, 
                  null
          );
    }

    @Override
    public String getSDKVersion() {
        return VERSION;
    }

    @Override
    protected String getUniSDKVersion() {
        return VERSION;
    }

}
