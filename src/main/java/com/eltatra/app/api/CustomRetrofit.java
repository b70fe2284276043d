package com.eltatra.app.api;

import com.eltatra.app.DriverKartUserApplication;

import retrofit2.Retrofit;

/**
 * Retrofit on the single subscription endpoint; callers post to it with @Url "".
 */
public class CustomRetrofit {

    private static Retrofit retrofit;

    public static synchronized Retrofit getRetroClient() {
        if (retrofit == null) {
            retrofit = RetroClient.build(DriverKartUserApplication.SERVER_URL + "subscription/");
        }
        return retrofit;
    }
}
