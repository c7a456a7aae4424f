/*
 * Keeps one object given to the constructor in a final field, first passing it to a static helper
 * call; the three nested classes are empty.
 */
package com.google.firebase.a;

import com.google.android.gms.c.cn;

public final class a_2 {

    private final cn a;

    public a_2(cn a) {
        com.google.android.gms.common.internal.c_2.a(a);
        this.a = a;
    }

    public static class c_2 {
    }

    public static class b_2 {
    }

    public static class a_3 {
    }
}
