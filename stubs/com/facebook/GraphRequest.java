/*
 * Stand-in for the Facebook SDK's GraphRequest: a small working replacement written for this project; not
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
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    /** A request for the logged-in user's own profile. */
    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public Bundle getParameters() {
        return parameters;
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
