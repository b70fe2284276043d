/*
 * Turns a latitude and longitude into Address objects by calling the geocode JSON endpoint under
 * GOOGLE_API_URL on a new thread. The result goes back through the caller's Handler, so the caller
 * receives it on that handler's thread. Every path (a match, no match or an exception) ends in
 * exactly one sendToTarget.
 */
package com.eltatra.app.models;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.utils.AppLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Reverse geocoding through the geocode web API, off the UI thread.
 */
public class LocationAddress {

    /**
     * Sends the handler what=1 with the addresses under "addressList", or what=0 when nothing was
     * found. Each formatted_address is split at its first ", ": address line 0 is the part before,
     * line 1 the rest.
     */
    public static void getAddressFromLocation(final double latitude, final double longitude,
                                              final Context context, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                // what starts at 0 so that an exception or an empty result reports "nothing
                // found".
                Message message = Message.obtain(handler);
                message.what = 0;
                try {
                    // The URL is built by concatenation: latitude 17.38 and longitude 78.48 give
                    // latlng=17.38,78.48.
                    HttpURLConnection conn = (HttpURLConnection) new URL(DriverKartUserApplication.GOOGLE_API_URL
                            + "geocode/json?latlng=" + latitude + "," + longitude).openConnection();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
                    StringBuilder result = new StringBuilder();
                    String line;
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    reader.close();
                    JSONObject jsonObject = new JSONObject(result.toString());
                    ArrayList<Address> addressList = new ArrayList<>();
                    // Any status other than OK, such as ZERO_RESULTS, leaves the list empty.
                    if ("OK".equals(jsonObject.getString("status"))) {
                        JSONArray results = jsonObject.getJSONArray("results");
                        for (int i = 0; i < results.length(); i++) {
                            String text = results.getJSONObject(i).getString("formatted_address");
                            Address address = new Address(Locale.ENGLISH);
                            int comma = text.indexOf(", ");
                            if (comma < 0) {
                                address.setAddressLine(0, text);
                            } else {
                                address.setAddressLine(0, text.substring(0, comma));
                                address.setAddressLine(1, text.substring(comma + 2));
                            }
                            // Each result gets the queried coordinates, not the result's own
                            // geometry, which this code does not read.
                            address.setLatitude(latitude);
                            address.setLongitude(longitude);
                            addressList.add(address);
                        }
                    }
                    if (!addressList.isEmpty()) {
                        message.what = 1;
                        Bundle bundle = new Bundle();
                        // Address is Parcelable, so the list can travel in the message's Bundle.
                        bundle.putParcelableArrayList("addressList", addressList);
                        message.setData(bundle);
                    }
                } catch (Exception e) {
                    // Network, HTTP and JSON errors all end up here, and the message still goes
                    // out with what=0.
                    AppLog.handleException("DK", e);
                }
                message.sendToTarget();
            }
        }.start();
    }
}
