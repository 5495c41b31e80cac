// Stand-in for the places-autocomplete library (not served): a place.
package com.seatgeek.placesautocomplete.model;

/** Stand-in for the places-autocomplete library's place: its description. */
public class Place {

    public final String description;

    public Place(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return description;
    }
}
