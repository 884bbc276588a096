// Stand-in for the Millennial Media ad SDK's brand settings: the configuration map that the app sets
// and reads back.
package com.millennialmedia.android;

import java.util.HashMap;

final class MMBrand {
    private static HashMap<String, Object> sInfo = new HashMap<>();

    private MMBrand() {
    }

    static synchronized HashMap<String, Object> getInfo() {
        return new HashMap<>(sInfo);
    }

    static synchronized void setInfo(HashMap<String, Object> info) {
        sInfo = info == null ? new HashMap<String, Object>() : new HashMap<>(info);
    }
}
