package com.draneria.shared.tools;

import android.content.Context;

import com.draneria.shared.model.UserInfo;
import com.draneria.spg.account.LoginController;

/** The signed-in member's credentials, under the names the sign-in screens use; see {@link UserTools}. */
public final class AuthTools {

	private AuthTools() {
	}

	public static boolean isLoggedIn(Context context) {
		return UserTools.isUserLoggedIn(context.getApplicationContext());
	}

	public static boolean isSignedIn(Context context) {
		return isLoggedIn(context);
	}

	/** The member's number; null when no one is signed in. */
	public static String getUserId(Context context) {
		return UserTools.getUserId(context.getApplicationContext());
	}

	public static String getMemberNumber(Context context) {
		return getUserId(context);
	}

	public static String getLoginId(Context context) {
		return getUserId(context);
	}

	/** The member's session token. */
	public static String getAuthToken(Context context) {
		return UserTools.getUserToken(context.getApplicationContext());
	}

	public static String getSuperCookie(Context context) {
		return UserTools.getUserSuperCookie(context.getApplicationContext());
	}

	/** The member's level code. */
	public static String getSpgLevel(Context context) {
		return UserTools.getUserLevel(context.getApplicationContext());
	}

	public static String getMembershipLevel(Context context) {
		return getSpgLevel(context);
	}

	public static UserInfo getUserInfo(Context context) {
		return UserTools.loadUserInfo(context.getApplicationContext());
	}

	public static void saveUserInfo(Context context, UserInfo userInfo) {
		AccountUtils.saveUserInfo(context, userInfo);
	}

	/** Forgets the signed-in member's stored data. */
	public static void clearStoredCredentials(Context context) {
		UserTools.clearUserData(context.getApplicationContext(), getUserId(context));
	}

	/** Sent when a member signs in or out (as AccountUtils.ACTION_LOGIN_CHANGED). */
	public static final String ACTION_AUTH_UPDATE = AccountUtils.ACTION_LOGIN_CHANGED;
	/** Sent when the member card has been made anew (as LoginController.BCAST_UPDATE_MEMBER_CARD, once its CompositeMemberCardAgent ends). */
	public static final String ACTION_CARD_UPDATED = LoginController.BCAST_UPDATE_MEMBER_CARD;

	/** The member's stored SET number (as AccountUtils.getSetNumber). */
	public static String getStoredSetNumber(Context context) {
		return AccountUtils.getSetNumber(context);
	}
}
