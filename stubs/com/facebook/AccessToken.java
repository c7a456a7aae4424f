// Stand-in for the Facebook SDK's AccessToken, written for this project: the profile of the last login.
// The README tells how the login is answered.
package com.facebook;

public final class AccessToken {

    /**
     * This is held only in memory, so it is gone when the process ends; the SDK keeps the current
     * token across launches.
     */
    private static volatile AccessToken current;

    private final String userId;
    private final String name;
    private final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    /** The token of the last successful login, or null (never logged in, or logged out). */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes {@code token} current; null clears it (used by LoginManager.logOut()). */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    String userId() {
        return userId;
    }

    String name() {
        return name;
    }

    String email() {
        return email;
    }
}
