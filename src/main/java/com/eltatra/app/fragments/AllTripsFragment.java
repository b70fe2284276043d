/*
 * Loads the user's trip history from the server in slices and shows it in a RecyclerView, or shows
 * an intro layout when there is nothing. onCreateView starts getAllTrips, whose reply fills
 * newList through setValueForFirstTime. On load-more, the fragment appends a null placeholder row
 * and waits 1.5 seconds. scrollWebservice then removes that row and, if more trips remain,
 * getNextPage fetches the next slice, which setValue appends. firstNode, lastNode and noOfTrips
 * carry the paging state between these calls.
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
import com.eltatra.app.adapters.AllTripsListAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.RetroClient;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.MyTrips;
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
 * Shows all of the user's trips in pages. getAllTrips loads the first page, and scrolling loads
 * each further page through scrollWebservice and getNextPage.
 */
public class AllTripsFragment extends Fragment implements View.OnClickListener {

    RecyclerView tripRecyclerView;
    /**
     * Holds only the latest slice from the server; newList is the accumulated list the adapter
     * shows.
     */
    List<MyTrips.CompletedListEntity> tripList = new ArrayList<>();
    AllTripsListAdapter allTripsadapter;
    TextView takeRideNowTextView;
    RelativeLayout introLayout;
    RelativeLayout pageLoading;
    ParseContent parseContent;
    Context context;
    /**
     * Given to the adapter in onCreateView; the fragment changes it in place and then notifies the
     * adapter of each change by position.
     */
    private List<MyTrips.CompletedListEntity> newList = new ArrayList<>();
    LinearLayoutManager mLayoutManager;
    PreferenceHelper preferenceHelper;
    Handler handler;

    /**
     * Total trip count from the first reply; scrollWebservice stops asking for slices once
     * firstNode reaches it.
     */
    int noOfTrips;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View allTripsView = inflater.inflate(R.layout.fragment_all_trips, container, false);
        tripRecyclerView = (RecyclerView) allTripsView.findViewById(R.id.tripRecyclerView);
        takeRideNowTextView = (TextView) allTripsView.findViewById(R.id.takeRideNowTextView);
        introLayout = (RelativeLayout) allTripsView.findViewById(R.id.introLayout);
        pageLoading = (RelativeLayout) allTripsView.findViewById(R.id.pageLoading);
        tripRecyclerView.setHasFixedSize(true);
        preferenceHelper = new PreferenceHelper(getActivity());
        mLayoutManager = new LinearLayoutManager(getActivity());
        tripRecyclerView.setLayoutManager(mLayoutManager);
        parseContent = new ParseContent(getActivity());
        takeRideNowTextView.setOnClickListener(this);
        context = getActivity();
        introLayout.setVisibility(View.GONE);
        // getAllTrips only enqueues the request, and Retrofit delivers the reply later on the main
        // thread, after the adapter below has been created and set.
        getAllTrips();

        allTripsadapter = new AllTripsListAdapter(newList, getActivity(), tripRecyclerView);
        tripRecyclerView.setAdapter(allTripsadapter);

