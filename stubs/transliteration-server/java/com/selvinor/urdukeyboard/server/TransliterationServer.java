// Stand-in for the transliteration server, written for this project: the real server can't be had
// here. It spells Roman Urdu words in Urdu script with its own letter rules (no word list), so its
// answers are plausible but not a real transliterator's. JDK only.
package com.selvinor.urdukeyboard.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP server on 127.0.0.1 that answers POST /transliterate. The body is Roman Urdu words
 * separated by whitespace; the answer is a JSON object mapping every word, as typed, to 2 to 6 Urdu
 * candidates, best first. Tokens without Latin letters map to themselves alone. Other methods get 405.
 */
public class TransliterationServer {

    private static final int DEFAULT_PORT = 8765;
    private static final String PATH = "/transliterate";
    private static final int MAX_CANDIDATES = 6;

    private final HttpServer server;
    private final ExecutorService executor;
    private boolean stopped;

    private TransliterationServer(HttpServer server, ExecutorService executor) {
        this.server = server;
        this.executor = executor;
    }

    /**
     * Starts a server on 127.0.0.1 at the given port.
     *
     * @throws UncheckedIOException the port can't be bound
     */
    public static TransliterationServer start(int port) {
        HttpServer server;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("Can't bind the transliteration stand-in to port " + port, e);
        }
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "transliteration-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.createContext(PATH, TransliterationServer::handle);
        server.setExecutor(executor);
        server.start();
        return new TransliterationServer(server, executor);
    }

    /** Stops the server and frees its port; calling it again does nothing. */
    public synchronized void stop() {
        if (stopped)
            return;
        stopped = true;
        server.stop(0);
        executor.shutdownNow();
    }

    /** Runs the server on port 8765, or on the port given as the first argument, until killed. */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        TransliterationServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.out.println("Transliteration stand-in listening on http://127.0.0.1:" + port + PATH);
        new CountDownLatch(1).await();
    }

    // ---- HTTP ----

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath())) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            if (!"POST".equals(exchange.getRequestMethod())) {
                exchange.getResponseHeaders().set("Allow", "POST");
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            String text;
            try (InputStream in = exchange.getRequestBody()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Map<String, List<String>> answer = new LinkedHashMap<>();
            for (String token : text.split("\\s+")) {
                if (!token.isEmpty() && !answer.containsKey(token))
                    answer.put(token, candidates(token));
            }
            byte[] body = toJson(answer).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static String toJson(Map<String, List<String>> answer) {
        StringBuilder json = new StringBuilder("{");
        for (Map.Entry<String, List<String>> entry : answer.entrySet()) {
            if (json.length() > 1)
                json.append(',');
            appendString(json, entry.getKey());
            json.append(":[");
            List<String> values = entry.getValue();
            for (int i = 0; i < values.size(); i++) {
                if (i > 0)
                    json.append(',');
                appendString(json, values.get(i));
            }
            json.append(']');
        }
        return json.append('}').toString();
    }

    private static void appendString(StringBuilder json, String value) {
        json.append('"');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '"': json.append("\\\""); break;
                case '\\': json.append("\\\\"); break;
                case '\b': json.append("\\b"); break;
                case '\f': json.append("\\f"); break;
                case '\n': json.append("\\n"); break;
                case '\r': json.append("\\r"); break;
                case '\t': json.append("\\t"); break;
                default:
                    if (c < 0x20 || c == '\u2028' || c == '\u2029')
                        json.append(String.format("\\u%04x", (int) c));
                    else
                        json.append(c);
            }
        }
        json.append('"');
    }

    // ---- Letter rules ----

    /** One way to write a unit; a higher penalty makes it a later candidate. */
    private static final class Option {
        final String text;
        final int penalty;

        Option(String text, int penalty) {
            this.text = text;
            this.penalty = penalty;
        }
    }

    /** A run of Roman letters read as one sound (a letter, a digraph or a doubled letter). */
    private static final class Unit {
        final String roman;
        final boolean vowel;
        final boolean doubled;
        List<Option> options;

        Unit(String roman, boolean vowel, boolean doubled) {
            this.roman = roman;
            this.vowel = vowel;
            this.doubled = doubled;
        }

        int weight() {
            return doubled ? 2 : 1;
        }
    }

    private static final List<String> CONSONANT_TRIGRAPHS = Arrays.asList("chh");
    private static final List<String> CONSONANT_DIGRAPHS =
            Arrays.asList("kh", "gh", "sh", "ch", "th", "ph", "bh", "dh", "jh", "zh", "rh");
    private static final List<String> VOWEL_DIGRAPHS = Arrays.asList("aa", "ee", "oo", "ai", "au", "ei", "ou");
    private static final String VOWELS = "aeiou";

    /** The candidates for one whitespace-free token, best first, 1 (no Latin letters) to 6. */
    static List<String> candidates(String token) {
        // Slots: each run of Latin letters gives its units, every other character stands for itself.
        List<Unit> slots = new ArrayList<>();
        boolean hasLetters = false;
        int i = 0;
        while (i < token.length()) {
            if (isLatinLetter(token.charAt(i))) {
                int end = i;
                while (end < token.length() && isLatinLetter(token.charAt(end)))
                    end++;
                slots.addAll(spell(token.substring(i, end).toLowerCase(Locale.ROOT)));
                hasLetters = true;
                i = end;
            } else {
                int codePoint = token.codePointAt(i);
                Unit literal = new Unit(new String(Character.toChars(codePoint)), false, false);
                literal.options = Collections.singletonList(new Option(literal.roman, 0));
                slots.add(literal);
                i += Character.charCount(codePoint);
            }
        }
        if (!hasLetters)
            return Collections.singletonList(token);

        String best = join(slots, -1, null);
        // Every other option of every slot, the best reading elsewhere; lowest penalty first.
        List<int[]> variants = new ArrayList<>();
        for (int s = 0; s < slots.size(); s++) {
            List<Option> options = slots.get(s).options;
            for (int k = 1; k < options.size(); k++)
                variants.add(new int[]{options.get(k).penalty, s, k});
        }
        variants.sort(Comparator.<int[]>comparingInt(v -> v[0]).thenComparingInt(v -> v[1]).thenComparingInt(v -> v[2]));

        Set<String> result = new LinkedHashSet<>();
        result.add(best);
        for (int[] variant : variants) {
            if (result.size() == MAX_CANDIDATES)
                break;
            String candidate = join(slots, variant[1], slots.get(variant[1]).options.get(variant[2]));
            if (!candidate.isEmpty())
                result.add(candidate);
        }
        if (result.size() < 2)
            result.add(best + "ہ"); // a closing he, as in words that end in a silent -h
        return new ArrayList<>(result);
    }

    private static String join(List<Unit> slots, int changed, Option replacement) {
        StringBuilder text = new StringBuilder();
        for (int s = 0; s < slots.size(); s++)
            text.append(s == changed ? replacement.text : slots.get(s).options.get(0).text);
        return text.toString();
    }

    private static boolean isLatinLetter(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

    private static boolean isVowel(char c) {
        return VOWELS.indexOf(c) >= 0;
    }

    /** Splits a lower-case word into units and gives each its options in context. */
    private static List<Unit> spell(String word) {
        List<Unit> units = new ArrayList<>();
        int i = 0;
        while (i < word.length()) {
            String rest = word.substring(i);
            String trigraph = rest.length() >= 3 ? rest.substring(0, 3) : "";
            String digraph = rest.length() >= 2 ? rest.substring(0, 2) : "";
            char c = word.charAt(i);
            if (CONSONANT_TRIGRAPHS.contains(trigraph)) {
                units.add(new Unit(trigraph, false, false));
                i += 3;
            } else if (CONSONANT_DIGRAPHS.contains(digraph)) {
                units.add(new Unit(digraph, false, false));
                i += 2;
            } else if (VOWEL_DIGRAPHS.contains(digraph)) {
                units.add(new Unit(digraph, true, false));
                i += 2;
            } else if (!isVowel(c) && digraph.length() == 2 && digraph.charAt(1) == c
                    && !(rest.length() >= 3 && CONSONANT_DIGRAPHS.contains(rest.substring(1, 3)))) {
                units.add(new Unit(String.valueOf(c), false, true)); // a doubled consonant is written once
                i += 2;
            } else {
                units.add(new Unit(String.valueOf(c), isVowel(c), false));
                i += 1;
            }
        }
        for (int u = 0; u < units.size(); u++) {
            Unit unit = units.get(u);
            unit.options = unit.vowel ? vowelOptions(units, u) : consonantOptions(units, u);
            if (unit.doubled) {
                List<Option> options = new ArrayList<>(unit.options);
                options.add(new Option(options.get(0).text + options.get(0).text, 2));
                unit.options = options;
            }
        }
        return units;
    }

    private static List<Option> options(Object... textsAndPenalties) {
        List<Option> options = new ArrayList<>();
        for (int i = 0; i < textsAndPenalties.length; i += 2)
            options.add(new Option((String) textsAndPenalties[i], (Integer) textsAndPenalties[i + 1]));
        return options;
    }

    private static List<Option> consonantOptions(List<Unit> units, int u) {
        boolean last = u == units.size() - 1;
        String previous = u > 0 ? units.get(u - 1).roman : "";
        switch (units.get(u).roman) {
            case "chh": return options("چھ", 0, "چ", 1);
            case "kh": return options("خ", 0, "کھ", 1, "کہ", 2);
            case "gh": return options("غ", 0, "گھ", 1, "گہ", 2);
            case "sh": return options("ش", 0, "سہ", 2);
            case "ch": return options("چ", 0, "چھ", 1);
            case "th": return options("تھ", 0, "ٹھ", 1, "ث", 2);
            case "ph": return options("پھ", 0, "ف", 1);
            case "bh": return options("بھ", 0, "بہ", 2);
            case "dh": return options("دھ", 0, "ڈھ", 1);
            case "jh": return options("جھ", 0, "جہ", 2);
            case "zh": return options("ژ", 0, "زہ", 2);
            case "rh": return options("ڑھ", 0, "رہ", 1);
            case "b": return options("ب", 0, "بھ", 2);
            case "p": return options("پ", 0, "پھ", 2);
            case "t": return options("ت", 0, "ٹ", 1, "ط", 2, "تھ", 2);
            case "j": return options("ج", 0, "جھ", 2);
            case "d": return options("د", 0, "ڈ", 1, "دھ", 2);
            case "r": return options("ر", 0, "ڑ", 1);
            case "z": return options("ز", 0, "ذ", 1, "ض", 2, "ظ", 2);
            case "s": return options("س", 0, "ص", 1, "ث", 2);
            case "f": return options("ف", 0, "پھ", 2);
            case "q": return options("ق", 0, "ک", 1);
            case "k": return options("ک", 0, "ق", 1, "کھ", 2);
            case "g": return options("گ", 0, "غ", 2, "گھ", 2);
            case "c": return options("ک", 0, "س", 1, "چ", 1);
            case "x": return options("کس", 0, "خ", 2);
            case "h": return options("ہ", 0, "ح", 1, "ھ", 2);
            case "y": return last ? options("ی", 0, "ے", 1) : options("ی", 0);
            case "n":
                if (!last)
                    return options("ن", 0);
                // A closing n after a long e/i sound is nasal: main, hain, mein.
                if (previous.equals("ai") || previous.equals("ei") || previous.equals("ee"))
                    return options("ں", 0, "ن", 1);
                return options("ن", 0, "ں", 1);
            case "w":
            case "v": return options("و", 0);
            case "l": return options("ل", 0);
            case "m": return options("م", 0);
            default: return options(units.get(u).roman, 0);
        }
    }

    private static List<Option> vowelOptions(List<Unit> units, int u) {
        int n = units.size();
        boolean first = u == 0;
        boolean last = u == n - 1;
        boolean afterVowel = !first && units.get(u - 1).vowel;
        boolean beforeVowel = !last && units.get(u + 1).vowel;
        // e or o before a closing h is not written: yeh, woh, keh.
        boolean beforeClosingH = u == n - 2 && units.get(n - 1).roman.equals("h");
        switch (units.get(u).roman) {
            case "a":
                if (first) return options("ا", 0, "آ", 1, "ع", 2);
                if (last) return options("ا", 0, "ہ", 1);
                if (afterVowel || beforeVowel || longA(units, u)) return options("ا", 0, "", 1);
                return options("", 0, "ا", 1);
            case "i":
                if (first) return options("ا", 0, "ای", 1, "ع", 2);
                if (last) return afterVowel ? options("ئی", 0, "ی", 1) : options("ی", 0, "ے", 1);
                if (afterVowel || beforeVowel) return options("ی", 0, "", 1);
                return options("", 0, "ی", 1);
            case "u":
                if (first) return options("ا", 0, "او", 1, "ع", 2);
                if (last) return afterVowel ? options("ؤ", 0, "و", 1) : options("و", 0, "ؤ", 2);
                // After kh a u is mostly written: khush, khud, khushi.
                if (afterVowel || beforeVowel || units.get(u - 1).roman.equals("kh")) return options("و", 0, "", 1);
                return options("", 0, "و", 1);
            case "e":
                if (first) return options("ای", 0, "ا", 1, "اے", 2);
                if (last) return afterVowel ? options("ئے", 0, "ے", 1) : options("ے", 0, "ی", 1);
                if (beforeClosingH) return options("", 0, "ی", 1);
                return options("ی", 0, "ے", 1, "", 2);
            case "o":
                if (first) return options("او", 0, "ا", 1);
                if (last) return afterVowel ? options("ؤ", 0, "و", 1) : options("و", 0, "ؤ", 2);
                if (beforeClosingH) return options("", 0, "و", 1);
                return options("و", 0, "", 2);
            case "aa":
                if (first) return options("آ", 0, "ا", 1);
                return options("ا", 0, "آ", 2);
            case "ee":
                if (first) return options("ای", 0, "عی", 2);
                return last ? options("ی", 0, "ے", 1) : options("ی", 0, "ے", 2);
            case "oo":
                if (first) return options("او", 0, "اؤ", 2);
                return options("و", 0, "ؤ", 2);
            case "ai":
                if (first) return options("ای", 0, "اے", 1);
                if (last) return options("ے", 0, "ائی", 1, "ی", 2);
                return options("ی", 0, "ے", 1, "ائ", 2);
            case "ei":
                if (first) return options("ای", 0, "اے", 1);
                return last ? options("ے", 0, "ی", 1) : options("ی", 0, "ے", 1);
            case "au":
                if (first) return options("او", 0, "عو", 2);
                return options("و", 0, "اؤ", 2);
            case "ou":
                if (first) return options("او", 0, "اؤ", 2);
                return options("و", 0, "ؤ", 2);
            default: return options(units.get(u).roman, 0);
        }
    }

    /**
     * Whether a single a between consonants is read long (ا) rather than left unwritten: in a last
     * syllable closed by one consonant other than h, when the word has another vowel or the a follows
     * a consonant cluster (salam, kitab, pyar); or in an open syllable before a closed i-syllable that
     * is not the last (pakistan).
     */
    private static boolean longA(List<Unit> units, int u) {
        int n = units.size();
        Unit next = units.get(u + 1);
        if (next.vowel || next.doubled)
            return false;
        if (u + 1 == n - 1) {
            if (next.roman.equals("h"))
                return false;
            int vowels = 0;
            for (Unit unit : units)
                if (unit.vowel)
                    vowels++;
            int onset = 0;
            for (int p = u - 1; p >= 0 && !units.get(p).vowel; p--)
                onset += units.get(p).weight();
            return vowels >= 2 || onset >= 2;
        }
        if (u + 2 < n && units.get(u + 2).roman.equals("i")) {
            int coda = 0;
            int p = u + 3;
            for (; p < n && !units.get(p).vowel; p++)
                coda += units.get(p).weight();
            return coda >= 2 && p < n;
        }
        return false;
    }
}
