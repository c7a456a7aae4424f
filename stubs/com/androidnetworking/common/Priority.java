/*
 * Stand-in for Fast Android Networking's Priority: a small working replacement written for this
 * project; not the vendor's library. The stand-in runs requests in submission order, whatever the priority.
 */
package com.androidnetworking.common;

public enum Priority {
    /**
     * Only HIGH exists here; the library's Priority also has LOW, MEDIUM and IMMEDIATE.
     */
    HIGH
}
