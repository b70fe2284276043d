/*
 * Checks the launch flow from the splash screen, steered by preferences written before
 * AppHost.launch: a first launch shows the tutorial and caches the city list, a stored first-time
 * flag leads to the welcome screen, a stored email with location allowed leads to the main screen,
 * a stored app version "0.5" sends the user to the store, and no network keeps the splash with a
 * message. setUp gives every test a PreferenceHelper on the application, used both to set state
 * before launch and to read what the app stored.
 */
package com.eltatra.app;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.eltatra.app.activities.HelpTutorialActivity;
import com.eltatra.app.activities.HomeActivity;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.activities.RegisterActivity;
import com.eltatra.app.gcm.RegistrationIntentService;
import com.eltatra.app.models.CityList;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start, the tutorial and the welcome screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private PreferenceHelper prefs;

    @Before
    public void setUp() {
        prefs = new PreferenceHelper(AppHost.app());
    }

    /**
     * Two arrow taps reach the page where Next shows and Skip hides, and 800 ms of frames let each
     * page change finish before visibility is read; Next opens the welcome screen and the
     * first-time flag is then set.
     */
    @Test
    public void firstLaunchCachesCitiesThenTutorialPagesToWelcome() {
        AppHost.launch();
        HelpTutorialActivity tutorial = AppHost.next(10000);
        // The city list is fetched in the background, so the test waits for the preference before
        // parsing it as a JSON array of CityList.
        AppHost.waitFor(() -> prefs.getCityList() != null, 10000);
        CityList[] cities = new Gson().fromJson(prefs.getCityList(), CityList[].class);
        assertEquals("Hyderabad", cities[0].city_name);
        View arrow = tutorial.findViewById(R.id.helpArrow);
        View next = tutorial.findViewById(R.id.nextButton);
        arrow.performClick();
        AppHost.frames(tutorial, 800);
        assertEquals(View.GONE, next.getVisibility());
        arrow.performClick();
        AppHost.frames(tutorial, 800);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.GONE, tutorial.findViewById(R.id.skipButton).getVisibility());
        next.performClick();
        assertTrue(AppHost.next(2000) instanceof HomeActivity);
        assertTrue(prefs.getFirstTime());
    }

    @Test
    public void tutorialSkipOpensWelcome() {
        AppHost.launch();
        HelpTutorialActivity tutorial = AppHost.next(10000);
        tutorial.findViewById(R.id.skipButton).performClick();
        assertTrue(AppHost.next(2000) instanceof HomeActivity);
    }

    @Test
    public void forcedUpdateSendsUserToStore() {
        prefs.putFirstTime(true);
        prefs.putAppVersion("0.5");
        Activity splash = AppHost.launch();
        // Waiting for the splash to finish means the store intent has been started and can be
        // read.
        AppHost.waitFor(splash::isFinishing, 10000);
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals("market://details?id=com.eltatra.app", store.getDataString());
    }

    @Test
    public void loggedInLaunchOpensMainScreenAndInvoiceWatch() {
        prefs.putFirstTime(true);
        prefs.putEmail("rider@mail.example");
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.launch();
        // Logged in with location allowed, the launch also starts InvoiceServices; the wait polls
        // until that service has been started, then the main screen follows.
        AppHost.waitFor(() -> AppHost.startService(InvoiceServices.class) != null, 10000);
        assertTrue(AppHost.next(10000) instanceof MainNavigationActivity);
    }

    @Test
    public void loggedInWithoutLocationPermissionOpensWelcome() {
        prefs.putFirstTime(true);
        prefs.putEmail("rider@mail.example");
        // Without the location permissions allowed, the same logged-in launch opens the welcome
        // screen instead of the main screen.
        AppHost.launch();
        assertTrue(AppHost.next(10000) instanceof HomeActivity);
    }

    @Test
    public void offlineLaunchStaysOnSplashWithMessage() {
        prefs.putFirstTime(true);
        ConnectivityManager cm = (ConnectivityManager) AppHost.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = AppHost.launch();
        // After 300 ms the splash shows the no-internet text in its loading label and as a toast,
        // and no other activity has been started.
        AppHost.settle(300);
        String offline = splash.getString(R.string.no_internet_connection);
        assertEquals(offline, ((TextView) splash.findViewById(R.id.loadingTextView)).getText().toString());
        assertEquals(offline, ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void welcomeRegistersPushTokenAndOpensLoginOrRegister() {
        prefs.putFirstTime(true);
        AppHost.launch();
        HomeActivity home = AppHost.next(10000);
        // The welcome screen asks for at least one permission as soon as it opens.
        assertTrue(shadowOf(home).getLastRequestedPermission().requestedPermissions.length > 0);
        ProgressBar spinner = home.findViewById(R.id.registrationProgressBar);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        // The spinner stays visible until the registration service has run; starting it here must
        // store a non-empty device token and hide the spinner within 5 s.
        AppHost.startService(RegistrationIntentService.class);
        AppHost.waitFor(() -> spinner.getVisibility() == View.GONE, 5000);
        assertTrue(prefs.getDeviceToken().length() > 0);

        home.findViewById(R.id.loginButton).performClick();
        assertTrue(AppHost.next(1000) instanceof PhoneNoLoginActivity);
        home.findViewById(R.id.registerButton).performClick();
        assertTrue(AppHost.next(1000) instanceof RegisterActivity);
        // Either button leads on from the welcome screen; the flag read here is set by then.
        assertTrue(prefs.getFirstTextTime());
    }
}
