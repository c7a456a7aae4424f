// Stand-in for Google Play services' ConnectionResult, written for this project.
package com.google.android.gms.common;

/** Carries nothing: the stand-in client never fails to connect. */
public class ConnectionResult {
}
