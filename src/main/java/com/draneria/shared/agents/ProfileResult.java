package com.draneria.shared.agents;

import android.content.Context;
import android.text.TextUtils;

import com.draneria.shared.model.Profile;
import com.draneria.shared.model.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ProfileResult extends SimpleNetworkAgent.SimpleNetworkResult {

	private static final String RESPONSE_PROFILE = "profileResponse";

	private UserInfo mUserInfo;
	private Profile mProfile;
	private Context mApplicationContext;

	/**
	 * @param applicationContext application context object to get resources from
	 * @param userInfo partial object we'd like to try and build on to, in the case this ProfileResult is part of a flow where some or all of the user info already exists
	 */
	public ProfileResult(Context applicationContext, UserInfo userInfo) {

		mApplicationContext = applicationContext.getApplicationContext();
		mUserInfo = userInfo;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public Profile getProfile() {
		return mProfile;
	}

	@Override
	protected boolean parseDetails(JSONObject response) throws JSONException {

		// Success requires a non-empty membership number after reading. Only then is a Profile
		// built, so getProfile is null on failure.
		boolean ret = true;

		if(mUserInfo == null) {
			mUserInfo = new UserInfo();
		}

		// Fills the UserInfo passed to the constructor, changing the caller's object even when
		// parsing then fails.
		mUserInfo.readUserProfileFromJSON(response, mApplicationContext);

		if (TextUtils.isEmpty(mUserInfo.getMembershipNumber())) {
			ret = false;
		} else {
			mProfile = new Profile(mUserInfo);
		}

		return ret;
	}

	@Override
	protected String getHeader() {
		return RESPONSE_PROFILE;
	}
}
