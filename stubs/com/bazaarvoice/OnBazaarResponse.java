// Stand-in for the older Bazaarvoice Android SDK's OnBazaarResponse (not served by any registry):
// the callback that BazaarRequest answers on its worker thread.
package com.bazaarvoice;

import org.json.JSONObject;

public interface OnBazaarResponse {
    void onResponse(JSONObject response);

    void onException(String message, Throwable exception);
}