        // Created on the main thread, so the delayed Runnable runs there and may touch the list
        // and its views.
        handler = new Handler();
        allTripsadapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                //add null , so the adapter will check view_type and show progress bar at bottom
                if (!newList.isEmpty()) {
                    newList.add(null);
                    allTripsadapter.notifyItemInserted(newList.size() - 1);
                    // The 1500 ms delay keeps the loading row on screen before scrollWebservice
                    // takes it out.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // remove progress view and request the next page, unless the user
                            // has left the fragment in the meantime
                            if (isAdded()) scrollWebservice();
                        }
                    }, 1500);
                }

            }
        });

        return allTripsView;
    }

    private void scrollWebservice() {

        // Drops the null loading row that onLoadMore put at the end.
        newList.remove(newList.size() - 1);
        allTripsadapter.notifyItemRemoved(newList.size());
        // The next request starts right after the trips already held: with 10 trips loaded the
        // offset sent is 10.
        firstNode = newList.size();
        lastNode = 10;

        // A further page is only requested once at least 10 trips are loaded and fewer than
        // totalCount. For example, with 10 loaded and a total of 25, the request goes out; with a
        // short first page of 7, or all 10 of 10, it does not.
        if (firstNode >= lastNode && firstNode < noOfTrips) {
            getNextPage();
        }

    }

    /**
     * Paging values shared by getAllTrips, scrollWebservice and getNextPage; each request sends
     * both as strings, with lastNode kept at 10.
     */
    int firstNode = 0, lastNode = 10;

    public void getNextPage() {

        // With no network only a toast is shown, and no slice is requested.
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {

            try {

                preferenceHelper = new PreferenceHelper(getActivity());
                // Same endpoint as getAllTrips; only the offset in firstNode differs.
                Call<MyTrips> call = RetroClient.getRetroClient().create(API.class).getAllTripsList(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_ALL_TYPE_ID),
                        String.valueOf(firstNode),
                        String.valueOf(lastNode));

                call.enqueue(new Callback<MyTrips>() {
                    @Override
                    public void onResponse(Call<MyTrips> call, Response<MyTrips> allTripsResponse) {
                        DriverKartAppUtils.removeCustomProgressDialog();
                        if (allTripsResponse.isSuccessful()) {
                            // Only a successful HTTP reply reaches setValue; other status codes
                            // leave the list as it is.
                            setValue(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyTrips> call, Throwable t) {
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });

            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }

    private void setValue(Response<MyTrips> allTripsResponse) {

        try {
            AppLog.Log("TAG", "All Trips tripList 2:" + allTripsResponse.body().completedList.size());
            if (allTripsResponse.body() != null && !allTripsResponse.body().completedList.isEmpty()) {

                // tripList is replaced with the new slice, so its size is the count just appended.
                tripList = allTripsResponse.body().completedList;
                introLayout.setVisibility(View.GONE);

                if (!tripList.isEmpty()) {
                    newList.addAll(tripList);
                }

                AppLog.Log("TAG", "All Trips tripList 2:" + newList.size());
                // The inserted range starts at the old size: with 10 trips held and a slice of 5,
                // the adapter is told about 5 items from position 10, that is positions 10 to 14.
                allTripsadapter.notifyItemRangeInserted(newList.size() - tripList.size(), tripList.size());
                allTripsadapter.setLoaded();

            } else if (!newList.isEmpty()) {
                allTripsadapter.notifyDataSetChanged();
                allTripsadapter.setLoaded();

            } else {
                // The intro appears only when the reply is empty and nothing was loaded before.
                introLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    public void getAllTrips() {
        // The first page starts at offset 0, also when the view is built again after scrolling.
        firstNode = 0;

        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {

            // The progress dialog is removed in both the success and the failure callback below.
            DriverKartAppUtils.showCustomProgressDialog(getActivity(),
                    getResources().getString(R.string.progress_getting_history), null, false);
            try {
                preferenceHelper = new PreferenceHelper(getActivity());
                Call<MyTrips> call = RetroClient.getRetroClient().create(API.class).getAllTripsList(preferenceHelper.getUserId(), String.valueOf(Const.Params.SERVEICE_ALL_TYPE_ID),
                        String.valueOf(firstNode),
                        String.valueOf(lastNode));

                call.enqueue(new Callback<MyTrips>() {
                    @Override
                    public void onResponse(Call<MyTrips> call, Response<MyTrips> allTripsResponse) {
                        DriverKartAppUtils.removeCustomProgressDialog();
                        if (allTripsResponse.isSuccessful()) {
                            setValueForFirstTime(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<MyTrips> call, Throwable t) {
                        DriverKartAppUtils.removeCustomProgressDialog();
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout, context);
                    }
                });

            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }


    private void setValueForFirstTime(Response<MyTrips> allTripsResponse) {

        try {
            // totalCount arrives as a string; a missing or non-numeric value throws here, and the
            // catch below leaves the list unchanged.
            noOfTrips = Integer.parseInt(allTripsResponse.body().totalCount);
            AppLog.Log("TAG", "All Trips tripList 1 :" + allTripsResponse.body().completedList.size());
            if (allTripsResponse.body() != null && !allTripsResponse.body().completedList.isEmpty()) {

                // Clearing first makes a repeated first load replace the list instead of appending
                // to it.
                newList.clear();
                introLayout.setVisibility(View.GONE);
                tripList = allTripsResponse.body().completedList;

                if (!tripList.isEmpty()) {
                    newList.addAll(tripList);
                }
                AppLog.Log("TAG", "All Trips newlist 1 :" + newList.size());
                // A full refresh, because the clear may have removed any number of rows before the
                // new ones were added.
                allTripsadapter.notifyDataSetChanged();
                allTripsadapter.setLoaded();

            } else if (!newList.isEmpty()) {
                allTripsadapter.notifyDataSetChanged();
                allTripsadapter.setLoaded();

            } else {
                introLayout.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }

    }


    @Override
    public void onClick(View view) {
        // Compared by reference because takeRideNowTextView is the only view registered with this
        // listener.
        if (view == takeRideNowTextView) {
            Intent i = new Intent(getActivity(), MainNavigationActivity.class);
            startActivity(i);
        }
    }
}
