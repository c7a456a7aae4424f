/*
 * Stand-in for the Facebook SDK's FacebookException: a small working replacement written for this project; not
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

public class FacebookException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public FacebookException() {
        super();
    }

    public FacebookException(String message) {
        super(message);
    }

    public FacebookException(String message, Throwable cause) {
        super(message, cause);
    }
}
