package com.selvinor.urdukeyboard.HTTPClient;

import com.selvinor.urdukeyboard.Model.GlobalConstants;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the transliteration server (GlobalConstants.TRANSLITERATION_SERVER_URL) for the Urdu
 * spellings of Roman Urdu words. The words are posted as UTF-8 plain text; the server answers a JSON
 * object that maps every word to an array of Urdu candidates, best first. Call it off the UI thread.
 */
public class HttpClientAdapter {

    private static final int CONNECT_TIMEOUT_MS = 3000;
    private static final int READ_TIMEOUT_MS = 5000;

    /**
     * Posts the text and returns each of its words (split on whitespace, as typed) mapped to its
     * candidates, best first, in the order the words first appear. A text without words gives an
     * empty map and no request.
     *
     * @throws IOException   the server can't be reached, is too slow or answers a status other than 200
     * @throws JSONException the answer is not a JSON object
     */
    public Map<String, JSONArray> sendPost(String text) throws Exception {
        Map<String, JSONArray> candidates = new LinkedHashMap<>();
        String[] words = text == null ? new String[0] : text.trim().split("\\s+");
        if (words.length == 0 || words[0].isEmpty())
            return candidates;

        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection =
                (HttpURLConnection) new URL(GlobalConstants.TRANSLITERATION_SERVER_URL).openConnection();
        String answer;
        try {
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK)
                throw new IOException("Transliteration server answered HTTP " + status);
            try (InputStream in = connection.getInputStream()) {
                answer = readAll(in);
            }
        } finally {
            connection.disconnect();
        }

        JSONObject object = new JSONObject(answer);
        for (String word : words) {
            JSONArray array = object.optJSONArray(word);
            if (array != null)
                candidates.put(word, array);
        }
        return candidates;
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) != -1)
            bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }
}
