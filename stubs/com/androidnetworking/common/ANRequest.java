/*
 * Stand-in for Fast Android Networking's ANRequest and its request builders: a small working
 * replacement written for this project; not the vendor's library.
 *
 * Behaviour: getAsJSONObject runs the request with java.net.HttpURLConnection on a small pool of
 * background (daemon) threads. A POST sends the JSON body (or an empty body) as
 * "application/json; charset=utf-8"; a GET sends none. Added headers are sent as given. A 2xx
 * response whose body parses as a JSON object goes to onResponse; a failed connection, a non-2xx
 * status or a body that is not a JSON object goes to onError(ANError). Both callbacks are posted to
 * the main looper, so the caller's thread is never blocked.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

public class ANRequest {

    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 15000;
    private static final String JSON_CONTENT_TYPE = "application/json; charset=utf-8";

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, runnable -> {
        Thread thread = new Thread(runnable, "an-request-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private final String method;
    private final String url;
    private final Map<String, String> headers;
    private final JSONObject body;

    private ANRequest(String method, String url, Map<String, String> headers, JSONObject body) {
        this.method = method;
        this.url = url;
        this.headers = new LinkedHashMap<>(headers);
        this.body = body;
    }

    /** Runs the request in the background and reports the parsed JSON object on the main thread. */
    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        EXECUTOR.execute(() -> {
            JSONObject response = null;
            ANError error = null;
            try {
                response = execute();
            } catch (ANError e) {
                error = e;
            } catch (RuntimeException e) {
                error = new ANError("request failed: " + e, e);
            }
            final JSONObject finalResponse = response;
            final ANError finalError = error;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (finalError != null) {
                    listener.onError(finalError);
                } else {
                    listener.onResponse(finalResponse);
                }
            });
        });
    }

    private JSONObject execute() throws ANError {
        HttpURLConnection connection = null;
        int status;
        String text;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.setRequestMethod(method);
            connection.setRequestProperty("Accept", "application/json");
            byte[] payload = null;
            if ("POST".equals(method)) {
                payload = (body == null ? "" : body.toString()).getBytes(StandardCharsets.UTF_8);
                connection.setRequestProperty("Content-Type", JSON_CONTENT_TYPE);
            }
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            if (payload != null) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(payload.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(payload);
                }
            }
            status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            text = in == null ? "" : readFully(in);
        } catch (IOException e) {
            throw new ANError("connection failed: " + method + " " + url + ": " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        if (status < 200 || status > 299) {
            throw new ANError("HTTP " + status + " from " + method + " " + url + ": " + text);
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new ANError("response is not a JSON object: " + method + " " + url + ": " + text, e);
        }
    }

    private static String readFully(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /** What both builders share: the URL and headers of one request; tag and priority change nothing here. */
    abstract static class Builder<B extends Builder<B>> {
        private final String method;
        private final String url;
        private final Map<String, String> headers = new LinkedHashMap<>();
        JSONObject body;

        Builder(String method, String url) {
            this.method = method;
            this.url = url;
        }

        @SuppressWarnings("unchecked")
        private B self() {
            return (B) this;
        }

        /**
         * The tag is dropped, so unlike the library, no request can later be cancelled by it.
         */
        public B setTag(Object tag) {
            return self();
        }

        public B addHeaders(String key, String value) {
            headers.put(key, value);
            return self();
        }

        /**
         * The library queues requests by priority; here the value is discarded.
         */
        public B setPriority(Priority priority) {
            return self();
        }

        public ANRequest build() {
            return new ANRequest(method, url, headers, body);
        }
    }

    /** Builds a POST request; the JSON body is optional. */
    public static class PostRequestBuilder extends Builder<PostRequestBuilder> {
        public PostRequestBuilder(String url) {
            super("POST", url);
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            this.body = jsonObject;
            return this;
        }
    }

    /** Builds a GET request (no body). */
    public static class GetRequestBuilder extends Builder<GetRequestBuilder> {
        public GetRequestBuilder(String url) {
            super("GET", url);
        }
    }
}
