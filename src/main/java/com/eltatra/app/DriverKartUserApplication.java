/*
 * Sets up app-wide state once when the process starts: the Facebook SDK, four typefaces loaded
 * from assets into static fields, one analytics tracker, and the package and version names saved
 * through PreferenceHelper. The static typefaces and the tracker stay null until onCreate has run,
 * so other code can read them only after the Application has started. The server addresses are
 * fixed from system properties when the class loads and do not change while the app runs.
 */
package com.eltatra.app;

import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Typeface;

import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.PreferenceHelper;
import com.facebook.FacebookSdk;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class DriverKartUserApplication extends Application {

    /**
     * Every address of the app's server comes from this one setting, which must end with "/".
     */
    public static final String SERVER_URL = System.getProperty("eltatra.server", "http://127.0.0.1:8089/");
    /**
     * Holds the same string as SERVER_URL, so setting the one property changes both.
     */
    public static final String HOST_NAME = SERVER_URL;
    /** Google's geocode and place web APIs; a setting may point them elsewhere (ending with "/"). */
    public static final String GOOGLE_API_URL = System.getProperty("eltatra.google", "https://maps.googleapis.com/maps/api/");

    public static Typeface s_tf_roboto_medium;
    public static Typeface sTF_ROBOTO_LIGHT;
    public static Typeface s_tf_roboto_bold;
    public static Typeface s_tf_rupee_foradian;

    private static Tracker tracker;

    public enum TrackerName {
        APP_TRACKER
    }

    @Override
    public void onCreate() {
        super.onCreate();
        FacebookSdk.sdkInitialize(getApplicationContext());
        s_tf_roboto_medium = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
        sTF_ROBOTO_LIGHT = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        s_tf_roboto_bold = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Bold.ttf");
        s_tf_rupee_foradian = Typeface.createFromAsset(getAssets(), "fonts/Rupee_Foradian.ttf");
        tracker = GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId));

        PreferenceHelper preferenceHelper = new PreferenceHelper(this);
        preferenceHelper.putAppPackName(getPackageName());
        try {
            // The version name comes from the package manager; if that lookup throws, the error is
            // logged and putAppVersion is skipped, so PreferenceHelper keeps whatever version it
            // held before.
            preferenceHelper.putAppVersion(getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Returns the single tracker built in onCreate, whatever trackerName is passed, and null if
     * onCreate has not run yet.
     */
    public static synchronized Tracker getTracker(TrackerName trackerName) {
        return tracker;
    }
}
