/*
 * Wraps one private SharedPreferences file with typed getters and setters. String maps are stored
 * as the text of a JSON object and string lists as the text of a JSON array, each under a single
 * key. Setters use apply, so the disk write happens later, but a getter called right after already
 * sees the new value.
 */
package com.selvinor.urdukeyboard.Model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app's settings, shared by the home screen and the keyboard. Maps and lists are kept as JSON
 * text.
 */
public class Preferences {
    private static final String PREFERENCES_NAME = "UrduKeyboard";

    private final SharedPreferences sharedPreferences;

    /**
     * A fixed name with MODE_PRIVATE means every Preferences built from any Context of the app
     * reads and writes the same file, so the home screen and the keyboard see each other's
     * settings.
     */
    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getIntValue(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    public void setIntValue(String key, int value) {
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public String getStringValue(String key, String defaultValue) {
        return sharedPreferences.getString(key, defaultValue);
    }

    public void setStringDictionary(String key, Map<String, String> dictionary) {
        sharedPreferences.edit().putString(key, new JSONObject(dictionary).toString()).apply();
    }

    /**
     * Returns defaultValue when the key was never stored and also when the stored text is not a
     * JSON object. Otherwise every property is read back, so stored {"brb":"be right back"} gives
     * brb mapped to "be right back".
     */
    public Map<String, String> getStringDictionary(String key, Map<String, String> defaultValue) {
        String json = sharedPreferences.getString(key, null);
        if (json == null)
            return defaultValue;
        Map<String, String> dictionary = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String name = keys.next();
                dictionary.put(name, object.getString(name));
            }
        } catch (JSONException e) {
            // Malformed text gives the caller's default, not an empty map, so a caller can tell
            // nothing usable was stored.
            return defaultValue;
        }
        return dictionary;
    }

    public void setListString(String key, ArrayList<String> list) {
        sharedPreferences.edit().putString(key, new JSONArray(list).toString()).apply();
    }

    /**
     * There is no default parameter: a missing key reads as "[]", and malformed text also gives a
     * new empty list, so callers get an empty list in both cases.
     */
    public ArrayList<String> getListString(String key) {
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(sharedPreferences.getString(key, "[]"));
            // Entries come back in the order the stored array holds them.
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
            return new ArrayList<>();
        }
        return list;
    }
}
