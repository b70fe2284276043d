package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' GoogleApiAvailability: the stand-ins are always there, so
 * the check answers ConnectionResult.SUCCESS.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
