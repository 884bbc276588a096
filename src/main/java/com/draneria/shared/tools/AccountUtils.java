package com.draneria.shared.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.text.TextUtils;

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

	/** Mobile check-in (keyless) belongs to an account: it is offered once a member is signed in. */
	public static boolean isMciEnabled(Context context) {
		return context != null && isLoggedIn(context);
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
		broadcast(context, ACTION_USER_INFO_CHANGED);
		broadcast(context, ACTION_ACCOUNT_CHANGED);
	}

	/** The member's upcoming (and, if asked, current) stays, at most maxCount of them. */
	public static StayCollection loadStayCollection(ContentResolver resolver, int maxCount,
			boolean includeCurrentStays, Context context) {
		return new StayCollection(UserTools.loadUpcomingStays(resolver, maxCount, includeCurrentStays, context));
	}

	/** The member's stays as the stays widget lists them. */
	public static class StayCollection {
		private final UserTools.StayCollection mStays;

		public StayCollection(UserTools.StayCollection stays) {
			mStays = stays;
		}

		public int size() {
			return mStays == null ? 0 : mStays.size();
		}

		public StayItem get(int position) {
			return new StayItem(mStays.get(position));
		}
	}

	/** One stay of the widget: its hotel, confirmation, dates and the hotel's phone. */
	public static class StayItem {
		private final UserTools.StayInfo mStay;

		public StayItem(UserTools.StayInfo stay) {
			mStay = stay;
		}

		/** The hotel's name. */
		public String getTitle() {
			return mStay.getHotelName();
		}

		public String getConfirmationNumber() {
			return mStay.getConfNum();
		}

		/** 1 when the stay has a confirmation number, 0 when it has none. */
		public int getConfirmationState() {
			return TextUtils.isEmpty(mStay.getConfNum()) ? 0 : 1;
		}

		public String getDates() {
			return mStay.getDates();
		}

		public String getPhoneNumber() {
			return mStay.getHotelPhone();
		}

		public String getHotelCode() {
			return mStay.getHotelCode();
		}
	}

	public static void signOut(Context context) {
		UserTools.signOut(context.getApplicationContext());
		broadcastLoginChanged(context);
	}

	/** Sent (to this app only) when a member signs in or out. */
	public static final String ACTION_LOGIN_CHANGED = "com.draneria.shared.action.LOGIN_CHANGED";
	/** Sent (to this app only) when the signed-in member's stored account is saved anew. */
	public static final String ACTION_USER_INFO_CHANGED = "com.draneria.shared.action.USER_INFO_CHANGED";
	/** Sent (to this app only) on either of the two above. */
	public static final String ACTION_ACCOUNT_CHANGED = "com.draneria.shared.action.ACCOUNT_CHANGED";

	/** Tells the open screens that a member has signed in. */
	public static void onLoggedIn(Context context) {
		broadcastLoginChanged(context);
	}

	/** Forgets the stored session of a member whose sign-in no longer holds, and tells the open screens. */
	public static void clearUserSession(Context context) {
		AuthTools.clearStoredCredentials(context);
		broadcastLoginChanged(context);
	}

	/** The signed-in member's login name (the member number); null when no one is signed in. */
	public static String getUsername(Context context) {
		return AuthTools.getLoginId(context);
	}

	/** The member's SET number (the corporate rate code of the profile); null when there is none. */
	public static String getSetNumber(Context context) {
		return UserTools.getCorpAccountNumber(context.getApplicationContext());
	}

	/** The title of a member level, as UserTools.getUserLevelTitle gives it. */
	public static String getTierName(Context context, String level, boolean forCard, boolean localized,
			boolean stripNewlines) {
		return UserTools.getUserLevelTitle(context.getApplicationContext(), level, forCard, localized, stripNewlines);
	}

	private static void broadcastLoginChanged(Context context) {
		broadcast(context, ACTION_LOGIN_CHANGED);
		broadcast(context, ACTION_ACCOUNT_CHANGED);
	}

	private static void broadcast(Context context, String action) {
		context.sendBroadcast(new android.content.Intent(action).setPackage(context.getPackageName()));
	}
}
