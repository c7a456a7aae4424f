/*
 * Stand-in for an internal Google Play services class known only by its obfuscated name
 * (com.google.android.gms.c.cn): an empty type written for this project; not the vendor's library.
 * Only the unused com/google/firebase/a/a_2.java refers to it.
 */
package com.google.android.gms.c;

public class cn {
}
