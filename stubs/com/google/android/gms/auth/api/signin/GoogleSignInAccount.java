/*
 * Stand-in for Google Sign-In's GoogleSignInAccount: a small working replacement written for this project; not
 * the vendor's library. Sign-in services are not rebuilt: the sign-in "screen" is whatever
 * activity answers the Intent below (in tests, the test itself).
 *
 * The sign-in exchange:
 *  - Auth.GoogleSignInApi.getSignInIntent(client) returns
 *      new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN"); the app starts it for result with a
 *    request code of its own.
 *  - Auth.GoogleSignInApi.getSignInResultFromIntent(data) reads the account from String extras
 *      "id" (required, non-empty), "email", "displayName", "idToken";
 *    a null Intent or one without "id" gives a failed result (isSuccess() false, account null).
 *    The result code is not looked at.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {

    private final String id;
    private final String email;
    private final String displayName;
    private final String idToken;

    public GoogleSignInAccount(String id, String email, String displayName, String idToken) {
        this.id = id;
        this.email = email;
        this.displayName = displayName;
        this.idToken = idToken;
    }

    public String getId() {
        return id;
    }

    public String getIdToken() {
        return idToken;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }
}
