// Stand-in for the places-autocomplete library (not served): the selection listener.
package com.seatgeek.placesautocomplete;

import com.seatgeek.placesautocomplete.model.Place;

/** Stand-in for the places-autocomplete library's selection listener. */
public interface OnPlaceSelectedListener {

    void onPlaceSelected(Place place);
}
