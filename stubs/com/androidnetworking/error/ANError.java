/*
 * Stand-in for Fast Android Networking's ANError: a small working replacement written for this
 * project; not the vendor's library. The message says what went wrong (connection failure, HTTP
 * status, or a body that is not a JSON object).
 */
package com.androidnetworking.error;

/**
 * The library's ANError also holds an error code and body.
 */
public class ANError extends Exception {

    private static final long serialVersionUID = 1L;

    public ANError(String message) {
        super(message);
    }

    public ANError(String message, Throwable cause) {
        super(message, cause);
    }
}
