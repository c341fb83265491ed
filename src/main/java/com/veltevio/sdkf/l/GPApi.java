/*
 * Exposes the game SDK entry points through one lazily created instance. Creating it runs
 * loadPlugin, which calls a.a and, only when com.veltevio.sdkf.m.k.a() returns true, also calls
 * c.a and starts a new e. Each main call checks c.a().a with its method name and, if that returns
 * true, forwards to the object from c.a().b with the same name. Otherwise it counts the call in
 * callCounts and starts a new object built from this instance and the arguments; login, reLogin,
 * buy and exit show the PluginActivity loading screen first. releasePendingCalls feeds the six
 * package-visible queues.
 */
package com.veltevio.sdkf.l;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.veltevio.sdk.access.GPSDKGamePayment;
import com.veltevio.sdk.access.GPSDKPlayerInfo;
import com.veltevio.sdk.access.GPUploadPlayerInfoResult;
import com.veltevio.sdk.access.IGPApi;
import com.veltevio.sdk.access.IGPExitObsv;
import com.veltevio.sdk.access.IGPPayObsv;
import com.veltevio.sdk.access.IGPSDKInitObsv;
import com.veltevio.sdk.access.IGPSDKInnerEventObserver;
import com.veltevio.sdk.access.IGPUploadPlayerInfoObsv;
import com.veltevio.sdk.access.IGPUserObsv;
import com.veltevio.sdk.view.PluginActivity;
import com.veltevio.sdkf.a.a;
import com.veltevio.sdkf.b.c;
import com.veltevio.sdkf.m.b;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GPApi implements IGPApi {

	private static GPApi instance;

	/**
	 * These queues are package-visible, one per deferred call kind, and releasePendingCalls adds
	 * an element to each.
	 */
	BlockingQueue initSdkQueue = new LinkedBlockingQueue();
	BlockingQueue loginQueue = new LinkedBlockingQueue();
	BlockingQueue reLoginQueue = new LinkedBlockingQueue();
	BlockingQueue buyQueue = new LinkedBlockingQueue();
	BlockingQueue exitQueue = new LinkedBlockingQueue();
	BlockingQueue innerEventObserverQueue = new LinkedBlockingQueue();

	/**
	 * Counts calls that were not forwarded, indexed 0 buy, 1 exit, 2 initSdk, 3 login, 4 reLogin,
	 * 5 setSDKInnerEventObserver; two early buy calls leave callCounts[0] at 2.
	 */
	int[] callCounts = { 0, 0, 0, 0, 0, 0 };

	// 加载插件
	private void loadPlugin() {
		a.a(b.a());
		if (com.veltevio.sdkf.m.k.a()) {
			Log.i("GPApi", "loadPlugin inMainProcess");
			c.a(b.a());
			new e(this).start();
		} else {
			Log.i("GPApi", "loadPlugin is not inMainProcess");
		}
	}

	private GPApi() {
		loadPlugin();
	}

	/**
	 * Synchronized, so concurrent first calls create a single instance; that first call also runs
	 * loadPlugin through the constructor.
	 */
	public static synchronized GPApi getInstance() {
		if (instance == null)
			instance = new GPApi();
		return instance;
	}

	@Override
	public String getVersion() {
		return "4.2.0";
	}

	@Override
	public void setLogOpen(boolean open) {
		com.veltevio.sdkf.m.h.a(open);
		com.veltevio.sdkf.m.h.b(open);
	}

	@Override
	public void initSdk(Context ctx, String gameId, String publishId,
			IGPSDKInitObsv obsv) {
		if (c.a().a("initSdk")) {
			c.a().b("initSdk").initSdk(ctx, gameId, publishId, obsv);
		} else {
			callCounts[2] += 1;
			// The call is not dropped when c.a().a returns false: its arguments go into a new f
			// built with this instance, which is then started.
			new f(this, ctx, gameId, publishId, obsv).start();
		}
	}

	@Override
	public void login(Context ctx, IGPUserObsv obsv) {
		if (c.a().a("login")) {
			c.a().b("login").login(ctx, obsv);
		} else {
			// The loading screen opens before the deferred call starts; closePluginActivity is the
			// member here that finishes it.
			startLoadingActivity();

			callCounts[3] += 1;
			new g(this, ctx, obsv).start();
		}
	}

	@Override
	public void login(Activity ctx, IGPUserObsv obsv) {
		// The cast selects the Context overload; without it, this call would resolve to itself and
		// recurse.
		login((Context) ctx, obsv);
	}

	@Override
	public void reLogin(Context ctx, IGPUserObsv obsv) {
		if (c.a().a("reLogin")) {
			c.a().b("reLogin").reLogin(ctx, obsv);
		} else {
			startLoadingActivity();

			callCounts[4] += 1;
			new h(this, ctx, obsv).start();
		}
	}

	@Override
	public void buy(GPSDKGamePayment gamePayment, IGPPayObsv obsv) {
		if (c.a().a("buy")) {
			c.a().b("buy").buy(gamePayment, obsv);
		} else {
			startLoadingActivity();

			callCounts[0] += 1;
			new i(this, gamePayment, obsv).start();
		}
	}

	@Override
	public void createPlayerInfo(GPSDKPlayerInfo pinfo,
			IGPUploadPlayerInfoObsv create) {

	}

	@Override
	public void uploadPlayerInfo(GPSDKPlayerInfo pinfo,
			IGPUploadPlayerInfoObsv update) {
		if (c.a().a("uploadPlayerInfo")) {
			// On this path pinfo is dereferenced for logging, so it must not be null.
			Log.i("GPApi", pinfo.toString());
			c.a().b("uploadPlayerInfo").uploadPlayerInfo(pinfo, update);
		} else {
			// Without forwarding, the observer is answered at once with result code 1 and is never
			// deferred; update must not be null here.
			GPUploadPlayerInfoResult result = new GPUploadPlayerInfoResult();
			result.mResultCode = 1;
			update.onUploadFinish(result);
		}
	}

	@Override
	public boolean isLogin() {
		// The query methods answer false or null when c.a().a returns false, and they are never
		// deferred.
		if (c.a().a("isLogin"))
			return c.a().b("isLogin").isLogin();
		return false;
	}

	@Override
	public String getLoginToken() {
		if (c.a().a("getLoginToken"))
			return c.a().b("getLoginToken").getLoginToken();
		return null;
	}

	@Override
	public String getLoginUin() {
		if (c.a().a("getLoginUin"))
			return c.a().b("getLoginUin").getLoginUin();
		return null;
	}

	@Override
	public void logout() {
		if (c.a().a("logout"))
			c.a().b("logout").logout();
	}

	// 返回当前登录的帐号名
	@Override
	public String getAccountName() {
		if (c.a().a("getAccountName"))
			return c.a().b("getAccountName").getAccountName();
		return null;
	}

	@Override
	public void exit(IGPExitObsv obsv) {
		if (c.a().a("exit"))
			c.a().b("exit").exit(obsv);
		else {
			startLoadingActivity();

			callCounts[1] += 1;
			new j(this, obsv).start();
		}
	}

	/**
	 * Ignored, like createPlayerInfo and the lifecycle hooks below.
	 */
	@Override
	public void configure(int orientation) {
	}

	@Override
	public void setSDKInnerEventObserver(IGPSDKInnerEventObserver innerObserver) {
		if (c.a().a("setSDKInnerEventObserver"))
			c.a().b("setSDKInnerEventObserver")
					.setSDKInnerEventObserver(innerObserver);
		else {
			callCounts[5] += 1;
			new k(this, innerObserver).start();
		}
	}

	@Override
	public String getChannelName() {
		return "guopan";
	}

	@Override
	public void onNewIntent(Activity ctx) {
	}

	@Override
	public void onActivityResult(Activity ctx, int requestCode, int resultCode,
			Intent data) {
	}

	@Override
	public void onStart(Activity ctx) {

	}

	@Override
	public void onCreate(Activity ctx) {

	}

	@Override
	public void onDestroy(Activity ctx) {

	}

	@Override
	public void onPause(Activity ctx) {

	}

	@Override
	public void onRestart(Activity ctx) {

	}

	@Override
	public void onResume(Activity ctx) {

	}

	@Override
	public void onStop(Activity ctx) {

	}

	private void startLoadingActivity() {
		Intent intent = new Intent(b.a(), PluginActivity.class);
		// NEW_TASK lets the start succeed from a context that is not an Activity; the boolean
		// extra marks this launch as the loading screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("GP_SDK_LOADINGACTIVITY", true);
		b.a().startActivity(intent);
	}

	final void closePluginActivity() {
		// Clears the static reference after finishing, so a repeated call does nothing.
		if (PluginActivity.a != null) {
			PluginActivity.a.finish();
			PluginActivity.a = null;
		}
	}

	/**
	 * Releases the calls that wait for the plugin: adds one 0 to each of the six queues on every
	 * call, so each queue grows by one element per call.
	 */
	public void releasePendingCalls() {
		initSdkQueue.add(0);
		buyQueue.add(0);

		loginQueue.add(0);
		exitQueue.add(0);

		reLoginQueue.add(0);
		innerEventObserverQueue.add(0);
	}
}
