/*
 * Drives several secondary screens and background paths of the app under Robolectric and checks
 * what each shows, starts or stores. Small helpers read the shadowed application's next started
 * intent, the text of the latest dialog, the "walker_status" local broadcasts collected into a
 * live list, and the intent a posted notification would start when tapped. push delivers a message
 * to the GCM listener service by starting it with the message's data as extras, then reads the
 * posted notification back from the shadow notification manager. install adds a resolver entry so
 * an intent finds an activity, and checkActivities(true) makes starts of unresolvable intents
 * throw, so the screens' fallbacks run.
 */
package com.eltatra.app;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.eltatra.app.activities.AboutActivity;
import com.eltatra.app.activities.AppLinkActivity;
import com.eltatra.app.activities.DkAndDriveUActivity;
import com.eltatra.app.activities.MyTripsActivity;
import com.eltatra.app.activities.NotificationMessageListActivity;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.activities.PrivacyPolicyActivity;
import com.eltatra.app.activities.ShareActivity;
import com.eltatra.app.activities.TermsConditionActivity;
import com.eltatra.app.gcm.MyGcmListenerService;
import com.eltatra.app.service.LocationUpdateService;
import com.eltatra.app.utils.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.eltatra.app.AppHost.fromDrawer;
import static com.eltatra.app.AppHost.loggedIn;
import static com.eltatra.app.AppHost.text;
import static com.eltatra.app.WalletTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications, push messages, position to city, about, share, app link, partner app. */
@RunWith(RobolectricTestRunner.class)
public class MiscScreensTest {

    /**
     * Pops the next activity start recorded by the shadow application, or null when none is
     * queued; each call consumes one start, so a test reads it once per tap.
     */
    private static Intent started() {
        return shadowOf(AppHost.app()).getNextStartedActivity();
    }

    /**
     * Returns the message text of the most recently created dialog, or null when there is no
     * dialog or it has no standard message view.
     */
    private static String alert() {
        return message(ShadowDialog.getLatestDialog());
    }

    /**
     * Both steps are null-tolerant: a null dialog and a dialog without android.R.id.message give
     * null, so assertions and stream filters can compare against it without throwing.
     */
    private static String message(Dialog d) {
        TextView text = d == null ? null : d.findViewById(android.R.id.message);
        return text == null ? null : text.getText().toString();
    }

