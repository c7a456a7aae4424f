/*
 * Stand-in for the Facebook SDK's AccessToken: a small working replacement written for this project; not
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

public final class AccessToken {

    private static volatile AccessToken current;

    private final String userId;
    private final String name;
    private final String email;

    AccessToken(String userId, String name, String email) {
        this.userId = userId;
        this.name = name;
        this.email = email;
    }

    /** The token of the last successful login, or null (never logged in, or logged out). */
    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /** Makes {@code token} current; null clears it (used by LoginManager.logOut()). */
    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    String userId() {
        return userId;
    }

    String name() {
        return name;
    }

    String email() {
        return email;
    }
}
