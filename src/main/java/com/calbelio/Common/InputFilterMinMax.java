/*
 * An InputFilter that rebuilds the text as it would read after each edit, and accepts the edit
 * only when that text parses to an int within the bounds.
 */
package com.calbelio.Common;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets a field hold only whole numbers from min to max. The maximum may be a vehicle's segment such
 * as "4+1" (passengers plus driver): its first number is the limit.
 */
public class InputFilterMinMax implements InputFilter {

    private final int min, max;

    public InputFilterMinMax(String min, String max) {
        this.min = Integer.parseInt(min.trim());
        // Only the part before the first plus counts, so "4+1" gives a maximum of 4.
        this.max = Integer.parseInt(max.split("\\+")[0].trim());
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        try {
            int value = Integer.parseInt(result);
            if (value >= min && value <= max) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number: refused below
        }
        // With a maximum of 4 and "3" already in the field, typing "5" builds "35", which is out
        // of range, so this empty replacement discards the keystroke.
        return "";
    }
}
