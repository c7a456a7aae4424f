/*
 * Stand-in for the Facebook SDK's CallbackManager: a small working replacement written for this project; not
 * the vendor's library. Sign-in services are not rebuilt: the login "dialog" is whatever activity
 * answers the Intent the LoginButton starts (in tests, the test itself).
 *
 * The login exchange (see CallbackManager and LoginButton):
 *  - LoginButton's click starts, from its Activity, startActivityForResult(
 *      new Intent("com.facebook.LOGIN") with String[] extra "permissions", request code 64206).
 *  - The Activity's onActivityResult passes (64206, resultCode, data) to
 *    CallbackManager.onActivityResult:
 *      RESULT_OK with String extras "id" (required, non-empty), "name", "email" -> an AccessToken is
 *        made current and FacebookCallback.onSuccess(new LoginResult(token)) is called;
 *      RESULT_CANCELED -> onCancel();
 *      RESULT_OK without "id", or any other result code -> onError(FacebookException).
 *  - GraphRequest.newMeRequest(token, cb).executeAsync() then answers, on the main looper, with a
 *    JSONObject of "id", "name" and "email" taken from that token ("email" only if non-empty).
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {

    /** Request code of the login Intent started by LoginButton. */
    public static final int LOGIN_REQUEST_CODE = 64206;
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_EMAIL = "email";

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /**
     * Stand-in hook used by LoginButton.registerCallback: the callback that login results go to.
     */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        this.loginCallback = callback;
    }

    /** Returns true when the result was the login's (request code 64206) and was handled. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LOGIN_REQUEST_CODE) {
            return false;
        }
        FacebookCallback<LoginResult> callback = loginCallback;
        if (resultCode == Activity.RESULT_CANCELED) {
            if (callback != null) {
                callback.onCancel();
            }
            return true;
        }
        String id = data == null ? null : data.getStringExtra(EXTRA_ID);
        if (resultCode != Activity.RESULT_OK || id == null || id.isEmpty()) {
            if (callback != null) {
                callback.onError(new FacebookException(resultCode != Activity.RESULT_OK
                        ? "login failed with result code " + resultCode
                        : "login result has no user id"));
            }
            return true;
        }
        AccessToken token = new AccessToken(id, data.getStringExtra(EXTRA_NAME), data.getStringExtra(EXTRA_EMAIL));
        AccessToken.setCurrentAccessToken(token);
        if (callback != null) {
            callback.onSuccess(new LoginResult(token));
        }
        return true;
    }
}
