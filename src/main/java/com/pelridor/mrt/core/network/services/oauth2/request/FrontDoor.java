/*
 * Request body fragment whose serialized "code" field is chosen from build flags at construction:
 * strict mode or debug menu gives CODE_HGA, else certificate pinning gives CODE_SPG, otherwise
 * code stays null.
 */
package com.pelridor.mrt.core.network.services.oauth2.request;

import com.google.gson.annotations.SerializedName;
import com.pelridor.mrt.BuildFlags;
import com.pelridor.mrt.core.network.BaseModel;

public class FrontDoor extends BaseModel {

    private static final String CODE_HGA = "HGA";
    private static final String CODE_SPG = "SPG";

    @SerializedName("code")
    private String code;

    public FrontDoor() {
        if (BuildFlags.enableStrictMode || BuildFlags.enableDebugMenu) {
            code = CODE_HGA;
        } else if (BuildFlags.enableCertificatePinning) {
            code = CODE_SPG;
        }
    }
}
