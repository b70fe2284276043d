package com.eltatra.app.webservice;

import android.os.AsyncTask;

import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HttpRequesterWeb without a Context: no network check and no toasts. The URL is the map's "url"
 * entry; GET sends nothing else and gives null on failure, POST sends the rest as a form and
 * gives "" on failure. The listener is called on the UI thread.
 */
public class HttpBackgroundRequest {
    private final Map<String, String> map;
    private final int serviceCode;
    private final boolean isGetMethod;
    private final AsyncTaskCompleteListener listener;

    public HttpBackgroundRequest(Map<String, String> map, int serviceCode, boolean isGetMethod,
                                 AsyncTaskCompleteListener listener) {
        this.map = map;
        this.serviceCode = serviceCode;
        this.isGetMethod = isGetMethod;
        this.listener = listener;
        DriverKartAppUtils.PrintMessage("URL - " + map.get("url"));
        new AsyncHttpRequest().execute(map.remove("url"));
    }

    class AsyncHttpRequest extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                if (!isGetMethod) {
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    StringBuilder body = new StringBuilder();
                    for (Map.Entry<String, String> entry : map.entrySet()) {
                        if (body.length() > 0) {
                            body.append("&");
                        }
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                    }
                    Writer writer = new OutputStreamWriter(conn.getOutputStream(), "UTF-8");
                    writer.write(body.toString());
                    writer.close();
                }
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                    return result.toString();
                }
            } catch (Exception e) {
                AppLog.handleException("DK", e);
            }
            return isGetMethod ? null : "";
        }

        @Override
        protected void onPostExecute(String result) {
            DriverKartAppUtils.PrintMessage("----------Response---------->\n" + result);
            listener.onTaskCompleted(result, serviceCode);
        }
    }
}
