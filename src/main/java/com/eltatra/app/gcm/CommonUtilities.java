/*
 * Sends a push message's text to the app's screens as a broadcast that carries the action and
 * extra key defined here.
 */
package com.eltatra.app.gcm;

import android.content.Context;
import android.content.Intent;

public final class CommonUtilities {

    public static final String DISPLAY_MESSAGE_ACTION = "com.eltatra.app.DISPLAY_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    /**
     * Broadcasts a push message to any screen listening for DISPLAY_MESSAGE_ACTION.
     */
    public static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        // setPackage keeps the broadcast inside this app.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
