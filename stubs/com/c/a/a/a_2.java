/*
 * Stand-in for an unidentified library that the app's code names only by this obfuscated name
 * (com.c.a.a.a_2): a small replacement written for this project; not any vendor's library. The app
 * subclasses it anonymously and calls a(Activity) once, ignoring the result; the stand-in does
 * nothing.
 */
package com.c.a.a;

import android.app.Activity;

public class a_2 {

    public a_2() {
    }

    public void a(Activity activity) {
    }
}
