/*
 * Delegates to DriverKartAppUtils.isNetworkAvailable, so both give the same answer.
 */
package com.eltatra.app.utils;

import android.content.Context;

public class ConnectionDetector {

    public static boolean isConnectingToInternet(Context context) {
        return DriverKartAppUtils.isNetworkAvailable(context);
    }
}