    /**
     * With the logged-in account one notification row is listed and the empty text is hidden;
     * after the stored user id is switched to "999999", a reopened screen must show the empty text
     * and the "No records found." toast.
     */
    @Test
    public void notificationsFromTheDrawerOrTheEmptyText() throws Exception {
        loggedIn();
        NotificationMessageListActivity list = fromDrawer(R.id.nav_notifications);
        RecyclerView rows = list.findViewById(R.id.messageNotificationList);
        // The list fills asynchronously, so the test polls for it to be visible with exactly one
        // child before reading the row.
        AppHost.waitFor(() -> rows.getVisibility() == View.VISIBLE && rows.getChildCount() == 1, 10000);
        View row = rows.getChildAt(0);
        assertEquals("Welcome", ((TextView) row.findViewById(R.id.notificationTitleTV)).getText().toString());
        assertEquals("Welcome Asha, your account is ready.", ((TextView) row.findViewById(R.id.notificationMessageTV)).getText().toString());
        // Only the date's dd-dd-dddd shape and the following space are fixed; whatever comes after
        // the space is not checked.
        assertTrue(((TextView) row.findViewById(R.id.notificationDateTV)).getText().toString().matches("\\d\\d-\\d\\d-\\d{4} .*"));
        assertEquals(View.GONE, list.findViewById(R.id.noMessageTV).getVisibility());

        // The preference is changed before the second screen is started, so only the new instance
        // queries with the other user id.
        new PreferenceHelper(list).putUserId("999999");
        Activity none = AppHost.start(new Intent(list, NotificationMessageListActivity.class));
        AppHost.waitFor(() -> none.findViewById(R.id.noMessageTV).getVisibility() == View.VISIBLE, 10000);
        assertEquals("No records found.", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Registers a receiver for the "walker_status" action on the local broadcast manager and
     * returns the list it appends to, so a test calls it before pushing and then reads or counts
     * the broadcasts.
     */
    private static List<Intent> walkerStatus() {
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(AppHost.app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("walker_status"));
        return broadcasts;
    }

    /** A GCM message delivered as the host does it: its data as the listener service's extras. */
    private static Notification push(String message, String team) {
        // "message" selects the kind of push and "team" carries its payload, a JSON object with a
        // "messages" field for offers as the tests send it; "from" is only the sender value the
        // service receives.
        Intent gcm = new Intent(AppHost.app(), MyGcmListenerService.class)
                .putExtra("from", "1234").putExtra("message", message).putExtra("team", team);
        // create() then startCommand(0, 1) runs the service's onCreate and onStartCommand with
        // this intent, as the platform would on delivery.
        Robolectric.buildService(MyGcmListenerService.class, gcm).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Reads the notification posted with id 0; the tests rely on each push posting under that
        // id, so the call returns the one just posted.
        return shadowOf(nm).getNotification(0);
    }

    /**
     * The content PendingIntent is shadowed to expose the Intent it wraps, which is what tapping
     * the notification would start.
     */
    private static Intent tapTarget(Notification n) {
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    /**
     * An offer push shows its "messages" text as the notification body, broadcasts the same text
     * on walker_status and, when its target is started, shows a dialog carrying that text.
     */
    @Test
    public void offersPushOpensTheMainScreenWithItsText() throws Exception {
        loggedIn();
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        List<Intent> sent = walkerStatus();
        Notification notification = push("Offers", "{\"messages\":\"20% off this weekend\"}");
        assertEquals("20% off this weekend", shadowOf(notification).getContentText());
        assertEquals("20% off this weekend", sent.get(0).getStringExtra("walker_status_extra"));
        AppHost.start(tapTarget(notification));
        // All shown dialogs are searched because the opened screen may not have the offer dialog
        // as its latest one.
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> "20% off this weekend".equals(message(d))));
        // A second offer while the first is untapped: its notification opens with its own text.
        assertEquals("Free ride", tapTarget(push("Offers", "{\"messages\":\"Free ride\"}")).getStringExtra("notificationMessage"));
    }

    /**
     * With a user id stored, a trip push opens My trips with "fromNotification" set to
     * "notification"; with the id cleared, pushes open the phone-number login and an offer loses
     * its text.
     */
    @Test
    public void pushRoutesByMessageTypeAndLogin() throws Exception {
        List<Intent> sent = walkerStatus();
        new PreferenceHelper(AppHost.app()).putUserId("101");
        Intent target = tapTarget(push("Your trip 5001 has started.", "trip"));
        assertEquals(MyTripsActivity.class.getName(), target.getComponent().getClassName());
        assertEquals("notification", target.getStringExtra("fromNotification"));
        assertEquals("trip", sent.get(0).getStringExtra("walker_status_extra"));

        // A null user id is what the test uses for a logged-out user.
        new PreferenceHelper(AppHost.app()).putUserId(null);
        assertEquals(PhoneNoLoginActivity.class.getName(), tapTarget(push("Trip ended", null)).getComponent().getClassName());
        target = tapTarget(push("Offers", "{\"messages\":\"Free ride\"}"));
        assertEquals(PhoneNoLoginActivity.class.getName(), target.getComponent().getClassName());
        assertNull(target.getStringExtra("notificationMessage"));
        // Three broadcasts so far: the trip push, the push with a null team, and the logged-out
        // offer.
        assertEquals(3, sent.size());
        // An offer whose "messages" is empty and a team value that is not JSON each add no
        // broadcast, so the count stays 3.
        push("Offers", "{\"messages\":\"\"}");
        push("Offers", "not json");
        assertEquals(3, sent.size());
    }

    /**
     * The location service started after launch stores the device position and a city name; the
     * first city lookup falls between 49 and 51 seconds of main-looper time, later lookups come
     * every 500 s, and onDestroy ends them.
     */
    @Test
    public void splashServiceStoresThePositionAndItsCity() {
        AppHost.allow(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        AppHost.gps(12.95, 77.60);
        AppHost.launch();
        LocationUpdateService[] service = new LocationUpdateService[1];
        // The lambda writes the instance into a one-element array because a lambda cannot assign a
        // local variable; polling repeats until the call returns non-null.
        AppHost.waitFor(() -> (service[0] = AppHost.startService(LocationUpdateService.class)) != null, 5000);
        PreferenceHelper prefs = new PreferenceHelper(AppHost.app());
        // idleFor moves the main looper's clock and runs every task that falls due: at 49 s no
        // city is stored yet, and 2 s more crosses the first lookup.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(49));
        assertNull(prefs.getCityName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Bangalore", prefs.getCityName());
        assertEquals("12.95", prefs.getWalkerLatitude());
        // The longitude reads "77.6" because the double 77.60 is turned into a string without its
        // trailing zero.
        assertEquals("77.6", prefs.getWalkerLongitude());

        // Updates follow the device; the city is looked up again every 500 s.
        AppHost.gps(13.05, 80.25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertEquals("Chennai", prefs.getCityName());
        // Outside every city's radius the first city of the list is taken.
        AppHost.gps(28.61, 77.21);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertEquals("Hyderabad", prefs.getCityName());
        assertEquals("28.61", prefs.getWalkerLatitude());
        // Stopped, the service polls no more.
        service[0].onDestroy();
        AppHost.gps(13.05, 80.25);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(500));
        assertEquals("Hyderabad", prefs.getCityName());
    }

    /**
     * Each of the four link rows starts ACTION_VIEW with its URL; with no mail app and strict
     * activity checks, the mail row falls back to a chooser wrapping a SENDTO mailto intent; terms
     * and privacy open with OK finishing them and the terms checkbox hidden.
     */
    @Test
    public void aboutLinksTermsAndPrivacy() throws Exception {
        loggedIn();
        AboutActivity about = fromDrawer(R.id.nav_about);
        assertEquals("About", text(about, R.id.titleTextView));
        assertEquals("http://www.company.example", text(about, R.id.driver_web_tv));
        String[] links = {"http://www.company.example", "https://play.google.com/store/apps/details?id=com.eltatra.app",
                "https://www.facebook.com/pages/ExampleCompany/100000000000000?fref=ts", "http://www.quora.com/ExampleCompany"};
        int[] ids = {R.id.driver_web_tv, R.id.rate_us, R.id.like_fb, R.id.twitter_follow};
        // links and ids are paired by index, so both arrays must keep the same order and length.
        for (int i = 0; i < ids.length; i++) {
            tap(about, ids[i]);
            Intent view = started();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(links[i], view.getDataString());
        }
        shadowOf(AppHost.app()).checkActivities(true);  // a phone without a mail app: the system chooser says so
        // A resolver entry for ACTION_CHOOSER in the "android" package lets the chooser start
        // succeed while the direct mail start still throws.
        install("android", new Intent(Intent.ACTION_CHOOSER));
        tap(about, R.id.drop_email);
        // The chooser carries the real intent in EXTRA_INTENT; the assertions read that inner
        // intent, not the chooser.
        Intent mail = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO + " mailto:", mail.getAction() + " " + mail.getDataString());
        assertEquals("admin@company.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        tap(about, R.id.about_terms);
        TermsConditionActivity terms = AppHost.next(3000);
        assertEquals("Terms and Conditions", text(terms, R.id.titleTextView));
        assertEquals(View.GONE, terms.findViewById(R.id.agreeTermsCheckBox).getVisibility());
        tap(terms, R.id.okButton);
        assertTrue(terms.isFinishing());
        tap(about, R.id.about_privacy);
        PrivacyPolicyActivity privacy = AppHost.next(3000);
        assertEquals("Privacy Policy", text(privacy, R.id.titleTextView));
        tap(privacy, R.id.okButton);
        assertTrue(privacy.isFinishing());
    }

    /**
     * Adds a ResolveInfo to the shadow package manager so that an intent matching the given one
     * resolves to an activity named pkg + ".Share" in package pkg; nothing is actually installed.
     */
    private static void install(String pkg, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        shadowOf(AppHost.app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Each share row either starts its app's intent or, with that app absent, shows an alert
     * naming what to install; SMS also needs a ready SIM, and e-mail falls back to the system
     * chooser.
     */
    @Test
    public void shareByEachChannelOrItsFallback() throws Exception {
        loggedIn();
        AppHost.allow(Manifest.permission.INTERNET); // a normal permission: granted at install
        shadowOf(AppHost.app()).checkActivities(true);
        ShareActivity share = fromDrawer(R.id.nav_share);
        String message = share.getString(R.string.share_message);

        tap(share, R.id.facebookTV);
        assertEquals("com.facebook.FacebookActivity", started().getComponent().getClassName());

        // The row layout (…RL) and its label (…TV) are tapped for different channels, which shows
        // either view starts sharing.
        tap(share, R.id.whatsappRL);
        assertEquals("Please install WhatsApp to share", alert());
        tap(share, R.id.twitterTV);
        assertEquals("Please install the Twitter app to share", alert());
        tap(share, R.id.messengerTV);
        assertEquals("Please install Facebook Messenger to share", alert());
        // The registered intent is a text/plain ACTION_SEND restricted to the app's package, so
        // once it resolves the share start is recorded instead of the alert.
        Intent whatsapp = new Intent(Intent.ACTION_SEND).setType("text/plain").setPackage("com.whatsapp");
        install("com.whatsapp", whatsapp);
        tap(share, R.id.whatsappTV);
        Intent sent = started();
        assertEquals("com.whatsapp", sent.getPackage());
        assertEquals(message, sent.getStringExtra(Intent.EXTRA_TEXT));

        TelephonyManager phone = (TelephonyManager) share.getSystemService(Context.TELEPHONY_SERVICE);
        // With the SIM absent, the SMS row shows an alert; setting it to READY lets the row go on
        // to the messaging intent.
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        tap(share, R.id.smsTV);
        assertEquals("Please insert a SIM card to share by SMS", alert());
        shadowOf(phone).setSimState(TelephonyManager.SIM_STATE_READY);
        // "vnd.android-dir/mms-sms" on ACTION_VIEW is the platform's SMS type, and "sms_body" is
        // the extra that carries the text.
        install("com.android.messaging", new Intent(Intent.ACTION_VIEW).setType("vnd.android-dir/mms-sms"));
        tap(share, R.id.smsRL);
        assertEquals(message, started().getStringExtra("sms_body"));

        // Without Gmail the e-mail row offers the system chooser of the apps that send text.
        install("android", new Intent(Intent.ACTION_CHOOSER));
        tap(share, R.id.emailTV);
        Intent chooser = started();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(message, chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT));
    }

    /**
     * The link's URI is resolved through the manifest's intent filters, then started explicitly;
     * the screen shows the target_url from the "al_applink_data" bundle and toasts it after the
     * prefix "target URL :".
     */
    @Test
    public void appLinkShowsItsTargetUrl() {
        Bundle data = new Bundle();
        data.putString("target_url", "http://www.company.example/offers/weekend");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("eltatra://applink/offers")).putExtra("al_applink_data", data);
        // Resolving instead of naming the class makes the test depend on the declared intent
        // filter for the eltatra scheme; setClassName then targets the activity found.
        ResolveInfo found = AppHost.app().getPackageManager().resolveActivity(link, 0);
        link.setClassName(AppHost.app(), found.activityInfo.name);
        AppLinkActivity screen = AppHost.start(link);
        assertEquals("http://www.company.example/offers/weekend", text(screen, R.id.sampleTextView));
        assertEquals("target URL :http://www.company.example/offers/weekend", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Offline, the logo tap only toasts and starts nothing; online, it opens the store page and
     * finishes the screen; with no app for the link, a chooser wraps it and the screen still
     * finishes.
     */
    @Test
    public void partnerAppOpensItsStorePageWhenOnline() throws Exception {
        loggedIn();
        DkAndDriveUActivity partner = fromDrawer(R.id.nav_partner_app);
        ConnectivityManager cm = (ConnectivityManager) partner.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network info is kept so the online state can be restored after going offline
        // with null.
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        tap(partner, R.id.imageViewDkDriveU);
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertNull(started());
        shadowOf(cm).setActiveNetworkInfo(online);
        tap(partner, R.id.imageViewDkDriveU);
        assertEquals("https://play.google.com/store/apps/details?id=com.humblemobile.consumer", started().getDataString());
        assertTrue(partner.isFinishing());

        shadowOf(AppHost.app()).checkActivities(true);  // no app opens the link: the system chooser says so
        install("android", new Intent(Intent.ACTION_CHOOSER));
        // A new instance is started because the first one is already finishing.
        DkAndDriveUActivity again = AppHost.start(new Intent(partner, DkAndDriveUActivity.class));
        tap(again, R.id.imageViewDkDriveU);
        assertEquals("https://play.google.com/store/apps/details?id=com.humblemobile.consumer",
                started().<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getDataString());
        assertTrue(again.isFinishing());
    }
}
