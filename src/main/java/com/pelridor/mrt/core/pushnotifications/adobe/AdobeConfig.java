package com.pelridor.mrt.core.pushnotifications.adobe;

import com.neolane.android.v1.Neolane;
import com.neolane.android.v1.NeolaneAsyncRunner;
import com.neolane.android.v1.NeolaneException;

import com.pelridor.mrt.core.logging.Log2;

import java.util.Random;

public class AdobeConfig {

    private static final String TAG = AdobeConfig.class.getSimpleName();

    /**
     * Both calls go to the same shared instance returned by getInstance().
     */
    public static void configure() {

        Neolane.getInstance().setIntegrationKey("YOUR_INTEGRATION_KEY");
        Neolane.getInstance().setMarketingHost("https://marketing-host.example");
    }

    /**
     * parse a string to int
     * or return a random value between 1 and 50
     */
    public static int parseIntOrRandom(String value) {

        int result;

        try {
            // Null or non-numeric input falls back to a random value: nextInt(50) gives 0 to 49,
            // plus one gives 1 to 50. "7" returns 7.
            result = Integer.valueOf(value);
        } catch (NumberFormatException e) {
            Log2.debug(TAG, e.getMessage());
            result = new Random().nextInt(50) + 1;
        }
        return result;
    }
}
