/*
 * Declares one callback, onNotNowClicked, for implementations to handle.
 */
package com.pelridor.mrt.features.sign_in.sign_in;

public interface HomeContract {

    interface NotSignedInListener {
        void onNotNowClicked();

    }

}
