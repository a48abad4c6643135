/*
 * Runs a blocking JSON POST on the IO executor of the SMKApiImpl session, then hands either the
 * response text or the failure to Callback2 through the main executor. doPost opens a fresh
 * connection for each call and disconnects it when done.
 */
package com.valrobex.open.utils;

import com.mitemex.hangzhoubanshi.network.ServerUrl;
import com.valrobex.open.AppExecutors;
import com.valrobex.open.openapi.SMKApiImpl;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a JSON body on the SDK's IO executor and answers on the main thread. The URL goes through the app's
 * server setting (ServerUrl).
 */
public class HttpPoster {

    public interface Callback2 {
        void onSuccess(String response);

        void onError(Exception ex);
    }

    /**
     * Any exception from the request, including a non-200 status, ends in onError. onSuccess gets
     * the full body decoded as UTF-8.
     */
    public static void post(SMKApiImpl smkApi, String url, String json, Callback2 callback) {
        AppExecutors session = smkApi.getSession();
        session.getIoExecutor().execute(() -> {
            try {
                String result = doPost(url, json);
                LogUtils.debug("HttpPoster", url + " -> " + result);
                session.getMainExecutor().execute(() -> callback.onSuccess(result));
            } catch (Exception e) {
                session.getMainExecutor().execute(() -> callback.onError(e));
            }
        });
    }

    private static String doPost(String url, String json) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerUrl.of(url)).openConnection();
        try {
            conn.setRequestMethod("POST");
            // Connecting and each read may each wait up to 15 seconds before throwing.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Closing the body stream before the status is read finishes the upload.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            // Any other code, even 201 or 204, becomes an IOException such as "HTTP 500".
            if (code != HttpURLConnection.HTTP_OK) {
                throw new java.io.IOException("HTTP " + code);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
                return buf.toString("UTF-8");
            }
        } finally {
            // This runs after success and failure alike.
            conn.disconnect();
        }
    }
}
