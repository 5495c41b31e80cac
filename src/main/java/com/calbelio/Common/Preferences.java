/*
 * Wraps one private SharedPreferences file named calbelio with a single shared editor: set stages
 * strings on that editor, and nothing is saved until commit writes them synchronously.
 */
package com.calbelio.Common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored values over SharedPreferences; Constants names the keys. A value that was never
 * set reads as "".
 */
public class Preferences {

    private final SharedPreferences preferences;
    private final SharedPreferences.Editor editor;

    public Preferences(Context context) {
        preferences = context.getSharedPreferences("calbelio", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public void set(String key, String value) {
        // This only stages the value; a get before commit still returns the old stored value.
        editor.putString(key, value);
    }

    public String get(String key) {
        return preferences.getString(key, "");
    }

    public void commit() {
        editor.commit();
    }
}
