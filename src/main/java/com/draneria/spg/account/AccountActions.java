package com.draneria.spg.account;

import android.content.Context;

import com.draneria.shared.service.LoginService;

/**
 * Refreshes the signed-in member's account through the LoginController and reports the result
 * with the controller's status codes (0 success, 1 failure, 3 locked account).
 */
public final class AccountActions {

    /**
     * Sent (as a global broadcast) whenever the member's profile has been stored again.
     */
    public static final String ACTION_ACCOUNT_UPDATE = LoginService.BCAST_UPDATE_CURRENT_USER_INFO;
    public static final String ACTION_ACCOUNT_CHANGED = LoginService.BCAST_UPDATE_CURRENT_USER_INFO;
    /**
     * Asks for the account to be refreshed after it changed on the server (a booking, say).
     */
    public static final String ACTION_REFRESH = "com.draneria.spg.account.ACTION_REFRESH";

    private AccountActions() {
    }

    /**
     * Reloads the profile with the stored token. Without a signed-in member the listener hears 1
     * at once.
     */
    public static void refreshUserInfo(Context context, final AccountActionListener listener) {
        LoginController controller = LoginController.updateUserInfo(context, new LoginController.LoginListener() {
            @Override
            public void onLoginFinished(int error, String message) {
                if (listener != null) {
                    listener.onComplete(error, message);
                }
            }
        });
        if (controller == null && listener != null) {
            listener.onComplete(1, null);
        }
    }

    /**
     * Authorizes the stored account again and reloads the profile, and the stays too when asked.
     */
    public static void refreshUserInfo(Context context, final AccountRefreshCallback callback, boolean refreshStays) {
        AccountManager.verifyAccount(context, callback == null ? null : new AccountManager.AccountListener() {
            @Override
            public void onResult(AccountManager.AccountStatus status) {
                callback.onRefreshResult(toCode(status), null);
            }
        }, refreshStays);
    }

    public static void refreshAccount(Context context, final AccountActionListener listener) {
        AccountManager.refreshAccount(context, listener == null ? null : new AccountManager.AccountListener() {
            @Override
            public void onResult(AccountManager.AccountStatus status) {
                listener.onComplete(toCode(status), null);
            }
        });
    }

    /**
     * Restores the stored account at start: authorizes it again and reloads the profile.
     */
    public static void restoreAccounts(Context context, AccountRefreshCallback callback, boolean refreshStays) {
        refreshUserInfo(context, callback, refreshStays);
    }

    static int toCode(AccountManager.AccountStatus status) {
        if (status == AccountManager.AccountStatus.SUCCESS) {
            return 0;
        } else if (status == AccountManager.AccountStatus.ACCOUNT_LOCKED) {
            return 3;
        }
        return 1;
    }
}
