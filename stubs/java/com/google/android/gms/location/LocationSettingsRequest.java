package com.google.android.gms.location;

/**
 * Stand-in for Google Play services' LocationSettingsRequest. The stand-in check looks only at
 * the platform's providers, so the request carries nothing.
 */
public final class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
