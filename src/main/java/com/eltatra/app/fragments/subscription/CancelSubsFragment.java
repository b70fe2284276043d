package com.eltatra.app.fragments.subscription;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.subscription.SubscriptionsActivity;
import com.eltatra.app.adapters.subscription.CancelSubsAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.models.subscription.SubsCancelResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to display cancelled subscriptions.
 */
public class CancelSubsFragment extends Fragment implements View.OnClickListener {


    TextView takeRideNowTextView;
    RecyclerView upComingTripRecyclerView;
    RelativeLayout noItemRL;

    //Context
    Context context;

    //Swipe Layout
    SwipeRefreshLayout completedSwipeRefreshLayout;
    RelativeLayout pageLoading;

    //Class Ojects
    private List<SubsCancelResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> upcomingList;
    List<SubsCancelResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> newList;
    ParseContent parseContent;
    PreferenceHelper preferenceHelper;

    //Adapter
    CancelSubsAdapter adapter;

    //Json object
    JSONObject jsonObject;

    //Linear manager
    LinearLayoutManager mLayoutManager;

    //Counts
    int scrollCount = 0;
    /**
     * firstNode is the offset sent with each request; lastNode only sets the scroll trigger. Both
     * step by 10 together. Example: they start at 0 and 5, reaching row 4 moves them to 10 and 15,
     * and the next trigger is row 14.
     */
    int firstNode = 0;
    int lastNode = 5;


    /**
     * Fragments need a public no-argument constructor so the system can recreate them. The adapter
     * is bound only once data arrives.
     */
    public CancelSubsFragment() {
        // Required empty public constructor
        adapter = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_cancel_subs, container, false);

        // Views must be bound first, because AddActionToWidgets attaches the click listener to
        // takeRideNowTextView.
        findViewByIdAndInitialize(view);
        AddActionToWidgets();

