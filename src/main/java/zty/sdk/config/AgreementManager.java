/*
 * Keeps whether the user agreed to the privacy policy as a boolean in a private preferences file.
 * It also builds the privacy and service page addresses from the game server URL.
 */
package zty.sdk.config;

import android.content.Context;

import zty.sdk.game.Constants;

/**
 * 隐私协议、服务协议：是否已同意，以及协议页地址（游戏服务器上）
 */
public class AgreementManager {

	private static final String PREFS = "zty_agreement";
	private static final String KEY_AGREED = "agree_app_use_privacy_agreement";

	public static void agreeAppUsePrivacyAgreement(Context context) {
		// apply writes to disk in the background, while the next read in this process already sees
		// true.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(KEY_AGREED, true).apply();
	}

	/** 用户之前是否已同意隐私协议 */
	public static boolean isAgreedAppUsePrivacyAgreement(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(KEY_AGREED, false);
	}

	public static String getPrivacyAgreementUrl(Context context) {
		// SERVER_URL is read at each call, so call this after GameSDK.initInApplication has set
		// it.
		return Constants.SERVER_URL + "/privacy.html";
	}

	public static String getServiceAgreementUrl(Context context) {
		return Constants.SERVER_URL + "/terms.html";
	}
}
