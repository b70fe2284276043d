/*
 * Shows the completed trips of the user whose id PreferenceHelper holds, in a paged RecyclerView
 * whose adapter is built over newList. onCreateView requests the first page through getAllTrips.
 * Its reply replaces newList and stores the server's total in noOfTrips. When the adapter reports
 * a load-more, a null placeholder row is appended. 1.5 seconds later scrollWebservice removes it
 * and, when more trips exist, asks getNextPage for the rows after those held, and setValue appends
 * that page. An empty first result shows the intro layout, whose text opens
 * MainNavigationActivity.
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
import com.eltatra.app.adapters.TripsCompletedAdapter;
import com.eltatra.app.adapters.TripsCompletedListAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.TripsCompletedResponse;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.eltatra.app.webservice.ParseContent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link Fragment} subclass.
 */
public class CompletedFragment extends Fragment implements View.OnClickListener {


    TextView takeRideNowTextView;
    RecyclerView completedTripRecyclerView;
    /**
     * Holds the most recent page received by setValue; the adapter is built over newList, not this
     * list.
     */
    List<TripsCompletedResponse.CompletedListEntity> tripList;
    RelativeLayout introLayout;
    TripsCompletedAdapter tripsCompletedAdapter;
    PreferenceHelper preferenceHelper;
    Context context;
    ParseContent parseContent;
    TripsCompletedListAdapter adapter;
    Handler handler;
    /**
     * Rows shown by the adapter, in the order the server sent them, plus a trailing null while a
     * next-page load is pending; it is changed in place and each change is followed by a notify
     * call.
     */
    private List<TripsCompletedResponse.CompletedListEntity> newList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    RelativeLayout pageLoading;
    /**
     * Offset sent as the third request value: 0 for the first request, then the number of rows
     * held before each next page.
     */
    int firstNode = 0;
    /**
     * Sent as the fourth request value and kept at 10; scrollWebservice also treats it as the row
     * count below which no next page is requested.
     */
    int lastNode = 10;
    /**
     * Total parsed from the first reply; while it is 0, before that reply or after a failed parse,
     * scrollWebservice requests no further page.
     */
    int noOfTrips;

