// Stand-in for the Facebook SDK's CallbackManager, written for this project: turns the login's result into
// the callback. The README tells how the login is answered.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginResult;

public final class CallbackManager {

    /** Request code of the login Intent started by LoginButton: the stand-in's own. */
    public static final int LOGIN_REQUEST_CODE = 7001;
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

    /** Returns true when the result was the login's (LOGIN_REQUEST_CODE) and was handled. */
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
