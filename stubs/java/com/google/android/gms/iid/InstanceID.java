package com.google.android.gms.iid;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Google Play services' InstanceID: the token is made once per install (a random
 * UUID-based string kept in the context's SharedPreferences) and returned again thereafter.
 */
public final class InstanceID {
    private static final String PREFS = "com.google.android.gms.iid";
    private static final String KEY_TOKEN = "token";

    private final Context context;

    private InstanceID(Context context) {
        this.context = context;
    }

    public static InstanceID getInstance(Context context) {
        return new InstanceID(context.getApplicationContext());
    }

    public String getToken(String authorizedEntity, String scope, Bundle extras) throws IOException {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            token = "token-" + UUID.randomUUID();
            prefs.edit().putString(KEY_TOKEN, token).commit();
        }
        return token;
    }
}
