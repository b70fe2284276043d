package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for Google Play services' PendingResult. await() produces the result on the calling
 * thread; setResultCallback produces it on a background thread and delivers it on the main
 * thread. done(result) wraps a result that is already known (delivered on the main thread
 * without a background thread).
 */
public abstract class PendingResult<R extends Result> {

    public abstract R await();

    public R await(long time, TimeUnit unit) {
        return await();
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                deliver(await(), callback);
            }
        }).start();
    }

    public static <R extends Result> PendingResult<R> done(final R result) {
        return new PendingResult<R>() {
            @Override
            public R await() {
                return result;
            }

            @Override
            public void setResultCallback(ResultCallback<? super R> callback) {
                deliver(result, callback);
            }
        };
    }

    private static <R extends Result> void deliver(final R result,
                                                   final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
