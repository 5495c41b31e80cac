// Stand-in for the android-networking library (not served): request priorities.
package com.androidnetworking.common;

/** Stand-in for android-networking's request priority; requests here run in the order made. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
