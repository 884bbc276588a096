/*
 * Builds an alert dialog whose buttons drive a SignOutPresenterImpl holding the injected token
 * store, cache, push provider and chat store. This fragment in turn serves the presenter as its
 * view: it clears web cookies, resets the coach-mark flag and opens the sign-in screen. Injection
 * runs in onCreate before the presenter is built, so the presenter never receives unfilled fields.
 * On confirm the presenter gets confirmSignOut and then signOut, in that order.
 */
package com.pelridor.mrt.features.rewards_account.settings.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.webkit.CookieManager;

import com.pelridor.mrt.MainApplication;
import com.pelridor.mrt.core.network.cache.CacheManager;
import com.pelridor.mrt.core.persistence.chat.ChatStore;
import com.pelridor.mrt.core.pushnotifications.PushNotificationProvider;
import com.pelridor.mrt.core.util.AuthTokenStore;
import com.pelridor.mrt.core.util.RewardsViewUtils;
import com.pelridor.mrt.features.rewards_account.settings.SignOutContract;
import com.pelridor.mrt.features.rewards_account.settings.presenter.SignOutPresenterImpl;
import com.pelridor.mrt.ui.home.SignInActivity;
import com.draneria.spg.R;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * Asks the member to confirm signing out. Confirming wipes the local state through
 * SignOutPresenterImpl and opens the sign-in screen; cancelling only records the tap.
 */
public class SignOutDialogFragment extends DialogFragment implements SignOutContract.SignOutView {

    /**
     * Injected fields are package-private so SignOutDialogFragment_MembersInjector can assign them
     * directly.
     */
    @Inject
    AuthTokenStore mAuthManager;

    @Inject
    CacheManager mCacheManager;

    @Inject
    ChatStore mChatStore;

    @Inject
    PushNotificationProvider mPushNotificationManager;

    /**
     * The qualifier selects the "UserSavedPrefs" SharedPreferences binding rather than any other
     * one.
     */
    @Inject
    @Named(value = "UserSavedPrefs")
    SharedPreferences mUserPreferences;

    private SignOutContract.SignOutPresenter mPresenter;

    public static SignOutDialogFragment newInstance() {
        return new SignOutDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MainApplication) getContext().getApplicationContext()).getMainComponent().inject(this);
        // Built after injection, since the constructor takes the injected fields; building it
        // earlier would hand it nulls.
        mPresenter = new SignOutPresenterImpl(this, mAuthManager, mCacheManager, mPushNotificationManager, mChatStore);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getContext())
                .setTitle(R.string.settings_sign_out)
                .setMessage(R.string.settings_sign_out_message)
                .setPositiveButton(R.string.settings_sign_out, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // confirmSignOut runs before signOut, while the member's state and this
                        // activity are still in place.
                        mPresenter.confirmSignOut();
                        mPresenter.signOut();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mPresenter.cancelSignOut();
                    }
                })
                .create();
    }

    @Override
    public void clearWebViewCookies() {
        // A null callback means the result of the removal is not reported back.
        CookieManager.getInstance().removeAllCookies(null);
    }

    /**
     * The sign-in screen starts a new task, so no screen of the signed-out member stays behind it.
     */
    @Override
    public void displaySignInScreen() {
        // getActivity is null once the fragment is detached, and then no sign-in screen is opened.
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), SignInActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            getActivity().finish();
        }
    }

    /**
     * Forgets that the rewards coach mark was shown, so it shows again after the next sign-in. The
     * key is read while the member's tokens are still stored.
     */
    @Override
    public void resetRewardsCoachMarkFlag() {
        String key = RewardsViewUtils.getTutorialCompletedKey(mAuthManager);
        // A null or empty key is skipped, so no preference entry is removed in that case.
        if (key != null && !key.isEmpty()) {
            mUserPreferences.edit().remove(key).apply();
        }
    }
}
