/*
 * Stand-in for Fast Android Networking's JSONObjectRequestListener: a small working replacement
 * written for this project; not the vendor's library. Both methods are called on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

import org.json.JSONObject;

public interface JSONObjectRequestListener {

    void onResponse(JSONObject response);

    void onError(ANError error);
}
