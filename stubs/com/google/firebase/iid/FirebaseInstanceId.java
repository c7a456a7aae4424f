/*
 * Stand-in for Firebase's FirebaseInstanceId: a small working replacement written for this
 * project; not the vendor's library. The token is a random UUID-based string made once per
 * process ("a token for this install"); no service is contacted.
 */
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

    public String getToken() {
        return token;
    }
}
