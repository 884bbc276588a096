package com.draneria.shared.tools;

import android.content.ContentResolver;
import android.content.Context;

import com.draneria.shared.model.UserInfo;

/** The signed-in member's account, under the names the account screens use; see {@link UserTools}. */
public final class AccountUtils {

	private AccountUtils() {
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

	public static String getMemberId(Context context) {
		return getUserId(context);
	}

	public static String getMembershipNumber(Context context) {
		return getUserId(context);
	}

	/** The member's session token. */
	public static String getSessionToken(Context context) {
		return UserTools.getUserToken(context.getApplicationContext());
	}

	public static String getSuperCookie(Context context) {
		return UserTools.getUserSuperCookie(context.getApplicationContext());
	}

	/** The member's level code. */
	public static String getLoyaltyLevel(Context context) {
		return UserTools.getUserLevel(context.getApplicationContext());
	}

	/** The name of a level, as the account screens show it. */
	public static String getLevelName(Context context, String level) {
		return UserTools.getUserLevelTitle(context.getApplicationContext(), level, false);
	}

	public static String getLevelTitle(Context context, String level, boolean forCard) {
		return UserTools.getUserLevelTitle(context.getApplicationContext(), level, forCard);
	}

	/** The stored account of the signed-in member. */
	public static UserInfo getUserInfo(Context context) {
		return UserTools.loadUserInfo(context.getApplicationContext());
	}

	public static void saveUserInfo(Context context, UserInfo userInfo) {
		UserTools.storeUserInfo(context.getApplicationContext(), userInfo);
	}

	/** The member's upcoming (and, if asked, current) stays, at most maxCount of them. */
	public static UserTools.StayCollection loadStayCollection(ContentResolver resolver, int maxCount,
			boolean includeCurrentStays, Context context) {
		return UserTools.loadUpcomingStays(resolver, maxCount, includeCurrentStays, context);
	}

	public static void signOut(Context context) {
		UserTools.signOut(context.getApplicationContext());
	}
}
