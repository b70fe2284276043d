/*
 * Fetches one URL on an AsyncTask worker and passes the body, or null, back to the listener on the
 * UI thread with the caller's service code. The constructor starts the request at once, so
 * creating the object is the whole call. Only HTTP 200 is read: a 404 or a 500 gives null just as
 * a timeout does.
 */
package com.eltatra.app.webservice;

import android.os.AsyncTask;

import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * HttpRequesterWeb's GET without a Context: no network check and no toasts. The URL is the map's
 * "url" entry; nothing else is sent, and a failure gives null. Its callers only poll (isGetMethod
 * true). The listener is called on the UI thread.
 */
public class HttpBackgroundRequest {
    private final int serviceCode;
    private final AsyncTaskCompleteListener listener;

    public HttpBackgroundRequest(Map<String, String> map, int serviceCode, boolean isGetMethod,
                                 AsyncTaskCompleteListener listener) {
        this.serviceCode = serviceCode;
        this.listener = listener;
        DriverKartAppUtils.PrintMessage("URL - " + map.get("url"));
        // remove both takes the URL and deletes the "url" key from the caller's map, so the map
        // must be mutable and no longer holds the URL afterwards.
        new AsyncHttpRequest().execute(map.remove("url"));
    }

    class AsyncHttpRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
                // Both limits are 30 seconds, so a server that does not answer gives null after
                // about that long instead of blocking the task.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // readLine drops line breaks, so a body of several lines comes back joined
                        // into one.
                        result.append(line);
                    }
                    reader.close();
                    return result.toString();
                }
            } catch (Exception e) {
                AppLog.handleException("DK", e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            DriverKartAppUtils.PrintMessage("----------Response---------->\n" + result);
            listener.onTaskCompleted(result, serviceCode);
        }
    }
}
