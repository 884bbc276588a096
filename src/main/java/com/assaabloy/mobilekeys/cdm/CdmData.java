package com.assaabloy.mobilekeys.cdm;

/** One message of a CDM exchange (sent as JSON): the session type, the script response and the payload. */
public class CdmData {

    private CdmType type;
    private String scriptResponse;
    private String payload;

    public CdmData(CdmType type, String scriptResponse, String payload) {
        this.type = type;
        this.scriptResponse = scriptResponse;
        this.payload = payload;
    }

    public CdmType getType() {
        return type;
    }

    public String getScriptResponse() {
        return scriptResponse;
    }

    /** The server's next script; empty when the exchange is over. */
    public String getPayload() {
        return payload == null ? "" : payload;
    }
}
