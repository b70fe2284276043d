package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play services' FusedLocationProviderApi, handing on to the platform's
 * LocationManager: the last location is the newest last known fix of its providers; updates
 * come from every enabled provider on the main looper. The caller must hold a location
 * permission, as with the platform.
 */
public final class FusedLocationProviderApi {
    private final Map<LocationListener, android.location.LocationListener> listeners =
            new HashMap<>();

    FusedLocationProviderApi() {
    }

    private static LocationManager manager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The client's connection state is never checked here; the real API throws
     * IllegalStateException when the client is not connected.
     */
    public Location getLastLocation(GoogleApiClient client) {
        LocationManager manager = manager(client);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (last == null || location.getTime() > last.getTime())) {
                last = location;
            }
        }
        return last;
    }

    public PendingResult<Status> requestLocationUpdates(GoogleApiClient client,
                                                       LocationRequest request,
                                                       final LocationListener listener) {
        LocationManager manager = manager(client);
        android.location.LocationListener platformListener = listeners.get(listener);
        if (platformListener == null) {
            platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
                }
            };
            listeners.put(listener, platformListener);
        }
        for (String provider : manager.getProviders(true)) {
            // Only the request's interval is used, with no minimum distance; its priority, fastest
            // interval and displacement settings are ignored, unlike the real API.
            manager.requestLocationUpdates(provider, request.getInterval(), 0, platformListener,
                    Looper.getMainLooper());
        }
        return PendingResult.done(new Status(0));
    }

    public PendingResult<Status> removeLocationUpdates(GoogleApiClient client,
                                                      LocationListener listener) {
        android.location.LocationListener platformListener = listeners.remove(listener);
        if (platformListener != null) {
            manager(client).removeUpdates(platformListener);
        }
        return PendingResult.done(new Status(0));
    }
}
