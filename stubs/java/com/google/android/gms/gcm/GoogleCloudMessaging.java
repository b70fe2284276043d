package com.google.android.gms.gcm;

/**
 * Stand-in for Google Play services' GoogleCloudMessaging: the token scope for InstanceID.
 */
public final class GoogleCloudMessaging {
    public static final String INSTANCE_ID_SCOPE = "GCM";

    private GoogleCloudMessaging() {
    }
}
