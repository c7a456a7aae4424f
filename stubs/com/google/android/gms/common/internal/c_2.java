/*
 * Stand-in for an internal Google Play services helper known only by its obfuscated name
 * (com.google.android.gms.common.internal.c_2): a null check written for this project; not the
 * vendor's library. Only the unused com/google/firebase/a/a_2.java calls it.
 */
package com.google.android.gms.common.internal;

public class c_2 {

    /** Returns {@code reference}, or throws NullPointerException when it is null. */
    public static <T> T a(T reference) {
        if (reference == null) {
            throw new NullPointerException("null reference");
        }
        return reference;
    }
}