    public CompletedFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_completed, container, false);
        takeRideNowTextView = (TextView) view.findViewById(R.id.takeRideNowTextView);
        completedTripRecyclerView = (RecyclerView) view.findViewById(R.id.completedTripRecyclerView);
        completedTripRecyclerView.setHasFixedSize(true);
        introLayout = (RelativeLayout) view.findViewById(R.id.introLayout);
        mLayoutManager = new LinearLayoutManager(getActivity());
        completedTripRecyclerView.setLayoutManager(mLayoutManager);
        preferenceHelper = new PreferenceHelper(getActivity());
        parseContent = new ParseContent(getActivity());
        takeRideNowTextView.setOnClickListener(this);
        context = getActivity();
        tripList = new ArrayList<>();
        introLayout.setVisibility(View.GONE);
        pageLoading = (RelativeLayout) view.findViewById(R.id.pageLoading);
        // getAllTrips only enqueues the request, so its callback runs later on the main thread and
        // finds the adapter assigned below.
        getAllTrips();
        adapter = new TripsCompletedListAdapter(newList, getActivity(), completedTripRecyclerView);
        completedTripRecyclerView.setAdapter(adapter);
        handler = new Handler();
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // With no rows held there is nothing to extend, so no placeholder or request is
                // made.
                if (!newList.isEmpty()) {
                    // The null row is the loading placeholder; with 10 rows held it lands at index
                    // 10, which notifyItemInserted receives.
                    newList.add(null);
                    adapter.notifyItemInserted(newList.size() - 1);

                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // A fragment the user has left in the meantime asks for nothing.
                            if (isAdded()) scrollWebservice();
                        }
                    }, 1500);
                }
            }
        });
        return view;
    }

    /**
     * Removes the trailing placeholder, then requests the next page only when a full first page
     * arrived and rows remain on the server.
     */
    private void scrollWebservice() {
        newList.remove(newList.size() - 1);
        // After removing the last element, size() equals its former index, e.g. 11 elements become
        // 10 and index 10 is reported removed.
        adapter.notifyItemRemoved(newList.size());
        firstNode = newList.size();
        lastNode = 10;

        // Example with noOfTrips 25: holding 10 rows requests offset 10 and holding 20 requests
        // offset 20. With fewer than 10 rows held, or all noOfTrips held, nothing is requested.
        if (firstNode >= lastNode && firstNode < noOfTrips) {
            getNextPage();
        }
    }

    /**
     * Sends the current firstNode and lastNode; a 2xx reply goes to setValue, a failed call only
     * hides the loader, logs and shows an error toast. Without a network only a toast appears and
     * no rows change.
     */
    private void getNextPage() {
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {
            try {
                Call<TripsCompletedResponse> call = RetroClient.getRetroClient().create(API.class).getAllTrips(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_COMPLETED_TYPE_ID), String.valueOf(firstNode), String.valueOf(lastNode));
                call.enqueue(new Callback<TripsCompletedResponse>() {
                    @Override
                    public void onResponse(Call<TripsCompletedResponse> call, Response<TripsCompletedResponse> allTripsResponse) {
                        // The loader is hidden on every reply; a reply outside the 2xx range
                        // changes no rows.
                        DriverKartAppUtils.hideProgress(pageLoading);
                        if (allTripsResponse.isSuccessful()) {
                            setValue(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripsCompletedResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        String errorMessage = t.getLocalizedMessage();
                        AppLog.Log("dk", String.valueOf(t));
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }

    /**
     * Appends a page to newList. An empty page when rows are already held adds no row and calls
     * setLoaded so scrolling can trigger another load. When nothing is held, the intro is shown.
     */
    private void setValue(Response<TripsCompletedResponse> allTripsResponse) {
        try {
            AppLog.Log("TAG", "completed tripList  2:" + allTripsResponse.body().completedList.size());
            if (allTripsResponse.body() != null && !allTripsResponse.body().completedList.isEmpty()) {
                introLayout.setVisibility(View.GONE);
                tripList = allTripsResponse.body().completedList;
                if (!tripList.isEmpty())
                    newList.addAll(tripList);
                AppLog.Log("TAG", "completed tripList 2 :" + newList.size());
                // The range starts at the count before the append, e.g. 10 held plus a page of 10
                // gives 20 rows and inserts 10 from index 10.
                adapter.notifyItemRangeInserted(newList.size() - tripList.size(), tripList.size());
                adapter.setLoaded();
            } else {
                if (!newList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                } else {
                    introLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            // Any exception here, including one from a null body or list, is only logged.
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Requests the first page with the loading overlay shown until a reply or failure, using
     * firstNode and lastNode as they stand.
     */
    public void getAllTrips() {
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {
            DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.progress_getting_history));
            try {
                Call<TripsCompletedResponse> call = RetroClient.getRetroClient().create(API.class).getAllTrips(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_COMPLETED_TYPE_ID), String.valueOf(firstNode), String.valueOf(lastNode));
                call.enqueue(new Callback<TripsCompletedResponse>() {
                    @Override
                    public void onResponse(Call<TripsCompletedResponse> call, Response<TripsCompletedResponse> allTripsResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        if (allTripsResponse.isSuccessful()) {
                            setValueForFirstTime(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<TripsCompletedResponse> call, Throwable t) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        String errorMessage = t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }

    /**
     * Handles the first page: records noOfTrips, replaces newList with the page and redraws the
     * whole list. An empty page shows the intro when no rows are held, otherwise it only refreshes
     * and calls setLoaded.
     */
    private void setValueForFirstTime(Response<TripsCompletedResponse> allTripsResponse) {
        try {
            // parseInt runs first, so a non-numeric totalCount throws, leaves noOfTrips unchanged
            // and skips every list update below.
            noOfTrips = Integer.parseInt(allTripsResponse.body().totalCount);
            AppLog.Log("TAG", "completed tripList 1:" + allTripsResponse.body().completedList.size());
            if (allTripsResponse.body() != null && !allTripsResponse.body().completedList.isEmpty()) {
                introLayout.setVisibility(View.GONE);
                newList.clear();
                if (!allTripsResponse.body().completedList.isEmpty())
                    newList.addAll(allTripsResponse.body().completedList);
                AppLog.Log("TAG", "completed newList 1:" + newList.size());
                adapter.notifyDataSetChanged();
                adapter.setLoaded();
            } else {
                if (!newList.isEmpty()) {
                    adapter.notifyDataSetChanged();
                    adapter.setLoaded();
                } else {
                    introLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Only the intro's take-ride text is handled; other views do nothing.
        if (v == takeRideNowTextView) {
            intent = new Intent(getActivity(), MainNavigationActivity.class);
            startActivity(intent);
        }
    }
}
