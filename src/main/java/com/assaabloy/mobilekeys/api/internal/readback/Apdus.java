package com.assaabloy.mobilekeys.api.internal.readback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** APDUs (hex) of a readback session: from the server to run, or the answers to send back. */
class Apdus {

    private String sessionId;
    private List<String> readbackApdus;

    Apdus(String sessionId, List<String> readbackApdus) {
        this.sessionId = sessionId;
        this.readbackApdus = new ArrayList<String>(readbackApdus);
    }

    String getSessionId() {
        return sessionId;
    }

    /** Empty when the server sent none, which ends the readback. */
    List<String> getReadbackApdus() {
        return readbackApdus == null ? Collections.<String>emptyList() : readbackApdus;
    }
}
