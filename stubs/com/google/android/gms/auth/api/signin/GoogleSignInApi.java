/*
 * Stand-in for Google Sign-In's GoogleSignInApi: a small working replacement written for this project; not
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

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public interface GoogleSignInApi {

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);
}
