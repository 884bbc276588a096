/*
 * Callback that receives each accepted state change.
 */
package com.pelridor.mrt.features.mobile_key;

public interface StateListener {

    void onStateChanged(Integer newState);
}
