// Stand-in for Firebase's FirebaseInstanceId (Firebase is not served): the push service is not
// rebuilt; the instance id is made once per process, and no registration token is issued.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    /** The push registration token; null, as no push service issues one. */
    public String getToken() {
        return null;
    }
}
