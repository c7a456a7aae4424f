// Stand-in for Firebase's FirebaseInstanceId, written for this project: a random token made once per process;
// no service is contacted.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = "standin-" + UUID.randomUUID();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * This is never null here; the library returns null while the token is still being fetched.
     */
    public String getToken() {
        return token;
    }
}
