/*
 * Wraps the applet's endpoint parameters and selection result, forwarding each getter to one of
 * them, and keeps the API version string alongside. Equality compares the endpoint id, username
 * and direct download URL. hashCode uses only the id, which stays consistent with equals because
 * equal objects share an id.
 */
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.crypto.EncryptionAlgorithm;
import com.assaabloy.seos.access.crypto.HashAlgorithm;
import com.assaabloy.seos.access.domain.EndpointParameters;
import com.assaabloy.seos.access.domain.SelectionResult;

/**
 * The endpoint as the Seos applet describes it. An endpoint that the back end has not set up yet
 * has no id, or the id "0".
 */
public class EndpointInfo {

    /**
     * The getters dereference parameters and selectionResult without checks, so both must be
     * non-null before any getter is called.
     */
    private final EndpointParameters parameters;
    private final SelectionResult selectionResult;
    private final String mobileKeysApiVersion;

    public EndpointInfo(EndpointParameters parameters, SelectionResult selectionResult, String mobileKeysApiVersion) {
        this.parameters = parameters;
        this.selectionResult = selectionResult;
        this.mobileKeysApiVersion = mobileKeysApiVersion;
    }

    /**
     * The comparison is on strings: null, "" and "0" give false, while "00" gives true.
     */
    public boolean isPersonalized() {
        String endpointId = getEndpointId();
        return endpointId != null && endpointId.length() > 0 && !"0".equals(endpointId);
    }

    public String getEndpointId() {
        return parameters.endpointId();
    }

    public String getUsername() {
        return parameters.username();
    }

    public String getEngineId() {
        return parameters.engineId();
    }

    public String getDirectDownloadURL() {
        return parameters.directDownloadUrl();
    }

    public String getAllocatedFileSystemSize() {
        return parameters.allocatedFileSystemSize();
    }

    public String getEndpointAppVersion() {
        return parameters.endpointAppVersion();
    }

    public String getToolsVersion() {
        return parameters.toolsVersion();
    }

    public String getFileSystemVersion() {
        return parameters.fileSystemVersion();
    }

    public String getSnmpBufferSize() {
        return parameters.snmpBufferSize();
    }

    public EncryptionAlgorithm getEncryptionAlgorithm() {
        return selectionResult.encryptionAlgorithm();
    }

    public HashAlgorithm getHashAlgorithm() {
        return selectionResult.hashAlgorithm();
    }

    public String getMobileKeysApiVersion() {
        return mobileKeysApiVersion;
    }

    @Override
    public boolean equals(Object o) {
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof EndpointInfo)) {
            return false;
        }
        EndpointInfo other = (EndpointInfo) o;
        // The engine id, versions, sizes and algorithms play no part in equality.
        return equal(getEndpointId(), other.getEndpointId()) && equal(getUsername(), other.getUsername())
                && equal(getDirectDownloadURL(), other.getDirectDownloadURL());
    }

    /**
     * Two nulls count as equal here, and a null never equals a non-null value.
     */
    private static boolean equal(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public int hashCode() {
        // A null endpoint id hashes to 0.
        String id = getEndpointId();
        return id == null ? 0 : id.hashCode();
    }
}
