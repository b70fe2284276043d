/*
 * Writes debug output to the Android log only while ISDEBUG is true. Log sends an info line, and
 * handleException sends an error line plus the stack trace.
 */
package com.eltatra.app.utils;

import android.util.Log;

@SuppressWarnings({"ResultOfMethodCallIgnored","unused"})
public class AppLog {

    public static final String TAG = "DK_User";
    private static final boolean ISDEBUG = true;

    public static void Log(String name, String message) {
        try {
            // String concatenation turns a null message into the text null before Log.i.
            if (ISDEBUG)
                Log.i(name, "" + message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void handleException(String title, Exception exception) {
        if (ISDEBUG) {
            // A null exception logs nothing.
            if (exception != null) {
                Log.e(title, "" + exception.getMessage());
                exception.printStackTrace();
            }
        }
    }
}
