/*
 * Makes one blocking HTTP POST: it writes the JSON as UTF-8, then reads the whole reply as text.
 * Android forbids network calls on the main thread, so callers must run it on a background thread.
 */
package com.renberio.pocerplaces.tools_class;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends a JSON body by POST and returns the answer's body; an error status throws IOException.
 */
public class PostRes {

    public String post(String url, String json) throws IOException {
        HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestMethod("POST");
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
        urlConnection.setDoOutput(true);
        try (OutputStream out = urlConnection.getOutputStream()) {
            out.write(json.getBytes("UTF-8"));
        }
        StringBuffer buffer = new StringBuffer();
        // readLine drops line breaks, so a reply of several lines comes back joined into one. The
        // reader decodes with the platform default charset, which is UTF-8 on Android.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()))) {
            String line;
            while ((line = reader.readLine()) != null) {
                buffer.append(line);
            }
        }
        return buffer.toString();
    }
}
