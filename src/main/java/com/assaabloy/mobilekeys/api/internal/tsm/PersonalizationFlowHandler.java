package com.assaabloy.mobilekeys.api.internal.tsm;

import com.assaabloy.mobilekeys.api.MobileKeysErrorCode;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

import java.util.List;

/** Personalizes the applet with the SNMP APDUs of a setup command. */
class PersonalizationFlowHandler {

    private final SecureElementApplet applet;

    PersonalizationFlowHandler(SecureElementApplet applet) {
        this.applet = applet;
    }

    /** @throws ApiException DEVICE_SETUP_FAILED when the applet rejects an APDU */
    void runPersonalization(List<String> snmpApdus) {
        ApduSequenceResult result = applet.processApduSequence(ApduSequence.fromStringList(snmpApdus));
        if (result.hasFailed()) {
            throw new ApiException(MobileKeysErrorCode.DEVICE_SETUP_FAILED,
                    "Personalization failed with status word: " + result.failureWord());
        }
    }
}
