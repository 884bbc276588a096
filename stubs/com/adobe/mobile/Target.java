// Stand-in for the Adobe Mobile SDK's Target: the targeting back end is not rebuilt, so every
// location answers with its own default content, as the SDK does when the back end gives none.
package com.adobe.mobile;

import java.util.List;
import java.util.Map;

public final class Target {

    /** Gets a location's content. */
    public interface TargetCallback<T> {
        void call(T content);
    }

    private Target() {
    }

    public static TargetRequestObject createRequest(String name, String defaultContent, Map<String, Object> parameters) {
        return new TargetRequestObject(name, defaultContent, null, null, parameters, null);
    }

    public static void loadRequest(TargetRequestObject request, TargetCallback<String> callback) {
        if (callback != null) {
            callback.call(request.defaultContent);
        }
    }

    public static void loadRequests(List<TargetRequestObject> requests, Map<String, Object> parameters) {
        for (TargetRequestObject request : requests) {
            if (request.callback != null) {
                request.callback.call(request.defaultContent);
            }
        }
    }
}
