// Stand-in for the transliteration server, written for this project: the real server can't be had
// here. It spells Roman Urdu words in Urdu script from one letter table (no word list), so its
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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringJoiner;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * A plain HTTP server on 127.0.0.1 that answers POST /transliterate. The body is Roman Urdu words
 * separated by whitespace; the answer is a JSON object mapping every word, as typed, to 1 to 6 Urdu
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
        StringJoiner json = new StringJoiner(",", "{", "}");
        for (Map.Entry<String, List<String>> entry : answer.entrySet()) {
            StringJoiner values = new StringJoiner(",", "[", "]");
            for (String value : entry.getValue())
                values.add(quote(value));
            json.add(quote(entry.getKey()) + ":" + values);
        }
        return json.toString();
    }

    private static String quote(String value) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toCharArray()) {
            int escape = "\"\\\b\f\n\r\t".indexOf(c);
            if (escape >= 0)
                json.append('\\').append("\"\\bfnrt".charAt(escape));
            else if (c < 0x20 || c == '\u2028' || c == '\u2029')
                json.append(String.format("\\u%04x", (int) c));
            else
                json.append(c);
        }
        return json.append('"').toString();
    }

    // ---- Letter table ----

    /** Each Roman letter and common digraph, with its Urdu spellings, best first ("" is unwritten). */
    private static final Map<String, String[]> TABLE = new HashMap<>();

    static {
        String[][] rows = {
                {"a", "ا", ""}, {"b", "ب", "بھ"}, {"c", "ک", "س"}, {"d", "د", "ڈ"}, {"e", "ی", "ے"},
                {"f", "ف"}, {"g", "گ", "غ"}, {"h", "ہ", "ح", "ھ"}, {"i", "ی", ""}, {"j", "ج"},
                {"k", "ک", "ق"}, {"l", "ل"}, {"m", "م"}, {"n", "ن", "ں"}, {"o", "و", ""}, {"p", "پ", "پھ"},
                {"q", "ق", "ک"}, {"r", "ر", "ڑ"}, {"s", "س", "ص", "ث"}, {"t", "ت", "ٹ", "ط"}, {"u", "و", ""},
                {"v", "و"}, {"w", "و"}, {"x", "کس"}, {"y", "ی", "ے"}, {"z", "ز", "ذ", "ض"},
                {"kh", "خ", "کھ"}, {"gh", "غ", "گھ"}, {"sh", "ش"}, {"ch", "چ", "چھ"}, {"th", "تھ", "ٹھ"},
                {"ph", "پھ", "ف"}, {"bh", "بھ"}, {"dh", "دھ", "ڈھ"}, {"aa", "ا", "آ"}, {"ee", "ی"},
                {"oo", "و"}, {"ai", "ے", "ی"}};
        for (String[] row : rows)
            TABLE.put(row[0], Arrays.copyOfRange(row, 1, row.length));
    }

    /**
     * The candidates for one whitespace-free token, best first, 1 to 6: the first spelling of each
     * unit (a digraph before a letter; any other character stands for itself), then the word again
     * with one unit's second spelling, for each unit in turn, then with third spellings.
     */
    static List<String> candidates(String token) {
        List<String[]> units = new ArrayList<>();
        int i = 0;
        while (i < token.length()) {
            String[] spellings = i + 2 <= token.length() ? TABLE.get(token.substring(i, i + 2).toLowerCase(Locale.ROOT)) : null;
            int length = 2;
            if (spellings == null) {
                length = Character.charCount(token.codePointAt(i));
                String character = token.substring(i, i + length);
                spellings = TABLE.getOrDefault(character.toLowerCase(Locale.ROOT), new String[]{character});
            }
            units.add(spellings);
            i += length;
        }
        Set<String> result = new LinkedHashSet<>();
        result.add(write(units, -1, 0));
        for (int choice = 1; choice < 3; choice++) {
            for (int u = 0; u < units.size() && result.size() < MAX_CANDIDATES; u++) {
                String candidate = units.get(u).length > choice ? write(units, u, choice) : "";
                if (!candidate.isEmpty())
                    result.add(candidate);
            }
        }
        return new ArrayList<>(result);
    }

    /** The word with the first spelling of each unit, but the given choice for the changed unit. */
    private static String write(List<String[]> units, int changed, int choice) {
        StringBuilder text = new StringBuilder();
        for (int u = 0; u < units.size(); u++)
            text.append(units.get(u)[u == changed ? choice : 0]);
        return text.toString();
    }
}
