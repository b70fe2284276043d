package com.eltatra.app;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltatra.app.maputils.GPSTracker;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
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
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        installSigned();
        freshProcessState();
        try {
            Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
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
}
