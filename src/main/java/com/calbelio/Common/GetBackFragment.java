/*
 * Holds, in one static field, the last position passed to Addpos.
 */
package com.calbelio.Common;

/** Remembers the position of the screen that a displayView call showed last. */
public class GetBackFragment {

    public static int position;

    public static void Addpos(int pos) {
        position = pos;
    }
}
