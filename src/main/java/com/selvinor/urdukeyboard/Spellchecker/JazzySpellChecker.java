package com.selvinor.urdukeyboard.Spellchecker;

import com.swabunga.spell.engine.SpellDictionaryHashMap;
import com.swabunga.spell.engine.Word;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Spelling suggestions from a Jazzy dictionary read from a word list, one word a line. The
 * keyboard uses it when the system spell checker is not available.
 */
public class JazzySpellChecker {
    // Jazzy's default cost limit. A typing edit costs 90 to 100; words that sound alike are
    // offered as well.
    private static final int THRESHOLD = 140;

    private final SpellDictionaryHashMap dictionary;

    public JazzySpellChecker(Reader reader) {
        try {
            dictionary = new SpellDictionaryHashMap(reader);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the spelling dictionary", e);
        } finally {
            try {
                reader.close();
            } catch (IOException ignored) {
                // The dictionary has been read; a failed close changes nothing.
            }
        }
    }

    /** Words close to word, nearest first, without word itself. Lowercase. */
    public List<String> getSuggestions(String word) {
        List<String> suggestions = new ArrayList<>();
        if (word == null || word.length() == 0)
            return suggestions;
        String lowerWord = word.toLowerCase(Locale.ROOT);
        for (Object suggestion : dictionary.getSuggestions(lowerWord, THRESHOLD)) {
            String text = ((Word) suggestion).getWord();
            if (!text.equals(lowerWord) && !suggestions.contains(text))
                suggestions.add(text);
        }
        return suggestions;
    }
}
