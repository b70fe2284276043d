package com.eltatra.app.gcm;

/**
 * Contains the keys for the preferences stored for GCM
 */
public class QuickstartPreferences {

    /**
     * Renaming these keys orphans values stored under the old names.
     */
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
}
