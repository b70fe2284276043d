package com.google.android.gms.maps;

/**
 * Stand-in for Google Play services' UiSettings: the placeholder map has no controls to show.
 */
public final class UiSettings {
    UiSettings() {
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
