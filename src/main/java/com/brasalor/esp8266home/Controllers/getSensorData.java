/*
 * Performs one HTTP GET to a device's URL on a background thread and passes the reply to a handler
 * on the main thread. doInBackground reads the whole body and tags it with the caller's index as
 * "body@#index", or returns "error@#index" on any exception. onPostExecute then hands that string
 * on. The handler must be set through onResultSuccessHandler before onPostExecute runs.
 */
package com.brasalor.esp8266home.Controllers;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * One HTTP GET to a device, off the main thread. The handler gets "body@#index" on the main
 * thread, or "error@#index" when the request fails or times out.
 */
public class getSensorData extends AsyncTask<Void, Void, String> {
    private static final int TIMEOUT_MS = 4000;

    private final String url;
    private final int index;
    private OnAPIClientResultHandler handler;

    public getSensorData(GlobalData model, String url, int index) {
        this.url = url;
        this.index = index;
    }

    public void onResultSuccessHandler(OnAPIClientResultHandler handler) {
        this.handler = handler;
    }

    @Override
    protected String doInBackground(Void... params) {
        try {
            HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
            con.setConnectTimeout(TIMEOUT_MS);
            con.setReadTimeout(TIMEOUT_MS);
            try (InputStream in = con.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                // Copies the body in 1 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                return body.toString("UTF-8") + "@#" + index;
            } finally {
                con.disconnect();
            }
        } catch (Exception e) {
            // Catches refused connections, connect and read timeouts, malformed URLs and HTTP
            // error codes, since getInputStream throws on those.
            return "error@#" + index;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handler.onResultSuccessHandler(result);
    }
}
