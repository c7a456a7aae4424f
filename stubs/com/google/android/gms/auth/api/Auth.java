/*
 * Stand-in for Google Sign-In's Auth: a small working replacement written for this project; not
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
package com.google.android.gms.auth.api;

import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    public static final String EXTRA_ID_TOKEN = "idToken";

    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>("Auth.GOOGLE_SIGN_IN_API");

    public static final GoogleSignInApi GoogleSignInApi = new SignInApi();

    private Auth() {
    }

    private static final class SignInApi implements GoogleSignInApi {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent(SIGN_IN_ACTION);
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            String id = data == null ? null : data.getStringExtra(EXTRA_ID);
            if (id == null || id.isEmpty()) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(id,
                    data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_DISPLAY_NAME),
                    data.getStringExtra(EXTRA_ID_TOKEN)));
        }
    }
}
