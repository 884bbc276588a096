// Stand-in for the older Bazaarvoice Android SDK's BazaarRequest (not served by any registry): sends
// a display request, GET <base>/data/<type>.json?apiversion=..&passkey=..<params>, on a worker
// thread and hands the parsed JSON object (or the failure) to the callback. The base is a host
// name (https is used) or a full URL with its scheme, so settings can point it at a local server.
package com.bazaarvoice;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BazaarRequest {

    private final String mBase;
    private final String mPassKey;
    private final String mApiVersion;

    public BazaarRequest(String base, String passKey, String apiVersion) {
        mBase = base.contains("://") ? base : "https://" + base;
        mPassKey = passKey;
        mApiVersion = apiVersion;
    }

    public void sendDisplayRequest(final RequestType type, final DisplayParams params, final OnBazaarResponse listener) {
        final String url = mBase + "/data/" + type.getDisplayName() + ".json?apiversion=" + mApiVersion
                + "&passkey=" + mPassKey + (params != null ? params.toQuery() : "");
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject json;
                try {
                    json = new JSONObject(get(url));
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onException("Display request failed: " + url, e);
                    }
                    return;
                }
                if (listener != null) {
                    listener.onResponse(json);
                }
            }
        }, "BazaarRequest").start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            int code = connection.getResponseCode();
            if (code < 200 || code >= 300) {
                throw new java.io.IOException("HTTP " + code);
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}
