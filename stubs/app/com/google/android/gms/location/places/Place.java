// Stand-in for Google's places service (not rebuilt): a place.
package com.google.android.gms.location.places;

/** Stand-in for Google's places service (not rebuilt): a place and its address. */
public interface Place {

    CharSequence getAddress();
}
