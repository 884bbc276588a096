package com.assaabloy.mobilekeys.api.internal.readback;

/** Opens a readback at the issuer's server (sent as JSON): the endpoint and the credential. */
class Open {

    private final Long endpointId;
    private final String credentialId;
    private final String credentialOid;

    Open(Long endpointId, String credentialId, String credentialOid) {
        this.endpointId = endpointId;
        this.credentialId = credentialId;
        this.credentialOid = credentialOid;
    }
}
