/*
 * The SDK's call surface: GPApiFactory returns GPApi as this type, and the plugin registry casts
 * the loaded plugin class to it too, so GPApi can forward each call to a plugin that has the same
 * methods. Calls that finish later report through an observer argument, such as initSdk to
 * IGPSDKInitObsv.
 */
package com.veltevio.sdk.access;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public interface IGPApi {
	String getVersion();

	void setLogOpen(boolean open);

	/**
	 * initSdk, login, reLogin, buy, exit and setSDKInnerEventObserver each have a deferred wrapper
	 * that holds the call until the plugin has loaded.
	 */
	void initSdk(Context ctx, String gameId, String publishId, IGPSDKInitObsv obsv);

	void login(Context ctx, IGPUserObsv obsv);

	void login(Activity ctx, IGPUserObsv obsv);

	void reLogin(Context ctx, IGPUserObsv obsv);

	void buy(GPSDKGamePayment gamePayment, IGPPayObsv obsv);

	void createPlayerInfo(GPSDKPlayerInfo pinfo, IGPUploadPlayerInfoObsv create);

	void uploadPlayerInfo(GPSDKPlayerInfo pinfo, IGPUploadPlayerInfoObsv update);

	boolean isLogin();

	String getLoginToken();

	String getLoginUin();

	void logout();

	String getAccountName();

	void exit(IGPExitObsv obsv);

	void configure(int orientation);

	void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerObserver);

	String getChannelName();

	void onNewIntent(Activity ctx);

	void onActivityResult(Activity ctx, int requestCode, int resultCode, Intent data);

	void onStart(Activity ctx);

	void onCreate(Activity ctx);

	void onDestroy(Activity ctx);

	void onPause(Activity ctx);

	void onRestart(Activity ctx);

	void onResume(Activity ctx);

	void onStop(Activity ctx);
}
