package com.draneria.shared.provider;

import android.net.Uri;

/**
 * The signed-in member's row of {@link UserInfoContentProvider}, as the booking and widget
 * screens read it: the user_info table of {@link DraneriaDBHelper.UserInfoDB}.
 */
public final class UserInfoContract {

	/**
	 * The member rows' URI; null until the provider's authority is set
	 * (DraneriaDBHelper.UserInfoDB.initUserInfoDbAuthority, which the application calls on start).
	 */
	public static Uri CONTENT_URI;

	/** The columns that UserInfo(Cursor, Context) reads. */
	public static final String[] PROJECTION = DraneriaDBHelper.UserInfoDB.UserInfoTable.DEFAULT_PROJECTION;

	private UserInfoContract() {
	}
}
