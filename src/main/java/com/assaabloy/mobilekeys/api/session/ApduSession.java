package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

/**
 * The ApduSession object
 */
public interface ApduSession extends SessionBase {
    /**
     * Transmits an APDU command and returns corresponding APDU response
     * @param transmit APDU command
     * @return APDU response
     */
    ApduResult send(ApduCommand transmit);

    /**
     * Processes an APDU sequence and returns the result
     * @param sequence Apdu Sequence
     * @param reWriteResponse should we tag the result?
     * @return ApduSequenceResult
     */
    ApduSequenceResult processApduSequence(ApduSequence sequence, boolean reWriteResponse);

}
