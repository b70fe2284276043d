/*
 * Shows the user's upcoming trips in a paged RecyclerView over newList, following the
 * completed-trips steps with a few differences. getAllTrips resets the offset to 0 and is rerun by
 * onResume whenever the public static onResumeCalling flag has been set. The delayed load-more
 * runnable removes the null placeholder itself and does nothing when a reload has already dropped
 * it. Next pages are appended by setNextPageResponse with a full redraw, and an empty first result
 * clears held rows before showing the intro. onTaskCompleted only toggles the intro and list
 * visibility.
 */
package com.eltatra.app.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.adapters.UpcomingListAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.UpComingListResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.AsyncTaskCompleteListener;
import com.eltatra.app.webservice.ParseContent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class UpComingFragment extends Fragment implements AsyncTaskCompleteListener, View.OnClickListener {

    TextView takeRideNowTextView;
    RecyclerView upComingTripRecyclerView;
    RelativeLayout introLayout;
    PreferenceHelper preferenceHelper;
    ParseContent parseContent;
    /**
     * When true, the next onResume reloads the list; being static it is shared by every instance,
     * and the first one to resume clears it.
     */
    public static boolean onResumeCalling = false;
    Context context;
    UpcomingListAdapter adapter;
    RelativeLayout pageLoading;
    LinearLayoutManager mLayoutManager;
    Handler handler;
    int firstNode = 0;
    /**
     * Sent as the fourth request value and kept at 10; the load-more check also treats it as the
     * row count below which no next page is requested.
     */
    int lastNode = 10;
    /**
     * Total parsed from the first reply; while it is 0 no next page is requested.
     */
    public int noOfTrips;

    /**
     * The latest page received; onTaskCompleted checks it for emptiness.
     */
    private List<UpComingListResponse.CompletedListEntity> upcomingList = new ArrayList<>();
    /**
     * Rows shown by the adapter, changed in place and followed by a notify call, plus a trailing
     * null while a next-page load is pending.
     */
    private List<UpComingListResponse.CompletedListEntity> newList = new ArrayList<>();


    public UpComingFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_up_coming, container, false);
        introLayout = (RelativeLayout) view.findViewById(R.id.introLayout);
        takeRideNowTextView = (TextView) view.findViewById(R.id.takeRideNowTextView);
        upComingTripRecyclerView = (RecyclerView) view.findViewById(R.id.upComingTripRecyclerView);
        upComingTripRecyclerView.setHasFixedSize(true);
        introLayout.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        upComingTripRecyclerView.setLayoutManager(mLayoutManager);
        preferenceHelper = new PreferenceHelper(getActivity());
        parseContent = new ParseContent(getActivity());
        takeRideNowTextView.setOnClickListener(this);
        context = getActivity();
        pageLoading = (RelativeLayout) view.findViewById(R.id.pageLoading);
        // The request is only enqueued, so its callback runs on the main thread after the adapter
        // below has been assigned.
        getAllTrips();
        adapter = new UpcomingListAdapter(newList, getActivity(), upComingTripRecyclerView);
        upComingTripRecyclerView.setAdapter(adapter);
        handler = new Handler();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no rows held there is nothing to extend, so no placeholder or request is
                // made.
                if (!newList.isEmpty()) {
                    // A null row marks the pending load. The runnable below removes it, and only
                    // a reload in the meantime can have dropped it first.
                    newList.add(null);
                    adapter.notifyItemInserted(newList.size() - 1);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment the user has left in the meantime asks for nothing, and a
                            // reload in the meantime (setAllTripsResponse) has dropped the null row.
                            if (!isAdded() || !newList.remove(null)) return;
                            // remove(null) drops the first null, the trailing placeholder, so
                            // size() is its former index, e.g. 11 elements become 10 and index 10
                            // is reported removed.
                            adapter.notifyItemRemoved(newList.size());
                            firstNode = newList.size();
                            lastNode = 10;

                            // Example with noOfTrips 25: holding 10 rows requests offset 10 and
                            // holding 20 requests offset 20. With fewer than 10 rows held, or all
                            // noOfTrips held, nothing is requested.
                            if (firstNode >= lastNode && firstNode < noOfTrips) {
                                getNextPage();
                            }
                        }
                    }, 1500);
                }
            }
        });

        return view;
    }

    /**
     * onCreateView already loads once, so a resume reloads only when the flag was set after that.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (onResumeCalling) {
            onResumeCalling = false;
            getAllTrips();

        }
    }


    /**
     * The response text is only logged; for UPCOMING_HISTORY the intro shows when upcomingList,
     * the last page received, is empty and the list shows otherwise. Other service codes only hide
     * the loader.
     */
    @Override
    public void onTaskCompleted(String response, int serviceCode) {
        DriverKartAppUtils.hideProgress(pageLoading);
        switch (serviceCode) {

            case Const.ServiceCode.UPCOMING_HISTORY:
                AppLog.Log("TAG", "Upcoming Response :" + response);
                try {
                    if (!upcomingList.isEmpty()) {
                        introLayout.setVisibility(View.GONE);
                        upComingTripRecyclerView.setVisibility(View.VISIBLE);
                    } else {
                        introLayout.setVisibility(View.VISIBLE);
                        upComingTripRecyclerView.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    AppLog.handleException("DK", e);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the intro's take-ride text is handled; it opens MainNavigationActivity.
        if (v == takeRideNowTextView) {
            intent = new Intent(getActivity(), MainNavigationActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Requests the page at firstNode; a 2xx reply goes to setNextPageResponse, and a failure hides
     * pageLoading and shows an error toast. Without a network only a toast appears.
     */
    private void getNextPage() {
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {
            try {
                // A fresh PreferenceHelper supplies the user id for each request.
                preferenceHelper = new PreferenceHelper(getActivity());
                Call<UpComingListResponse> call = RetroClient.getRetroClient().create(API.class).getUpComingTrips(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_TYPE_ID), String.valueOf(firstNode), String.valueOf(lastNode));
                call.enqueue(new Callback<UpComingListResponse>() {
                    @Override
                    public void onResponse(Call<UpComingListResponse> call, Response<UpComingListResponse> allTripsResponse) {
                        pageLoading.setVisibility(View.GONE);
                        if (allTripsResponse.isSuccessful()) {
                            setNextPageResponse(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpComingListResponse> call, Throwable t) {
                        pageLoading.setVisibility(View.GONE);
                        String errorMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("DK", e);
            }
        }
    }

    /**
     * A null body is ignored. A non-empty page is appended and the whole list redrawn; an empty
     * page only refreshes and calls setLoaded when rows are held, and shows the intro when none
     * are.
     */
    private void setNextPageResponse(Response<UpComingListResponse> allTripsResponse) {
        try {
            if (allTripsResponse.body() != null) {
                AppLog.Log("TAG", "upcoming tripList size 2 :" + allTripsResponse.body().completedList.size());
                if (!allTripsResponse.body().completedList.isEmpty()) {
                    introLayout.setVisibility(View.GONE);
                    upcomingList = allTripsResponse.body().completedList;
                    setData(upcomingList);
                    // The full redraw covers the appended rows without computing their range.
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                    AppLog.Log("DK", "upcoming newlist size 2 : " + newList.size());
                } else {
                    if (!newList.isEmpty()) {
                        adapter.notifyDataSetChanged();
                        adapter.setLoaded();
                    } else {
                        introLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

    /**
     * Appends each element in order to newList without notifying the adapter, so every caller
     * notifies afterwards; an empty list appends nothing.
     */
    private void setData(List<UpComingListResponse.CompletedListEntity> upcomingList) {
        for (int i = 0; i < upcomingList.size(); i++) {
            newList.add(upcomingList.get(i));
        }

    }

    public void getAllTrips() {
        // The first page starts at offset 0, also when a reload follows scrolling.
        firstNode = 0;
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {
            // The overlay stays until the reply or failure callback hides it; a reply with a null
            // body reaches no row update.
            DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.progress_getting_history));
            try {
                preferenceHelper = new PreferenceHelper(getActivity());
                Call<UpComingListResponse> call = RetroClient.getRetroClient().create(API.class).getUpComingTrips(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_TYPE_ID), String.valueOf(firstNode), String.valueOf(lastNode));
                call.enqueue(new Callback<UpComingListResponse>() {
                    @Override
                    public void onResponse(Call<UpComingListResponse> call, Response<UpComingListResponse> allTripsResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        if (allTripsResponse.isSuccessful()) {
                            if (allTripsResponse.body() != null)
                                setAllTripsResponse(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<UpComingListResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        String errorMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("DK", e);
            }
        }
    }

    /**
     * Records noOfTrips, then replaces newList with the first page and redraws. Clearing newList
     * also drops a pending null placeholder, which the load-more runnable then finds missing.
     */
    private void setAllTripsResponse(Response<UpComingListResponse> allTripsResponse) {
        try {
            // parseInt runs first, so a non-numeric totalCount throws, leaves noOfTrips unchanged
            // and skips every list update below.
            noOfTrips = Integer.parseInt(allTripsResponse.body().totalCount);
            AppLog.Log("TAG", "upcoming tripList 1 :" + allTripsResponse.body().completedList.size());
            if (!allTripsResponse.body().completedList.isEmpty()) {
                introLayout.setVisibility(View.GONE);
                upcomingList = allTripsResponse.body().completedList;
                newList.clear();
                setData(upcomingList);
                AppLog.Log("DK", "upcoming newlist size 1 " + newList.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            } else {
                // No upcoming trips are left (e.g. all cancelled): rows of an earlier load go.
                if (!newList.isEmpty()) {
                    newList.clear();
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                }
                introLayout.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppLog.handleException("DK", e);
        }
    }

}
