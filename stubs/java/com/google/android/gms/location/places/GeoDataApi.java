package com.google.android.gms.location.places;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Play services' GeoDataApi, handing on to the place web API of the
 * server named by the system property "eltatra.server" (default http://127.0.0.1:8089/):
 * maps/api/place/autocomplete/json?input=... and maps/api/place/details/json?placeid=...
 * Bounds and filter are not sent. Status codes: 0 success, 7 network error, 13 error reply.
 */
public final class GeoDataApi {
    private static final String TAG = "GeoDataApi";

    GeoDataApi() {
    }

    public PendingResult<AutocompletePredictionBuffer> getAutocompletePredictions(
            GoogleApiClient client, final String query, LatLngBounds bounds,
            AutocompleteFilter filter) {
        return new PendingResult<AutocompletePredictionBuffer>() {
            @Override
            public AutocompletePredictionBuffer await() {
                List<AutocompletePrediction> predictions = new ArrayList<>();
                Status status;
                try {
                    JSONObject reply = get("maps/api/place/autocomplete/json?input="
                            + URLEncoder.encode(query, "UTF-8"));
                    JSONArray array = reply.optJSONArray("predictions");
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject prediction = array.getJSONObject(i);
                        predictions.add(new AutocompletePrediction(
                                prediction.getString("description"),
                                prediction.getString("place_id")));
                    }
                    String replyStatus = reply.optString("status");
                    status = new Status("OK".equals(replyStatus)
                            || "ZERO_RESULTS".equals(replyStatus) ? 0 : 13);
                } catch (IOException e) {
                    Log.e(TAG, "autocomplete", e);
                    status = new Status(7);
                } catch (JSONException e) {
                    Log.e(TAG, "autocomplete", e);
                    status = new Status(13);
                }
                return new AutocompletePredictionBuffer(status, predictions);
            }
        };
    }

    public PendingResult<PlaceBuffer> getPlaceById(GoogleApiClient client, final String placeId) {
        return new PendingResult<PlaceBuffer>() {
            @Override
            public PlaceBuffer await() {
                // Blocking and repeated like the autocomplete await above.
                List<Place> places = new ArrayList<>();
                Status status;
                try {
                    JSONObject reply = get("maps/api/place/details/json?placeid="
                            + URLEncoder.encode(placeId, "UTF-8"));
                    if ("OK".equals(reply.optString("status"))) {
                        JSONObject result = reply.getJSONObject("result");
                        JSONObject location = result.getJSONObject("geometry")
                                .getJSONObject("location");
                        places.add(new Place(result.optString("name"),
                                result.optString("formatted_address"),
                                new LatLng(location.getDouble("lat"), location.getDouble("lng"))));
                        status = new Status(0);
                    } else {
                        status = new Status(13);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "place details", e);
                    status = new Status(7);
                } catch (JSONException e) {
                    Log.e(TAG, "place details", e);
                    status = new Status(13);
                }
                return new PlaceBuffer(status, places);
            }
        };
    }

    private static JSONObject get(String path) throws IOException, JSONException {
        String server = System.getProperty("eltatra.server", "http://127.0.0.1:8089/");
        HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            connection.disconnect();
        }
    }
}
