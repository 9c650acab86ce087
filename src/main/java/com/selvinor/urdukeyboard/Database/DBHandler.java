package com.selvinor.urdukeyboard.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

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
        if (key == null)
            return "";
        Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT " + COLUMN_PREDICTIONS + " FROM " + checkedTable + " WHERE " + COLUMN_WORD + " = ?",
                new String[]{normalizeKey(key)});
        try {
            if (cursor.moveToFirst() && !cursor.isNull(0))
                return cursor.getString(0);
            return "";
        } finally {
            cursor.close();
        }
    }

    /** Stores json, a JSON array of next words, for key, replacing what was there. */
    public void updatePrediction(String key, String json, String table) {
        String checkedTable = checkTable(table);
        if (key == null || json == null)
            return;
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
        String fileName = "txt/" + table + ".txt";
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (fields.length < 2)
                    continue;
                String key = normalizeKey(fields[0].trim());
                JSONArray nextWords = new JSONArray();
                for (String word : fields[1].split(",")) {
                    if (word.trim().length() > 0)
                        nextWords.put(word.trim().toLowerCase(Locale.ROOT));
                }
                if (key.length() == 0 || nextWords.length() == 0)
                    continue;
                ContentValues values = new ContentValues();
                values.put(COLUMN_WORD, key);
                values.put(COLUMN_PREDICTIONS, nextWords.toString());
                db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read asset " + fileName, e);
        }
    }
}
