package com.draneria.spg.account;

import android.content.Context;

import com.draneria.shared.service.LoginService;
import com.draneria.shared.tools.UserTools;
import com.draneria.spg.R;
import com.draneria.spg.common.listener.LoadListener;

/**
 * Checks and refreshes the signed-in member's account through the LoginController, and tells the
 * caller how it went as an AccountStatus.
 */
public final class AccountManager {

    /**
     * Sent (as a global broadcast) whenever the member's profile has been stored again.
     */
    public static final String ACTION_ACCOUNT_UPDATED = LoginService.BCAST_UPDATE_CURRENT_USER_INFO;

    public enum AccountStatus {
        SUCCESS,
        USER_NOT_LOGGED_IN,
        ACCOUNT_LOCKED,
        ACCOUNT_EXPIRED,
        INVALID_USER_TOKEN,
        TOKEN_EXPIRED,
        FAILURE
    }

    /**
     * Hears how an account check went. Screens override the forms they use: onAccountResult (by
     * default handed on to onResult), onAccountCheckSkipped, and onDone after the result.
     */
    public interface AccountListener {
        void onResult(AccountStatus status);

        default void onAccountResult(AccountStatus status) {
            onResult(status);
        }

        default void onAccountCheckSkipped() {
        }

        default void onDone() {
        }
    }

    private AccountManager() {
    }

    /**
     * Authorizes the stored account token again and reloads the profile (and, when asked, the
     * stays). Without a signed-in member the listener hears USER_NOT_LOGGED_IN at once.
     */
    public static void verifyAccount(Context context, AccountListener listener, boolean refreshStays) {
        LoginController controller = LoginController.refreshUserData(context,
                toLoginListener(context, listener, refreshStays));
        if (controller == null && listener != null) {
            listener.onAccountResult(AccountStatus.USER_NOT_LOGGED_IN);
            listener.onDone();
        }
    }

    public static void refresh(Context context, AccountListener listener) {
        verifyAccount(context, listener, true);
    }

    public static void refresh(Context context, AccountListener listener, boolean refreshStays) {
        verifyAccount(context, listener, refreshStays);
    }

    public static void refreshAccount(Context context, AccountListener listener) {
        verifyAccount(context, listener, true);
    }

    /**
     * As refreshAccount; failures are reported to the listener only (the load listener hears of
     * API errors through the screens' own loads).
     */
    public static void refreshAccount(Context context, AccountListener listener, LoadListener loadListener) {
        refreshAccount(context, listener);
    }

    /**
     * Reloads the profile with the stored token, without authorizing again or reloading stays.
     */
    public static void updateAccountInfo(Context context, AccountListener listener) {
        LoginController controller = LoginController.updateUserInfo(context,
                toLoginListener(context, listener, false));
        if (controller == null && listener != null) {
            listener.onAccountResult(AccountStatus.USER_NOT_LOGGED_IN);
            listener.onDone();
        }
    }

    /**
     * The LoginController reports 0 for success, 3 for a locked account and 1 with a message
     * otherwise; a 401 message means the stored token was refused.
     */
    static AccountStatus toStatus(Context context, int error, String message) {
        if (error == 0) {
            return AccountStatus.SUCCESS;
        } else if (error == 3) {
            return AccountStatus.ACCOUNT_LOCKED;
        } else if (message != null && (message.equals(context.getString(R.string.error_401))
                || message.equals(context.getString(R.string.error_401_api)))) {
            return AccountStatus.INVALID_USER_TOKEN;
        }
        return AccountStatus.FAILURE;
    }

    private static LoginController.LoginListener toLoginListener(final Context context,
            final AccountListener listener, final boolean refreshStays) {
        final Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return new LoginController.LoginListener() {
            @Override
            public void onLoginFinished(int error, String message) {
                if (error == 0 && refreshStays && UserTools.isUserLoggedIn(appContext)) {
                    LoginController.refreshStays(appContext, null);
                }
                if (listener != null) {
                    listener.onAccountResult(toStatus(appContext, error, message));
                    listener.onDone();
                }
            }
        };
    }
}
