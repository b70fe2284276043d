package com.eltatra.app;

import android.Manifest;
import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its Android host does (README: "Start the app"): launches the manifest's
 * launcher activity, grants what a user allows, follows the screens it opens and prints each one.
 * Not a test (surefire does not pick it up by name); run with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Activity screen = AppHost.launch();
        AppHost.settle(1000);
        System.out.println("screen: " + AppHost.describe(screen));
        for (int i = 0; i < 3; i++) {
            try {
                screen = AppHost.next(10000);
            } catch (AssertionError none) {
                break;
            }
            AppHost.settle(1000);
            System.out.println("screen: " + AppHost.describe(screen));
        }
    }
}
