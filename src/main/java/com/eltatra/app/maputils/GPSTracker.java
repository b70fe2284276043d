package com.eltatra.app.maputils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

/**
 * Reads the device's last known location into the static location field (null when there is no
 * fix). The no-argument form reuses the context given to an earlier instance.
 */
public class GPSTracker {

    public static Location location;
    private static Context context;

    public GPSTracker() {
    }

    public GPSTracker(Context context) {
        GPSTracker.context = context.getApplicationContext();
        getLocation();
    }

    /**
     * Takes the most accurate of the enabled providers' last fixes, the newer one on a tie.
     */
    public Location getLocation() {
        if (context == null
                || (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
            return location;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        for (String provider : locationManager.getProviders(true)) {
            Location last;
            try {
                last = locationManager.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                continue;
            }
            if (last != null && (best == null || last.getAccuracy() < best.getAccuracy()
                    || (last.getAccuracy() == best.getAccuracy() && last.getTime() > best.getTime()))) {
                best = last;
            }
        }
        if (best != null) {
            location = best;
        }
        return location;
    }
}
