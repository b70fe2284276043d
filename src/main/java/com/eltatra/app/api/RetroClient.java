/*
 * Builds the Retrofit instances that the app's API interfaces call through, and getRetroClient
 * lazily makes the one rooted at HOST_NAME. build is shared so that every base URL gets the same
 * client, the same main-thread callback executor and the same converter order.
 */
package com.eltatra.app.api;

import android.os.Handler;
import android.os.Looper;

import com.eltatra.app.DriverKartUserApplication;

import java.util.concurrent.Executor;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * Retrofit on the server root. Scalars comes before Gson so Call<String> gets the raw body;
 * callbacks are posted to the main looper.
 */
public class RetroClient {

    /**
     * One OkHttp client serves every Retrofit built here, so all of them share its connection pool
     * and dispatcher.
     */
    static final OkHttpClient CLIENT = new OkHttpClient();
    private static Retrofit retrofit;

    static final Executor MAIN_THREAD = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    };

    static Retrofit build(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(CLIENT)
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(ScalarsConverterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    /**
     * It is synchronized so that two threads cannot both see null and each build an instance.
     */
    public static synchronized Retrofit getRetroClient() {
        if (retrofit == null) {
            retrofit = build(DriverKartUserApplication.HOST_NAME);
        }
        return retrofit;
    }
}
