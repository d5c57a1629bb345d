/*
 * Stand-in for the Mts billing and ad SDK's service base, which no registry serves. It sells
 * nothing: the shop never pays, and its Help and About pages are only recorded as asked for.
 */
package com.renmera.api;

import android.app.Activity;

public class MtsBase {
	/** Coins that the shop pays on launch: 0, unpaid, unless a test sets it. */
	public static int testPayment;
	/** How often the shop, the Help page and the About page were asked for. */
	public static int launchCalls, resumeCalls, stopCalls;

	protected Activity activity;
	protected String appId;
	protected MtsListener listener;
	protected String channel;
	protected int code;

	protected void initialize(Activity activity, String appId) {
		this.activity = activity;
		this.appId = appId;
		AdConfig.gensubId = new MtsPrefs(activity).getString("gensub", "");
	}

	protected void setListener(MtsListener listener) {
		this.listener = listener;
	}

	protected void applyChannel(String channel) {
		this.channel = channel;
	}

	protected void applyCode(int code) {
		this.code = code;
	}

	protected void prepareService() {
	}

	protected boolean isServiceReady() {
		return false;
	}

	protected void launchService() {
		launchCalls++;
		if (testPayment > 0 && listener != null)
			listener.addMoney(testPayment);
	}

	protected void resumeService() {
		resumeCalls++;
	}

	protected void stopService() {
		stopCalls++;
	}

	/** The SDK's exit: the game saves, then the activity finishes. */
	protected void releaseService() {
		if (listener != null)
			listener.exitSave();
		activity.finish();
	}
}
