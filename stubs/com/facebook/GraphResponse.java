// Stand-in for the Facebook SDK's GraphResponse, written for this project.
package com.facebook;

/** Carries nothing: the stand-in's answer is all in the JSONObject handed to the callback. */
public class GraphResponse {

    public GraphResponse() {
    }
}
