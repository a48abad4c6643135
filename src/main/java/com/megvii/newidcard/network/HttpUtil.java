/*
 * Each doPostHttp call opens its own thread and connection, sends the JSON body as UTF-8, and
 * reports either the whole reply text or the first exception to the listener.
 */
package com.megvii.newidcard.network;

import com.mitemex.hangzhoubanshi.network.ServerUrl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Posts JSON on a worker thread; the listener is called on that thread.
 */
public class HttpUtil {

    public interface HttpCallbackListener {
        void onFinish(String response);

        void onError(Exception e);
    }

    public static void doPostHttp(final String address, final String json, final HttpCallbackListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection connection = null;
                try {
                    // The address passes through ServerUrl.of before the URL is built.
                    connection = (HttpURLConnection) new URL(ServerUrl.of(address)).openConnection();
                    connection.setRequestMethod("POST");
                    // 15 s to connect and 30 s per read; a timeout throws and ends in onError.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(30000);
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
                    // Closing the stream here flushes the whole body before the response code is
                    // asked for.
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(json.getBytes(StandardCharsets.UTF_8));
                    }
                    int code = connection.getResponseCode();
                    // Any status other than 200, even 204, becomes an IOException such as "HTTP
                    // 500" and reaches onError.
                    if (code != HttpURLConnection.HTTP_OK) {
                        throw new java.io.IOException("HTTP " + code);
                    }
                    ByteArrayOutputStream body = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) != -1; ) {
                            body.write(buffer, 0, n);
                        }
                    }
                    // onFinish sits inside the try, so an exception thrown by it is caught and
                    // also reported through onError.
                    if (listener != null) {
                        listener.onFinish(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onError(e);
                    }
                } finally {
                    // Runs on success and failure alike.
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }).start();
    }
}
