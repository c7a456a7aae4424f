// Stand-in for the Facebook SDK's LoginButton, written for this project: a click starts the login for a
// result. The README tells how the login is answered.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

public class LoginButton extends Button {

    /** Action of the login Intent this button starts. */
    public static final String LOGIN_ACTION = "com.facebook.LOGIN";

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every click starts a login, whereas the SDK's button offers to log out when a token is
        // current.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).startActivityForResult(new Intent(LOGIN_ACTION), CallbackManager.LOGIN_REQUEST_CODE);
            }
        });
    }

    /** The stand-in's login asks for no permissions. */
    public void setReadPermissions(String... permissions) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(callback);
    }
}
