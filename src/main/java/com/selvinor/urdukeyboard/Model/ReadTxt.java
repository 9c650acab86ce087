package com.selvinor.urdukeyboard.Model;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Reads the word lists shipped in assets/txt: the prediction word list (word, tab, frequency) and
 * the emoji corrections (word, tab, emoji). Words are kept in lowercase.
 */
public class ReadTxt {
    private static final String WORDLIST_FILE = "txt/wordlist.txt";
    private static final String EMOJI_CORRECTION_FILE = "txt/emoji_correction.txt";

    private final Context context;

    public ReadTxt(Context context) {
        this.context = context;
    }

    /** Word to frequency, the frequency kept as text. */
    public Map<String, String> getWordList() {
        return readPairs(WORDLIST_FILE);
    }

    /** Word to the emoji offered in its place. */
    public Map<String, String> getEmojiCorrectionList() {
        return readPairs(EMOJI_CORRECTION_FILE);
    }

    /** The pairs of an assets text file, one a line: a word, a tab, then its value. */
    public Map<String, String> readPairs(String fileName) {
        Map<String, String> pairs = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open(fileName), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String[] fields = line.split("\t");
                if (fields.length < 2)
                    continue;
                String word = fields[0].trim().toLowerCase(Locale.ROOT);
                String value = fields[1].trim();
                if (word.length() > 0 && value.length() > 0)
                    pairs.put(word, value);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read asset " + fileName, e);
        }
        return pairs;
    }
}
