package com.pelridor.mrt.core.util;

import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The member's tokens and credentials as the rest of the app names them: the store that
 * MemberAccount implements, on the "AuthPrefs" preferences.
 */
public class AuthTokenStore extends MemberAccount {

    @Inject
    public AuthTokenStore(Context context, @Named("AuthPrefs") SharedPreferences sharedPreferences) {
        super(context, sharedPreferences);
    }
}
