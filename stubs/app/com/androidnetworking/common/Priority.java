package com.androidnetworking.common;

/** Stand-in for android-networking's request priority; requests here run in the order made. */
public enum Priority {
    LOW, MEDIUM, HIGH, IMMEDIATE
}
