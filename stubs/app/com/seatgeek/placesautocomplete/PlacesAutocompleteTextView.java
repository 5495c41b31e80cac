// Stand-in for the places-autocomplete library (not served): a field that takes typed text.
package com.seatgeek.placesautocomplete;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AutoCompleteTextView;

/**
 * Stand-in for the places-autocomplete library's field (not served by any reachable registry): an
 * AutoCompleteTextView that takes typed text. With no places service behind it, it offers no
 * suggestions, so no place is ever selected.
 */
public class PlacesAutocompleteTextView extends AutoCompleteTextView {

    private OnPlaceSelectedListener listener;

    public PlacesAutocompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The listener is only stored here, whereas the library calls it when a suggestion is picked.
     */
    public void setOnPlaceSelectedListener(OnPlaceSelectedListener listener) {
        this.listener = listener;
    }
}
