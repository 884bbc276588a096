/*
 * Holds a command URL, a response JSON string and an HTTP method. The constructor sets all three,
 * and they are read only through getters. equals and hashCode both use all three fields, so two
 * items built from the same values compare equal and hash alike in collections.
 */
package com.assaabloy.mobilekeys.api.internal.http;

public class SetupCommandQueueItem {
    private String commandUrl;
    private String responseJson;
    private final HttpClient.HttpMethod httpMethod;

    public SetupCommandQueueItem(String commandUrl, String responseJson, HttpClient.HttpMethod httpMethod) {
        this.commandUrl = commandUrl;
        this.responseJson = responseJson;
        this.httpMethod = httpMethod;
    }

    public String getCommandUrl() {
        return commandUrl;
    }

    public HttpClient.HttpMethod getHttpMethod() {
        return httpMethod;
    }

    public String getResponseJson() {
        return responseJson;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        final SetupCommandQueueItem that = (SetupCommandQueueItem) obj;
        // Two null URLs or two null JSON strings count as equal. The method enum is compared by
        // identity, which suffices for enum constants.
        return (this.commandUrl != null ? this.commandUrl.equals(that.commandUrl) : that.commandUrl == null)
                && (this.httpMethod == that.httpMethod)
                && (this.responseJson != null ? this.responseJson.equals(that.responseJson) : that.responseJson == null);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields that equals compares, with the usual 31 multiplier and
        // null counted as 0, so equal items always produce equal hashes.
        int result = commandUrl != null ? commandUrl.hashCode() : 0;
        result = 31 * result + (responseJson != null ? responseJson.hashCode() : 0);
        result = 31 * result + (httpMethod != null ? httpMethod.hashCode() : 0);
        return result;
    }
}
