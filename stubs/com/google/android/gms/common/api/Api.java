// Stand-in for Google Play services' Api, written for this project.
package com.google.android.gms.common.api;

/** An API a GoogleApiClient is built with; {@code O} is the type of its options. */
public final class Api<O> {
}
