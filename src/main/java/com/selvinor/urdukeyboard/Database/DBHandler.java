package com.selvinor.urdukeyboard.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.selvinor.urdukeyboard.Model.ReadTxt;

import org.json.JSONArray;

import java.util.Locale;
import java.util.Map;

/**
 * The next-word prediction database. Table onewordprediction maps the last word typed, and table
 * twowordprediction the last two words (space separated), to a JSON array of the words that may
 * come next. Keys are lowercase. On first use the tables are made and filled from the seed files
 * assets/txt/onewordprediction.txt and assets/txt/twowordprediction.txt, one key a line: the key,
 * a tab, then the next words separated by commas.
 */
public class DBHandler extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "prediction.db";
    private static final int DATABASE_VERSION = 1;

    public static final String TABLE_ONE_WORD = "onewordprediction";
    public static final String TABLE_TWO_WORD = "twowordprediction";
    private static final String COLUMN_WORD = "word";
    private static final String COLUMN_PREDICTIONS = "predictions";

    private final Context context;

    public DBHandler(Context context) {
        super(context.getApplicationContext(), DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String table : new String[]{TABLE_ONE_WORD, TABLE_TWO_WORD}) {
            db.execSQL("CREATE TABLE IF NOT EXISTS " + table + " (" + COLUMN_WORD + " TEXT PRIMARY KEY, "
                    + COLUMN_PREDICTIONS + " TEXT NOT NULL)");
            seed(db, table);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only one version so far.
    }

    /** The JSON array text of the next words stored for key, or "" when there is none. */
    public String getPredictionFor(String key, String table) {
        String checkedTable = checkTable(table);
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + COLUMN_PREDICTIONS + " FROM " + checkedTable + " WHERE " + COLUMN_WORD + " = ?",
                new String[]{normalizeKey(key)});
        try {
            if (cursor.moveToFirst())
                return cursor.getString(0);
            return "";
        } finally {
            cursor.close();
        }
    }

    /** Stores json, a JSON array of next words, for key, replacing what was there. */
    public void updatePrediction(String key, String json, String table) {
        String checkedTable = checkTable(table);
        ContentValues values = new ContentValues();
        values.put(COLUMN_WORD, normalizeKey(key));
        values.put(COLUMN_PREDICTIONS, json);
        getWritableDatabase().insertWithOnConflict(checkedTable, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** Table names can't be SQL parameters, so only the two known names are let through. */
    private static String checkTable(String table) {
        if (TABLE_ONE_WORD.equals(table))
            return TABLE_ONE_WORD;
        if (TABLE_TWO_WORD.equals(table))
            return TABLE_TWO_WORD;
        throw new IllegalArgumentException("Unknown prediction table: " + table);
    }

    private static String normalizeKey(String key) {
        return key.toLowerCase(Locale.ROOT);
    }

    private void seed(SQLiteDatabase db, String table) {
        Map<String, String> seeds = new ReadTxt(context).readPairs("txt/" + table + ".txt");
        for (Map.Entry<String, String> seed : seeds.entrySet()) {
            JSONArray nextWords = new JSONArray();
            for (String word : seed.getValue().split(","))
                nextWords.put(word.trim().toLowerCase(Locale.ROOT));
            ContentValues values = new ContentValues();
            values.put(COLUMN_WORD, seed.getKey());
            values.put(COLUMN_PREDICTIONS, nextWords.toString());
            db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }
}
