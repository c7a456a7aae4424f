// Stand-in for the Facebook SDK's GraphRequest, written for this project: the me-request answers the
// profile of the login's result.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the logged-in user's own profile. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    /** The stand-in answers the same fields whatever is asked. */
    public void setParameters(Bundle parameters) {
    }

    /** Answers on the main looper with the profile held by the access token. */
    public void executeAsync() {
        final JSONObject profile = new JSONObject();
        try {
            if (accessToken != null) {
                if (accessToken.userId() != null) {
                    profile.put("id", accessToken.userId());
                }
                if (accessToken.name() != null) {
                    profile.put("name", accessToken.name());
                }
                if (accessToken.email() != null && !accessToken.email().isEmpty()) {
                    profile.put("email", accessToken.email());
                }
            }
        } catch (JSONException e) {
            throw new FacebookException("cannot build the profile", e);
        }
        // No Graph API call is made: the profile is built only from what the login result put in
        // the token, so a null token answers an empty object.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(profile, new GraphResponse());
                }
            }
        });
    }
}
