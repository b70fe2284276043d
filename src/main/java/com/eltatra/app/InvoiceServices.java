/*
 * Runs a polling loop as a started service. onStartCommand schedules the first poll only once, and
 * each poll sends the check-invoice request when the network is up and then schedules itself
 * again. onTaskCompleted reads the reply and may open a screen. The polling flag links these
 * steps: it stops repeated starts from creating a second loop, and it is cleared in onDestroy.
 * Opening a screen also calls stopSelf, which ends the loop.
 */
package com.eltatra.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.eltatra.app.activities.PaymentActivity;
import com.eltatra.app.activities.PaymentSubscriptionActivity;
import com.eltatra.app.activities.RideDetailsActivity;
import com.eltatra.app.activities.RideDetailsForSubscriptionActivity;
import com.eltatra.app.models.CheckInvoiceResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.HttpBackgroundRequest;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * Polls user/homescreen every 10 s (first poll 1 s after start) and stores the reply's flags as
 * PaymentActivity does. A trip that has ended unpaid (tripendedflag true, paymentflag false) opens
 * the payment screen; a paid trip with reviewscreen 1 opens the rating screen. subscription true
 * picks the subscription variant of either screen. Opening a screen stops the service; the screens
 * poll for themselves.
 */
public class InvoiceServices extends Service implements AsyncTaskCompleteListener {

    private static final String TAG = "InvoiceServices";
    private static final int POLL_INTERVAL = 10000;
    /**
     * Tied to the main looper, so poll runs on the UI thread and removeCallbacks in onDestroy
     * works on the same queue that holds the pending poll.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private PreferenceHelper preferenceHelper;
    /**
     * Set on the first onStartCommand and cleared in onDestroy; because Android calls
     * onStartCommand again for every startService, this flag keeps the loop from starting twice.
     */
    private boolean polling;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With no network the request is skipped, but the poll still schedules itself again,
            // so polling resumes once the network is back.
            if (DriverKartAppUtils.isNetworkAvailable(InvoiceServices.this)) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", Const.ServiceType.CHECK_INVOICE_AVAILABLE + "?ownerid=" + preferenceHelper.getUserId()
                        + "&apptype=User&versionno=" + preferenceHelper.getAppVersion());
                new HttpBackgroundRequest(map, Const.ServiceCode.CHECK_INVOICE_AVAILABLE, true, InvoiceServices.this);
            }
            // Scheduling again at the end keeps exactly one pending poll at a time, which lets one
            // removeCallbacks(poll) call cancel the loop.
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        preferenceHelper = new PreferenceHelper(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (!polling) {
            polling = true;
            handler.postDelayed(poll, 1000);
        }
        // START_STICKY asks the system to restart a killed service; the new instance starts with
        // polling false, so its onStartCommand starts the loop again.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        polling = false;
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onTaskCompleted(String result, int serviceCode) {
        // A reply arriving after the service was stopped is dropped.
        if (!polling || TextUtils.isEmpty(result)) {
            return;
        }
        try {
            CheckInvoiceResponse response = new Gson().fromJson(result, CheckInvoiceResponse.class);
            if (response == null || !response.success) {
                return;
            }
            // These flags are saved on every successful reply, even when no screen is opened.
            preferenceHelper.putLoginRequestId(response.requestid);
            preferenceHelper.putInvoiceScreenId(response.reviewscreen);
            preferenceHelper.putForceUpdate(response.forceflag);
            preferenceHelper.putTripEnded(response.tripendedflag);
            preferenceHelper.putIsPaid(response.paymentflag);
            preferenceHelper.putPaymentType(response.paymenttype);
            preferenceHelper.putRecentSearchList(new Gson().toJson(response.recentsearch));
            // An unpaid finished trip takes priority over rating: tripendedflag true, paymentflag
            // false and reviewscreen 1 opens the payment screen, not the rating screen.
            if (response.tripendedflag && !response.paymentflag) {
                openScreen(response.subscription ? PaymentSubscriptionActivity.class : PaymentActivity.class);
            } else if (response.paymentflag && response.reviewscreen == 1) {
                openScreen(response.subscription ? RideDetailsForSubscriptionActivity.class : RideDetailsActivity.class);
            }
        } catch (Exception e) {
            AppLog.handleException(TAG, e);
        }
    }

    private void openScreen(Class<?> screen) {
        Intent intent = new Intent(this, screen);
        // A Service has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        // stopSelf leads to onDestroy, which clears polling and removes the pending poll, so no
        // further requests are sent.
        stopSelf();
    }
}
