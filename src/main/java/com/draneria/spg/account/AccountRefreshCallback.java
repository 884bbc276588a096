package com.draneria.spg.account;

/**
 * Told how an account refresh ended: status 0 for success, 3 for a locked account, 1 otherwise
 * (with the message to show, if any).
 */
public interface AccountRefreshCallback {
    void onRefreshResult(int status, String error);
}
