package com.draneria.spg.mci;

/**
 * Told once how a mobile check-in action ended.
 */
public interface ResultListener {
    void onSuccess();

    void onFailure(String message);
}
