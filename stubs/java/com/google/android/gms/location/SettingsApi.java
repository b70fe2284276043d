package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

/**
 * Stand-in for Google Play services' SettingsApi: the settings are satisfied when the
 * platform's GPS or network provider is enabled, else a resolution is required.
 */
public final class SettingsApi {
    SettingsApi() {
    }

    public PendingResult<LocationSettingsResult> checkLocationSettings(
            GoogleApiClient client, LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) client.getContext()
                .getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return PendingResult.done(new LocationSettingsResult(new Status(enabled
                ? LocationSettingsStatusCodes.SUCCESS
                : LocationSettingsStatusCodes.RESOLUTION_REQUIRED)));
    }
}
