/*
 * Sends one HTTP request per instance on a background AsyncTask and passes the response body to an
 * AsyncTaskCompleteListener on the UI thread. Each constructor stores the parameter map, service
 * code and method choice, then starts the task at once with the map's url entry, but only if the
 * network check passes. Otherwise it shows a toast and never stores the listener, so no callback
 * fires. The task sends the remaining map entries as a URL-encoded form body for POST, or sends
 * nothing for GET. It reads the body only on HTTP 200 and hands the text and serviceCode to the
 * listener.
 */
package com.eltatra.app.webservice;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpRequesterWeb {
	/**
	 * Stays null when the network check fails, and that is how onPostExecute skips the callback.
	 */
	private AsyncTaskCompleteListener mAsynclistener;
	/**
	 * Shared with the background task: it holds the target address under the url key plus the form
	 * fields, and the task removes url from it.
	 */
	private Map<String, String> map;
	private boolean isGetMethod = false;
	/**
	 * Passed back unchanged with the result so the listener can tell which call finished.
	 */
	private int serviceCode;
	/**
	 * Must be an Activity, because showToast casts it in order to run on the UI thread.
	 */
	private Context activity;
	private AsyncHttpRequest request;
	private String utf = "UTF-8";

	/**
	 * Logs the whole parameter map before sending; isGetMethod selects GET with no body or POST
	 * with a form body.
	 */
	@SuppressWarnings("deprecation")
	public HttpRequesterWeb(final Activity activity, final Map<String, String> map, final int serviceCode, final boolean isGetMethod,
                            final AsyncTaskCompleteListener asyncTaskCompleteListener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.isGetMethod = isGetMethod;
		this.activity = activity;
		DriverKartAppUtils.PrintMessage("PARAM - " + map.toString());
		DriverKartAppUtils.PrintMessage("--------------------------------------------------\nURL - " + map.get("url"));
		if (DriverKartAppUtils.isNetworkAvailable(activity)) {
			this.mAsynclistener = asyncTaskCompleteListener;

			// The task starts inside the constructor, so the map and flags must be complete before
			// construction.
			request = (AsyncHttpRequest) new AsyncHttpRequest().execute(map.get("url"));
		} else {
			showToast("Network is not available!!!");
		}
	}

	/**
	 * Works like the other constructor but always uses POST and logs only the URL; when offline, a
	 * Context that is not an Activity fails in showToast.
	 */
	@SuppressWarnings("deprecation")
	@TargetApi(3)
	public HttpRequesterWeb(Context activity, Map<String, String> map, int serviceCode,
			AsyncTaskCompleteListener asyncTaskCompleteListener) {
		this.map = map;
		this.serviceCode = serviceCode;
		this.activity = activity;
		this.isGetMethod = false;
		DriverKartAppUtils.PrintMessage("--------------------------------------------------\nURL - " + map.get("url"));
		if (DriverKartAppUtils.isNetworkAvailable(activity)) {
			this.mAsynclistener = asyncTaskCompleteListener;

			request = (AsyncHttpRequest) new AsyncHttpRequest().execute(map.get("url"));
		} else {
			showToast("Network is not available!!!");
		}
	}

	// To display the toasts on the activity
	private void showToast(final String msg) {
		((Activity) this.activity).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs the request off the UI thread and returns the body; on failure it returns an empty
	 * string for POST and null for GET.
	 */
	class AsyncHttpRequest extends AsyncTask<String, Void, String> {
		@SuppressWarnings("deprecation")
		@TargetApi(5)
		@Override
		protected String doInBackground(String... params) {
			// Removes url from the shared map so it is not also sent as a form field; params[0]
			// already carries it.
			map.remove("url");
			HttpURLConnection conn = null;
			try {
				if (!isGetMethod) {
					// Set before the inner try so the catch blocks can return it, which makes a
					// failed or non-200 POST yield an empty string rather than null.
					String result = "";
					try {
						URL url = new URL(params[0]);
						conn = (HttpURLConnection) url.openConnection();
						conn.setReadTimeout(30000);
						conn.setConnectTimeout(30000);
						conn.setRequestMethod("POST");

						conn.setDoInput(true);
						conn.setDoOutput(true);

						OutputStream os = conn.getOutputStream();
						BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, utf));
						writer.write(getPostDataString(map));

						writer.flush();
						writer.close();
						os.close();
						// getResponseCode sends the request and waits for the status, so it must
						// come after the body has been written and closed.
						int responseCode = conn.getResponseCode();
						final ActivityManager activityManager = (ActivityManager) activity
								.getSystemService(Context.ACTIVITY_SERVICE);
						// getMemoryClass is the per-app heap limit in megabytes; below 25 an
						// explicit GC is requested before the body is read into a string.
						int memoryClass = activityManager.getMemoryClass();
						if (memoryClass < 25) {
							System.gc();
						}
						if (responseCode == HttpURLConnection.HTTP_OK) {
							String line;
							result = "";
							BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));

							// readLine strips line breaks, so a multi-line body is joined into one
							// line.
							while ((line = br.readLine()) != null) {
								result += line;
							}
							br.close();
						} else {
							result = "";
						}
						return result;
					}catch (Exception e) {
						AppLog.handleException("DK", e);
						return result;
					} catch (OutOfMemoryError e) {
						AppLog.Log("dk", String.valueOf(e));
						return result;
					}
				} else {
					try {
						// Only the URL is used for GET, so any query parameters must already be
						// part of the url entry; the other map entries are not sent.
						URL url = new URL(params[0]);
						conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						// The connect and read limits are 30 seconds each, as for POST.
						conn.setReadTimeout(30000);
						conn.setConnectTimeout(30000);
						// A GET whose status is not 200, or that throws, falls through to the
						// final return null.
						int statusCodeValue = conn.getResponseCode();
						if (statusCodeValue == HttpURLConnection.HTTP_OK) {
							InputStream inputStream = new BufferedInputStream(conn.getInputStream());
							BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
							String line = "";
							String result = "";
							while ((line = bufferedReader.readLine()) != null) {
								result += line;
							}
							if (inputStream != null)
								inputStream.close();
							return result;
						}
					}catch (Exception e) {
						AppLog.handleException("DK", e);
					} catch (OutOfMemoryError e) {
						AppLog.Log("dk", String.valueOf(e));
					}
				}
			} catch (Exception e) {
				AppLog.handleException("DK", e);
			} catch (OutOfMemoryError e) {
				AppLog.Log("dk", String.valueOf(e));
				Toast.makeText(activity, "Run out of memory please close the other background apps and try again!", Toast.LENGTH_LONG)
						.show();
			} finally {
				// Runs after every return above, so the connection is closed once the body has
				// been read.
				if (conn != null)
					conn.disconnect();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread with whatever doInBackground returned, which may be empty or
			// null.
			DriverKartAppUtils.PrintMessage("----------Response---------->\n" + result);
			if (!TextUtils.isEmpty(result)) {
				DriverKartAppUtils.PrintDebug("API RESPONSE  - " + result);
			}

			if (mAsynclistener != null) {
				mAsynclistener.onTaskCompleted(result, serviceCode);
			}
		}
	}

	/**
	 * Builds a form-encoded body in which each key and value is UTF-8 URL-encoded and pairs are
	 * joined by &, in the map's own iteration order. For example, entries a="x y" and b="1&2" give
	 * a=x+y&b=1%262, and an empty map gives an empty string.
	 */
	private String getPostDataString(Map<String, String> params) throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;
		for (String key : params.keySet()) {
			AppLog.Log("UBER FOR X", key + "  < === >  " + params.get(key));
			DriverKartAppUtils.PrintMessage(key + "  < === >  " + params.get(key));
		}
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(entry.getKey(), utf));
			result.append("=");
			result.append(URLEncoder.encode(entry.getValue(), utf));
		}

		return result.toString();
	}
}
