package com.assaabloy.mobilekeys.api.internal.tsm.cdm;

import com.assaabloy.mobilekeys.api.internal.se.ApduSequence;
import com.assaabloy.mobilekeys.api.internal.se.ApduSequenceResult;
import com.assaabloy.mobilekeys.api.internal.se.SecureElementApplet;
import com.assaabloy.mobilekeys.cdm.ScriptException;
import com.assaabloy.mobilekeys.cdm.ScriptSession;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A CDM session where the server runs a GlobalPlatform SCP02 secure channel itself: each script
 * is a comma-separated list of APDUs (hex) that are passed to the applet as they are, and the
 * answer is the comma-separated list of its responses.
 */
public class CdmScp02Session implements ScriptSession {

    private final SecureElementApplet applet;

    public CdmScp02Session(SecureElementApplet applet) {
        this.applet = applet;
    }

    @Override
    public String execute(String script) throws ScriptException {
        if (script == null || script.trim().isEmpty()) {
            return "";
        }
        List<String> apdus = new ArrayList<String>();
        for (String apdu : Arrays.asList(script.split(","))) {
            if (!apdu.trim().isEmpty()) {
                apdus.add(apdu.trim());
            }
        }
        try {
            ApduSequenceResult result = applet.processApduSequence(ApduSequence.fromStringList(apdus));
            if (result.hasFailed()) {
                throw new ScriptException("SCP02 script failed with status word: " + result.failureWord());
            }
            StringBuilder answer = new StringBuilder();
            for (String response : result.apduResultsAsHex()) {
                if (answer.length() > 0) {
                    answer.append(',');
                }
                answer.append(response);
            }
            return answer.toString();
        } catch (IllegalArgumentException e) {
            throw new ScriptException(e);
        }
    }
}
