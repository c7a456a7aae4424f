/*
 * Stand-in for the Facebook SDK's LoginButton: a small working replacement written for this project; not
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
package com.facebook.login.widget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    /** Action of the login Intent this button starts. */
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";
    /** String[] extra of the login Intent: the read permissions asked for. */
    public static final String EXTRA_PERMISSIONS = "permissions";

    private String[] readPermissions = new String[0];
    private FacebookCallback<LoginResult> callback;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText() == null || getText().length() == 0) {
            setText("Log in with Facebook");
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startLogin();
            }
        });
    }

    public void setReadPermissions(String... permissions) {
        readPermissions = permissions == null ? new String[0] : permissions.clone();
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        this.callback = callback;
        callbackManager.registerLoginCallback(callback);
    }

    private void startLogin() {
        Activity activity = findActivity(getContext());
        if (activity == null) {
            fail(new FacebookException("LoginButton is not inside an Activity"));
            return;
        }
        Intent intent = new Intent(LOGIN_ACTION);
        intent.putExtra(EXTRA_PERMISSIONS, readPermissions.clone());
        try {
            activity.startActivityForResult(intent, CallbackManager.LOGIN_REQUEST_CODE);
        } catch (ActivityNotFoundException e) {
            fail(new FacebookException("no activity answers " + LOGIN_ACTION, e));
        }
    }

    private void fail(FacebookException error) {
        if (callback != null) {
            callback.onError(error);
        }
    }

    private static Activity findActivity(Context context) {
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = context instanceof ContextWrapper ? ((ContextWrapper) context).getBaseContext() : null;
        }
        return null;
    }
}
