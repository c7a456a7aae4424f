/*
 * Stand-in for Google Sign-In's GoogleSignInResult: a small working replacement written for this project; not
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

public class GoogleSignInResult {

    private final GoogleSignInAccount account;

    /** A successful result for {@code account}, or a failed one when it is null. */
    public GoogleSignInResult(GoogleSignInAccount account) {
        this.account = account;
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }
}
