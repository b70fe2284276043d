/*
 * Runs on the IntentService worker thread. It fetches a push token for the configured sender id,
 * saves it as the device token through PreferenceHelper and records success or failure under
 * SENT_TOKEN_TO_SERVER. It then sends REGISTRATION_COMPLETE by local broadcast in both cases, so
 * waiting screens can carry on.
 */
package com.eltatra.app.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import com.eltatra.app.R;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.iid.InstanceID;

/**
 * Gets the push token, stores it as the device token and tells the screens it is done.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        try {
            // getToken blocks on the network, which is why it runs here and not on the main
            // thread.
            String token = InstanceID.getInstance(this).getToken(getString(R.string.gcm_defaultSenderId),
                    GoogleCloudMessaging.INSTANCE_ID_SCOPE, null);
            AppLog.Log(TAG, "GCM Registration Token: " + token);
            new PreferenceHelper(this).putDeviceToken(token);
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, true).apply();
        } catch (Exception e) {
            AppLog.handleException(TAG, e);
            // On failure the device token is not written, so it keeps whatever value it had
            // before.
            sharedPreferences.edit().putBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false).apply();
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(QuickstartPreferences.REGISTRATION_COMPLETE));
    }
}
