/*
 * Keeps at most one static wake lock: acquire first calls release, then creates and acquires a new
 * lock, and release frees any held lock and clears the field, so repeated acquire calls do not
 * pile up locks.
 */
package com.eltatra.app;

import android.content.Context;
import android.os.PowerManager;

/**
 * Wakes the screen while a push message is handled.
 */
public abstract class WakeLocker {
    private static PowerManager.WakeLock wakeLock;

    @SuppressWarnings("deprecation")
    public static void acquire(Context context) {
        release();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP
                | PowerManager.ON_AFTER_RELEASE, "eltatra:WakeLock");
        wakeLock.acquire();
    }

    public static void release() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
