// Stand-in for the android-networking library (not served): a POST request.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for android-networking's request: a POST with an optional JSON body, sent on a
 * background thread; the answer, parsed as a JSON object, or the error reaches the listener on the
 * main thread.
 */
public class ANRequest {

    private final String url;
    private final JSONObject body;

    ANRequest(String url, JSONObject body) {
        this.url = url;
        this.body = body;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        // Each request gets a new thread of its own in this stub, whereas android-networking runs
        // its requests on a shared executor pool.
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject response = null;
                ANError error = null;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        if (body != null) out.write(body.toString().getBytes("UTF-8"));
                    }
                    int code = connection.getResponseCode();
                    if (code >= 400) {
                        error = new ANError(code, read(connection.getErrorStream()), "responseFromServerError");
                    } else {
                        try {
                            response = new JSONObject(read(connection.getInputStream()));
                        } catch (JSONException e) {
                            error = new ANError(0, null, "parseError");
                        }
                    }
                } catch (IOException e) {
                    error = new ANError(0, null, "connectionError");
                }
                final JSONObject answer = response;
                final ANError failure = error;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) listener.onError(failure);
                        else listener.onResponse(answer);
                    }
                });
            }
        }).start();
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream stream = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            return bytes.toString("UTF-8");
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private JSONObject body;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addJSONObjectBody(JSONObject jsonObject) {
            body = jsonObject;
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike android-networking, which uses it to order
         * the requests waiting to run.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, body);
        }
    }
}
