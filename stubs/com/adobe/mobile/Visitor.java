// Stand-in for the Adobe Mobile SDK's Visitor: the visitor id service is not rebuilt; the ids the
// app syncs are kept here.
package com.adobe.mobile;

import java.util.HashMap;
import java.util.Map;

public final class Visitor {

    private static final Map<String, String> identifiers = new HashMap<>();

    private Visitor() {
    }

    public static synchronized void syncIdentifiers(Map<String, String> ids, VisitorID.VisitorIDAuthenticationState state) {
        if (ids != null) {
            identifiers.putAll(ids);
        }
    }
}