        return view;


    }

    /*
    LOADS THE NEXT PAGE WHEN THE USER HAS SCROLLED TO THE LAST LOADED ITEM
     */
    private void scrollWebservice(RecyclerView recyclerView, int scrollState) {

        try {
            // The cast holds because onScrolled only calls this when the layout manager is a
            // LinearLayoutManager.
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

            // RecyclerView scroll states are 0 idle, 1 dragging and 2 settling. Pages therefore
            // load only while the list is moving, not on layout passes.
            if (scrollState > RecyclerView.SCROLL_STATE_IDLE) {

                // With the starting values it fires once row 4 is reached, then 14, then 24, also
                // when a fling passes that row between two callbacks.
                if (lastVisibleItem >= lastNode - 1) {
                    firstNode = firstNode + 10;
                    lastNode = lastNode + 10;
                    if (firstNode < lastNode) {
                        getCompletedFirstLoad();
                    }
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /*
    THIS METHOD CALLS THE WEBSERVICE TO LOAD A PAGE OF CANCELLED SUBSCRIPTIONS
     */

    private void getCompletedFirstLoad() {
        // pageLoading is the progress indicator during the call, so the swipe spinner started by
        // the first-load runnable is cleared here.
        completedSwipeRefreshLayout.setRefreshing(false);
        // When offline, only a toast is shown and no request is sent.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageNotLoaded();
        } else {

            DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.progress_getting_history));
            try {
                // This refills the shared jsonObject field. put replaces existing keys, so each
                // page overwrites the previous parameters instead of adding to them.
                setRequestParams();

                AppLog.Log("SUBS", "subscription cancel params " + jsonObject.toString());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Call<SubsCancelResponse> call = CustomRetrofit.getRetroClient().create(API.class).getSubscriptionCancelHistory(
                        "", requestBody);
                // Retrofit delivers these callbacks on the main thread, so the views can be
                // changed directly.
                call.enqueue(new Callback<SubsCancelResponse>() {
                    @Override
                    public void onResponse(Call<SubsCancelResponse> call, Response<SubsCancelResponse> allTripsResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        completedSwipeRefreshLayout.setRefreshing(false);
                        AppLog.Log("SUBS", "subscription cancel response " + String.valueOf(allTripsResponse.body()));
                        // A non-2xx response hides the progress but leaves the list and the empty
                        // layout unchanged.
                        if (allTripsResponse.isSuccessful()) {
                            setValue(allTripsResponse);

                        } else {
                            pageNotLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubsCancelResponse> call, Throwable t) {
                        completedSwipeRefreshLayout.setRefreshing(false);
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(noItemRL, context);
                        pageNotLoaded();
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }

        }
    }

    /*
    A FURTHER PAGE THAT DID NOT LOAD IS ASKED FOR AGAIN WHEN ITS TRIGGER ROW IS REACHED AGAIN
     */
    private void pageNotLoaded() {
        if (firstNode > 0) {
            firstNode = firstNode - 10;
            lastNode = lastNode - 10;
        }
    }

    /*
    THIS METHOD BUILDS THE REQUEST PARAMETERS FOR THE WEBSERVICE
     */
    private void setRequestParams() {

        // A new PreferenceHelper is built for every request, so the user and subscription ids are
        // read fresh each time.
        preferenceHelper = new PreferenceHelper(getActivity());
        JSONObject properties = new JSONObject();
        JSONObject targetItem = new JSONObject();
        try {
            jsonObject.put("msgType", 13);
            jsonObject.put("properties", properties);
            // put returns targetItem itself, so each "targetItem" write replaces the last one
            // with the text of targetItem so far. After the final line it is one string holding
            // all five keys. On the second page that includes firstNode "10" and lastNode "10".
            properties.put("targetItem", String.valueOf(targetItem.put("ownerId", preferenceHelper.getUserId())));
            properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", preferenceHelper.getSubscriptionId())));
            properties.put("targetItem", String.valueOf(targetItem.put("firstNode", String.valueOf(firstNode))));
            // The count sent is always "10", whatever the lastNode field holds.
            properties.put("targetItem", String.valueOf(targetItem.put("lastNode", String.valueOf(10))));
            // type "2" is the only value that differs from the completed-list request, which sends
            // "0".
            properties.put("targetItem", String.valueOf(targetItem.put("type", "2")));
        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }

    }

    /*
    THIS METHODS FINDS ID OF THE WIDGETS AND INITIALIZING THEM
     */
    private void findViewByIdAndInitialize(View view) {

        takeRideNowTextView = (TextView) view.findViewById(R.id.takeRideNowTextView);
        upComingTripRecyclerView = (RecyclerView) view.findViewById(R.id.upComingTripRecyclerView);
        noItemRL = (RelativeLayout) view.findViewById(R.id.introLayout);

        // Recycler view initializing
        upComingTripRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getActivity());
        upComingTripRecyclerView.setLayoutManager(mLayoutManager);

        preferenceHelper = new PreferenceHelper(getActivity());
        parseContent = new ParseContent(getActivity());

        context = getActivity();
        pageLoading = (RelativeLayout) view.findViewById(R.id.pageLoading);
        completedSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.upcoming_swipe_refresh_layout);

        completedSwipeRefreshLayout.setRefreshing(false);
        upcomingList = new ArrayList<>();
        newList = new ArrayList<>();
        // A view made again (the tab pager drops far tabs) loads from the first page again.
        firstNode = 0;
        lastNode = 5;
        jsonObject = new JSONObject();


        // Pull-to-refresh only rebinds the rows already in newList; with none loaded (the first
        // load failed) it asks for the first page again. It stops the spinner in both branches.
        completedSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                completedSwipeRefreshLayout.setRefreshing(true);
                if (!newList.isEmpty()) {
                    adapter = new CancelSubsAdapter(newList, getActivity());
                    upComingTripRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    completedSwipeRefreshLayout.setRefreshing(false);
                } else {
                    getCompletedFirstLoad();
                }
                completedSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // Posting defers the first load until the view is attached, so setRefreshing(true) can
        // take effect. The load then turns the spinner off and shows pageLoading instead.
        completedSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                completedSwipeRefreshLayout.setRefreshing(true);
                getCompletedFirstLoad();
            }
        });

        upComingTripRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This holds the latest state from onScrollStateChanged, because onScrolled does not
            // receive a state.
            int scrollState;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager){
                    // if recycle view is scrolling then call the method to scroll
                    scrollWebservice(recyclerView, scrollState);
                }


            }
        });
    }

    /*
    THIS METHOD IS FOR ADDING CLICK OF THE ACTION OF THE WIDGETS
     */
    private void AddActionToWidgets() {

        takeRideNowTextView.setOnClickListener(CancelSubsFragment.this);

    }

    /*
    THIS METHOD IS FOR CLICK LISTENERS OF THE WIDGETS.
     */

    @Override
    public void onClick(View v) {
        if (v == takeRideNowTextView) {
            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
            startActivity(intent);

        }
    }


    private void setValue(Response<SubsCancelResponse> allTripsResponse) {

        try {
            // A body with any status other than 5 is treated as data. Status 5 or a missing body
            // falls back to rebinding what is already loaded.
            if (allTripsResponse.body() != null && allTripsResponse.body().getRequestStatus() != 5) {
                // firstNode is 0 only on the first page, so later pages never hide rows already
                // shown.
                if (firstNode == 0) {
                    //On the first page, show the empty layout until results are found.
                    noItemRL.setVisibility(View.VISIBLE);
                    upComingTripRecyclerView.setVisibility(View.GONE);

                }

                // A null history leaves the first-page empty layout visible. An empty, non-null
                // list hides it and shows an empty list.
                if (allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory() != null) {

                    noItemRL.setVisibility(View.GONE);
                    upComingTripRecyclerView.setVisibility(View.VISIBLE);
                    AppLog.Log("SUBS", "subscription onscrollCount response: " + scrollCount);
                    // upcomingList holds only the latest page, while newList accumulates the rows
                    // of every page.
                    upcomingList = allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory();
                    setValueInAdapter();
                }
            } else {
                // The rows already shown keep their adapter, so the list stays where it is.
                if (!newList.isEmpty()) {
                    if (upComingTripRecyclerView.getAdapter() == null) {
                        adapter = new CancelSubsAdapter(newList, getActivity());
                        upComingTripRecyclerView.setAdapter(adapter);
                    }
                } else {
                    //If the list is empty it displays the intro screen layout
                    noItemRL.setVisibility(View.VISIBLE);
                }

            }
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }


    /*
    SETTING VALUE IN THE ADAPTER
     */
    private void setValueInAdapter() {
        // Each row of the page is appended to newList. The adapter, built with the first row,
        // wraps that same list, so later pages only notify it (setValue) and the list keeps its
        // place. An empty page leaves the current adapter in place.
        for (int listCount = 0; listCount < upcomingList.size(); listCount++) {
            newList.add(upcomingList.get(listCount));
            if (upComingTripRecyclerView.getAdapter() == null) {
                adapter = new CancelSubsAdapter(newList, getActivity());
                upComingTripRecyclerView.setAdapter(adapter);
            }
        }
    }

}
