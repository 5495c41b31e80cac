/*
 * Creates the app's SQLite database once, fills it from two raw text resources, and then serves
 * raw read queries. The database is calbelio.db at version 1, so onCreate runs only when that file
 * does not exist yet, and both tables are created and loaded there before any query can see them.
 * readLines turns a resource into trimmed, non-blank lines, and onCreate splits each Source line
 * at the pipe.
 */
package com.calbelio.Common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.calbelio.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite data: table Source (name, tripType) with the cities of each trip type, and table
 * localpackage (name) with the local packages. Their rows ship in res/raw/source.txt
 * ("tripType|name") and res/raw/localpackage.txt (one name a line).
 */
public class DB extends SQLiteOpenHelper {

    /** Column names: each constant prints as its column's name. */
    public static class Table {
        /**
         * Each constant's toString is its own name, so the columns are literally name and
         * tripType, and localpackage reuses name for its single column.
         */
        public enum Source { name, tripType }
    }

    private final Context context;

    public DB(Context context) {
        super(context, "calbelio.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE Source (" + Table.Source.name + " TEXT, " + Table.Source.tripType + " TEXT)");
        db.execSQL("CREATE TABLE localpackage (" + Table.Source.name + " TEXT)");
        for (String line : readLines(R.raw.source)) {
            // split takes a regex, so the pipe is escaped; for "oneway|X", parts[0] is "oneway"
            // (the tripType) and parts[1] is "X" (the name).
            String[] parts = line.split("\\|");
            ContentValues row = new ContentValues();
            row.put(Table.Source.tripType.toString(), parts[0]);
            row.put(Table.Source.name.toString(), parts[1]);
            db.insert("Source", null, row);
        }
        for (String line : readLines(R.raw.localpackage)) {
            ContentValues row = new ContentValues();
            row.put(Table.Source.name.toString(), line);
            db.insert("localpackage", null, row);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public Cursor findCursor(String query, String[] args) {
        // The returned cursor belongs to the caller, who must close it, as OnewayCab.CitiesType
        // does.
        return getReadableDatabase().rawQuery(query, args);
    }

    private List<String> readLines(int resource) {
        List<String> lines = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getResources().openRawResource(resource), "UTF-8"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                // Lines are trimmed before they are stored, and lines that are blank after
                // trimming are dropped, so stray spaces or empty lines never become rows.
                if (!line.trim().isEmpty()) lines.add(line.trim());
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return lines;
    }
}
