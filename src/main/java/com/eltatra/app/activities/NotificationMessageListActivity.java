/*
 * Fetches the current user's notification messages from the server and lists them, or shows a
 * no-messages text when none arrive. onCreate wires the toolbar back action and binds
 * NotificationListAdapter to the messageList field. It starts the request only when the network is
 * available. The Retrofit call runs asynchronously; its callback hides the loading overlay. A
 * successful HTTP response with a body goes to setValue, which appends the entries to the shared
 * list and refreshes the adapter.
 */
package com.eltatra.app.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.adapters.NotificationListAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.models.NotificationMessageResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NotificationMessageListActivity extends AppCompatActivity {

    RecyclerView messageListView;
    RelativeLayout pageLoading;
    /**
     * The adapter is given this same list object, so entries appended in setValue appear after
     * notifyDataSetChanged.
     */
    ArrayList<NotificationMessageResponse.MessageListEntity> messageList;
    NotificationListAdapter notificationListAdapter;
    PreferenceHelper preferenceHelper;
    TextView noMessageTV, titleTextView;
    Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notication_message_list);
        preferenceHelper = new PreferenceHelper(this);


        // Kept both locally and in mToolbar, which later anchors the error toast.
        Toolbar toolbar = mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getDelegate().getSupportActionBar() != null) {
            getDelegate().getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        messageListView = (RecyclerView) findViewById(R.id.messageNotificationList);
        pageLoading = (RelativeLayout) findViewById(R.id.pageLoading);

        noMessageTV = (TextView) findViewById(R.id.noMessageTV);
        messageList = new ArrayList<NotificationMessageResponse.MessageListEntity>();


        notificationListAdapter = new NotificationListAdapter(this, messageList);
        messageListView.setLayoutManager(new LinearLayoutManager(this));
        messageListView.setAdapter(notificationListAdapter);

        // When offline, only a toast is shown; the list and the no-message text keep their layout
        // defaults.
        if (DriverKartAppUtils.isNetworkAvailable(getApplicationContext())) {
            callNotificationMessageListWebService();
        } else {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), this);
        }
    }

    private void callNotificationMessageListWebService() {
        // The overlay is shown before the call and hidden at the start of both callbacks, so it
        // clears whether the request succeeds or fails.
        DriverKartAppUtils.showProgress(pageLoading, NotificationMessageListActivity.this, getResources().getString(R.string.loading));
        try {
            Retrofit retrofit = RetroClient.getRetroClient();
            API apiService = retrofit.create(API.class);


            // The request is keyed by the user id kept in PreferenceHelper.
            Call<NotificationMessageResponse> call = apiService.getNotificationMessageList(preferenceHelper.getUserId());


            // enqueue returns at once. Retrofit on Android delivers onResponse and onFailure on
            // the main thread, so the handlers may update views directly.
            call.enqueue(new Callback<NotificationMessageResponse>() {
                @Override
                public void onResponse(Call<NotificationMessageResponse> call, Response<NotificationMessageResponse> notificationMessageResponse) {
                    DriverKartAppUtils.hideProgress(pageLoading);
                    // A non-2xx status or an empty body only hides the overlay; no message or
                    // empty-state text appears.
                    if (notificationMessageResponse.isSuccessful() && notificationMessageResponse.body() != null) {
                        setValue(notificationMessageResponse);

                    }
                }

                @Override
                public void onFailure(Call<NotificationMessageResponse> call, Throwable t) {
                    DriverKartAppUtils.hideProgress(pageLoading);
                    t.getLocalizedMessage();
                    // Network or parsing failures show a generic error toast; the throwable's
                    // details are not shown.
                    DriverKartAppUtils.showErrorToast(mToolbar, NotificationMessageListActivity.this);
                }
            });
        }catch (Exception e){
            AppLog.handleException("dk",e);
        }
    }

    private void setValue(Response<NotificationMessageResponse> notificationMessageResponse) {

        try {
            // success is the server's own flag inside the body, separate from the HTTP status
            // checked in onResponse.
            if(notificationMessageResponse.body()!=null && notificationMessageResponse.body().success) {
                List<NotificationMessageResponse.MessageListEntity> notificationMessageList = notificationMessageResponse.body().messageList;

                // Entries are appended without clearing first, so each call adds to what is
                // already shown. A null messageList throws here, and the catch logs it and skips
                // the visibility update.
                for (NotificationMessageResponse.MessageListEntity i : notificationMessageList) {
                    messageList.add(i);
                }

            }else{
                // When the success flag is false, the server's error text is toasted. The
                // visibility logic below still runs, so an empty list shows the no-message text.
                DriverKartAppUtils.showToast(notificationMessageResponse.body().error,this);
            }
            // Example: three returned entries hide noMessageTV and show the list, while zero
            // entries do the reverse.
            if (!messageList.isEmpty()) {
                noMessageTV.setVisibility(View.GONE);
                messageListView.setVisibility(View.VISIBLE);
            } else {

                noMessageTV.setVisibility(View.VISIBLE);
                messageListView.setVisibility(View.GONE);
            }

            notificationListAdapter.notifyDataSetChanged();
        }catch (Exception e){
            AppLog.handleException("dk",e);
        }


    }
}
