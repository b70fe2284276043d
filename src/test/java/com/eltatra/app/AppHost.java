package com.eltatra.app;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatra.app.maputils.GPSTracker;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;

import butterknife.internal.DebouncingOnClickListener;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the Android host's part under Robolectric: starts the activities and services that the app
 * asks for, grants the permissions a user allows, and runs the main looper while the app waits for
 * the stand-in backend.
 */
public class AppHost {

    public static Application app() {
        return org.robolectric.RuntimeEnvironment.getApplication();
    }

    public static void allow(String... permissions) {
        shadowOf(app()).grantPermissions(permissions);
    }

    /**
     * Runs the main looper until the condition holds (the stand-in answers over real sockets); the
     * looper's clock moves on as the real time passes.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Lets posted work, animations and pending replies run for a while. */
    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end, ms + 1000);
    }

    /** Draws the screen's frames for a while, as the display does (scrolls settle as they draw). */
    public static void frames(Activity activity, long ms) {
        View decor = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (long t = 0; t < ms; t += 16) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            decor.draw(canvas);
        }
    }

    /** The launcher activity, created as the host does at the app's start. */
    public static Activity launch() {
        return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** The host's controller of the activity it started last (to pause and resume it as the system does). */
    public static ActivityController<? extends Activity> controller;

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        installSigned();
        freshProcessState();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> started = Robolectric.buildActivity(cls, intent).setup();
            controller = started;
            return started.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** An installed app is signed: the host gives the package a signing certificate. */
    private static void installSigned() {
        PackageInfo info = shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName());
        if (info.signatures == null) info.signatures = new Signature[] {new Signature(new byte[] {0x30, 0x01, 0x02})};
    }

    /**
     * Each test is a new app process, but Robolectric keeps the app's own static fields between
     * tests: ButterKnife's click gate (closed by a click whose re-opening post never ran when the
     * last test ended) and the last GPS fix and its context start as in a new process.
     */
    private static void freshProcessState() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            if (shadowOf(Looper.getMainLooper()).isIdle()) enabled.setBoolean(null, true);
            Field context = GPSTracker.class.getDeclaredField("context");
            context.setAccessible(true);
            if (context.get(null) != app()) {
                context.set(null, null);
                GPSTracker.location = null;
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app starts another activity, then starts it as the host would. */
    public static <T extends Activity> T next(long timeoutMs) {
        ShadowApplication shadow = shadowOf(app());
        Intent[] found = new Intent[1];
        waitFor(() -> (found[0] = nextActivityIntent(shadow)) != null, timeoutMs);
        return start(found[0]);
    }

    private static Intent nextActivityIntent(ShadowApplication shadow) {
        Intent intent = shadow.getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) intent = shadow.getNextStartedActivity();
        return intent;
    }

    /**
     * The trip-end watcher that the app asked for polls and opens a screen; it has stopped itself,
     * and the host destroys it (its poll ends with it). Returns the screen.
     */
    public static <T extends Activity> T watcherOpens() {
        InvoiceServices invoices = startService(InvoiceServices.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        T screen = next(10000);
        if (!shadowOf(invoices).isStoppedBySelf()) throw new AssertionError("the watcher did not stop itself");
        invoices.onDestroy();
        return screen;
    }

    /** Starts the next requested service of the given class, if the app asked for one. */
    public static <T extends Service> T startService(Class<T> cls) {
        ShadowApplication shadow = shadowOf(app());
        for (Intent intent; (intent = shadow.getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                return Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
            }
        }
        return null;
    }

    public static List<String> visibleTexts(Activity activity) {
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), texts);
        }
    }

    public static String describe(Activity activity) {
        return activity.getClass().getSimpleName() + " " + visibleTexts(activity);
    }

    // ---- shared by the tests ----

    private static int serial;

    /** The stand-in's reply to a GET (body null) or a POST of a form or JSON body; path or full URL. */
    public static byte[] bytes(String path, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(path.startsWith("http") ? path : DriverKartUserApplication.SERVER_URL + path).openConnection();
        if (body != null) {
            connection.setDoOutput(true);
            if (body.startsWith("{")) connection.setRequestProperty("Content-Type", "application/json");
            connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return in.readAllBytes();
        }
    }

    /** The stand-in's JSON reply to a GET (body null) or a POST of a form or JSON body. */
    public static JSONObject http(String path, String body) throws Exception {
        return new JSONObject(new String(bytes(path, body), StandardCharsets.UTF_8));
    }

    /** A new unique 10-digit mobile number. */
    public static String mobile() {
        return String.format("7%09d", (System.currentTimeMillis() / 10 + serial++) % 1_000_000_000L);
    }

    /** The OTP the stand-in's SMS gateway last sent to the mobile. */
    public static String otpSent(String mobile) throws Exception {
        return http("debug/sms?mobno=" + mobile, null).getString("text").replaceAll(".*\\D", "");
    }

    /** A new account "Asha" with home and office addresses, registered at the stand-in through its OTP endpoints. */
    public static JSONObject account() throws Exception {
        String number = mobile();
        http("user/generateotp?otptype=2&mobno=" + number, null);
        http("user/validateotp?otptype=2&mobno=" + number + "&otp=" + otpSent(number), null);
        return http("user/register", "otpverified=1&login_by=manual&first_name=Asha&email=asha" + number + "%40mail.example&phone=" + number
                + "&homeaddress=Banjara%20Hills,%20Hyderabad&officeaddress=Hitech%20City,%20Hyderabad");
    }

    /** A new account stored as a login leaves it (prefs and the user row, through ParseContent). */
    public static JSONObject loggedIn() throws Exception {
        return loggedIn(account());
    }

    /** An account of the tests' seed (src/test/backend), logged in with its OTP and stored as the login leaves it. */
    public static JSONObject loggedIn(String seededMobile) throws Exception {
        http("user/generateotp?otptype=1&mobno=" + seededMobile, null);
        http("user/validateotp?otptype=1&mobno=" + seededMobile + "&otp=" + otpSent(seededMobile), null);
        return loggedIn(http("user/login", "otpverified=1&phone=" + seededMobile));
    }

    private static JSONObject loggedIn(JSONObject user) {
        ParseContent parse = new ParseContent(Robolectric.buildActivity(Activity.class).get());
        parse.isSuccessWithStoreId(user.toString());
        parse.parseUserAndStoreToDb(user.toString());
        new PreferenceHelper(app()).putFirstTime(true);
        return user;
    }

    /** The phone's GPS fix at lat,lng, as its location provider reports it. */
    public static void gps(double lat, double lng) {
        LocationManager lm = (LocationManager) app().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    /** The drawer item of the main screen; returns the screen it opens. */
    public static <T extends Activity> T drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigationView)).getMenu().performIdentifierAction(item, 0);
        return next(5000);
    }

    /** The app's start (location allowed) to the main screen, then its drawer item; returns the screen it opens. */
    public static <T extends Activity> T fromDrawer(int item) {
        allow(android.Manifest.permission.ACCESS_FINE_LOCATION, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        launch();
        return drawer(next(15000), item);
    }

    /** The text of the TextView id in an activity, dialog or view. */
    public static String text(Object in, int id) {
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** Waits for a showing dialog newer than before (null: any) that holds the view id (0: any); returns it. */
    public static Dialog dialog(Dialog before, int id) {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d != before && d.isShowing() && (id == 0 || d.findViewById(id) != null);
        }, 10000);
        return ShadowDialog.getLatestDialog();
    }
}
