/*
 * Stand-in for Google Sign-In's GoogleApiClient: a small working replacement written for this project; not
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
package com.google.android.gms.common.api;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.common.ConnectionResult;

import java.util.LinkedHashMap;
import java.util.Map;

/** Holds what it was built with; it connects to nothing and never reports a failure. */
public final class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private final Context context;
    private final Map<Api<?>, Object> apis;
    private final OnConnectionFailedListener failedListener;

    private GoogleApiClient(Context context, Map<Api<?>, Object> apis, OnConnectionFailedListener failedListener) {
        this.context = context;
        this.apis = apis;
        this.failedListener = failedListener;
    }

    public static final class Builder {
        private final Context context;
        private final Map<Api<?>, Object> apis = new LinkedHashMap<>();
        private OnConnectionFailedListener failedListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            this.failedListener = listener;
            return this;
        }

        public <O> Builder addApi(Api<O> api, O options) {
            apis.put(api, options);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, new LinkedHashMap<>(apis), failedListener);
        }
    }
}
