package com.eltatra.app.booking;

import android.location.*;

import org.json.*;
import org.robolectric.annotation.*;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.*;

/**
 * The host's geocoder service, as a phone's Play-services geocoder would answer: forward
 * geocoding through the stand-in's geocode web API.
 */
@Implements(Geocoder.class)
public class StandInGeocoder {
    /** False as on a phone without a geocoder backend: every lookup fails as the platform's does. */
    static boolean present = true;

    @Implementation
    protected List<Address> getFromLocationName(String name, int max) throws IOException {
        if (!present) throw new IOException("Service not Available");
        List<Address> list = new ArrayList<>();
        try {
            JSONArray results = com.eltatra.app.AppHost.http("maps/api/geocode/json?address=" + URLEncoder.encode(name, "UTF-8"), null)
                    .getJSONArray("results");
            for (int i = 0; i < results.length() && i < max; i++) {
                JSONObject r = results.getJSONObject(i), at = r.getJSONObject("geometry").getJSONObject("location");
                Address a = new Address(Locale.ENGLISH);
                a.setAddressLine(0, r.getString("formatted_address"));
                a.setLatitude(at.getDouble("lat"));
                a.setLongitude(at.getDouble("lng"));
                list.add(a);
            }
        } catch (Exception e) {
            throw new IOException(e);
        }
        return list;
    }
}
