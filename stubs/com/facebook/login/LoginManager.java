// Stand-in for the Facebook SDK's LoginManager, written for this project.
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the current access token. */
    public void logOut() {
        // Only the token is cleared; the SDK's logOut also clears the current Profile.
        AccessToken.setCurrentAccessToken(null);
    }
}
