package com.zopim.android.sdk.api;

import android.util.Log;

import com.zopim.android.sdk.model.VisitorInfo;

/**
 * Stand-in for the Zopim chat SDK's ZopimChat: keeps the visitor info and logs it. No chat
 * service is reached.
 */
public final class ZopimChat {
    private static VisitorInfo visitorInfo;

    private ZopimChat() {
    }

    public static void setVisitorInfo(VisitorInfo info) {
        visitorInfo = info;
        Log.i("ZopimChat", "visitor " + info);
    }
}
