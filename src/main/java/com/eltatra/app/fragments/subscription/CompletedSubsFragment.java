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
import com.eltatra.app.adapters.subscription.CompletedSubsAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.models.subscription.SubsCompletedResponse;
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
 * Fragment to display completed subscriptions.
 */
public class CompletedSubsFragment extends Fragment implements View.OnClickListener {


    TextView takeRideNowTextView;
    RelativeLayout noItemRL;

    /**
     * introLayout and noItemRL are both bound to R.id.introLayout, so changing either changes the
     * same view.
     */
    RelativeLayout introLayout;
    RecyclerView upComingTripRecyclerView;

    //Context
    Context context;

    //Swipe Layout
    SwipeRefreshLayout completedSwipeRefreshLayout;
    RelativeLayout pageLoading;

    //Class Ojects
    private List<SubsCompletedResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> upcomingList;
    List<SubsCompletedResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> newList;
    ParseContent parseContent;
    PreferenceHelper preferenceHelper;

    //Adapter
    CompletedSubsAdapter adapter;

    //Json object
    JSONObject jsonObject;

    //Linear manager
    LinearLayoutManager mLayoutManager;

    //Counts
    int scrollCount = 0;
    /**
     * The offset starts at 0 and grows by 10 per page. lastNode starts at 5, so the first page
     * load is triggered when row 4 is visible, then row 14, then row 24.
     */
    int firstNode = 0;
    int lastNode = 5;
    String subsId;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change.
     */
    public CompletedSubsFragment() {
    }

    /*
    ONCREATE
     */

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_completed_subs, container, false);
        findViewByIdAndInitialize(view);
        return view;
    }


    /*
    LOADS THE NEXT PAGE WHEN THE USER HAS SCROLLED TO THE LAST LOADED ITEM
     */
    private void scrollWebService(RecyclerView recyclerView, int scrollState) {
        // There is no try here. The caller in onScrolled wraps this call, and the cast holds
        // because that caller checks instanceof first.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();

        // This is non-zero only while dragging (1) or settling (2), so idle layout callbacks never
        // load a page.
        if (scrollState > RecyclerView.SCROLL_STATE_IDLE) {
            // Reaching the trigger row is enough: a fling or a tall screen may pass it between
            // two callbacks.
            if (lastVisibleItem >= lastNode - 1) {
                firstNode = firstNode + 10;
                lastNode = lastNode + 10;
                if (firstNode < lastNode) {
                    getCompletedFirstLoad();
                }
            }
        }
    }

    /*
    THIS METHOD CALLS THE WEBSERVICE TO LOAD A PAGE OF COMPLETED SUBSCRIPTIONS
     */
    private void getCompletedFirstLoad() {
        // The spinner set by the first-load runnable is cleared immediately, and pageLoading shows
        // progress for the call.
        completedSwipeRefreshLayout.setRefreshing(false);
        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {
            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageNotLoaded();
        } else {

            DriverKartAppUtils.showProgress(pageLoading, getActivity(), getResources().getString(R.string.progress_getting_history));
            try {
                setRequestParams();

                AppLog.Log("SUBS", "subscription completed params " + jsonObject.toString());

                RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());
                Call<SubsCompletedResponse> call = CustomRetrofit.getRetroClient().create(API.class).getSubscriptionCompletedHistory(
                        "", requestBody);
                // Retrofit runs these callbacks on the main thread, so the views can be updated
                // directly.
                call.enqueue(new Callback<SubsCompletedResponse>() {
                    @Override
                    public void onResponse(Call<SubsCompletedResponse> call, Response<SubsCompletedResponse> allTripsResponse) {
                        DriverKartAppUtils.hideProgress(pageLoading);
                        completedSwipeRefreshLayout.setRefreshing(false);

                        AppLog.Log("SUBS", "subscription completed response " + String.valueOf(allTripsResponse.body()));
                        // An unsuccessful HTTP status only hides the progress. The list and
                        // layouts keep their current state.
                        if (allTripsResponse.isSuccessful()) {
                            setValue(allTripsResponse);

                        } else {
                            pageNotLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubsCompletedResponse> call, Throwable t) {
                        completedSwipeRefreshLayout.setRefreshing(false);
                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        // introLayout is the same view as noItemRL and is used here only as the
                        // anchor for the error message.
                        DriverKartAppUtils.showErrorToast(introLayout, context);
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

        // This reuses the PreferenceHelper from findViewByIdAndInitialize rather than creating one
        // per request.
        JSONObject properties = new JSONObject();
        JSONObject targetItem = new JSONObject();
        try {
            jsonObject.put("msgType", 13);
            jsonObject.put("properties", properties);
            // put returns targetItem, so "targetItem" is overwritten on every line. It ends as a
            // single string containing all five keys.
            properties.put("targetItem", String.valueOf(targetItem.put("ownerId", preferenceHelper.getUserId())));
            properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", preferenceHelper.getSubscriptionId())));
            properties.put("targetItem", String.valueOf(targetItem.put("firstNode", String.valueOf(firstNode))));
            // The requested count is fixed at "10" and does not follow lastNode.
            properties.put("targetItem", String.valueOf(targetItem.put("lastNode", String.valueOf(10))));
            // type "0" is what separates this request from the cancelled-list request, which sends
            // "2".
            properties.put("targetItem", String.valueOf(targetItem.put("type", "0")));
        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }

    }

    /*
    THIS METHOD IS FOR SETTING THE VALUES OF THE WIDGETS FROM RESPONSE
     */
    private void setValue(Response<SubsCompletedResponse> allTripsResponse) {
        try {
            // Any status other than 5 with a non-null body counts as data. Otherwise the rows
            // already collected are rebound, or the empty layout is shown if there are none.
            if (allTripsResponse.body() != null && allTripsResponse.body().getRequestStatus() != 5) {
                // Only the first page (offset 0) may hide the list. Later pages keep earlier rows
                // visible.
                if (firstNode == 0) {
                    //On the first page, show the empty layout until results are found.
                    noItemRL.setVisibility(View.VISIBLE);
                    upComingTripRecyclerView.setVisibility(View.GONE);
                }
                //checking whether the response is null or not
                if (allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory() != null) {
                    noItemRL.setVisibility(View.GONE);
                    upComingTripRecyclerView.setVisibility(View.VISIBLE);
                    AppLog.Log("SUBS", "subscription onscrollCount response: " + scrollCount);
                    // upcomingList is replaced with each page, while newList keeps every page
                    // loaded so far.
                    upcomingList = allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory();
                    setValueInAdapter();
                }
            } else {
                // The rows already shown keep their adapter, so the list stays where it is.
                if (!newList.isEmpty()) {
                    if (upComingTripRecyclerView.getAdapter() == null) {
                        adapter = new CompletedSubsAdapter(newList, getActivity());
                        upComingTripRecyclerView.setAdapter(adapter);
                    }
                } else {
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
        // addAll appends the whole page in one step. An empty page adds nothing.
        if (!upcomingList.isEmpty()) {
            newList.addAll(upcomingList);
        }
        // The adapter is built once for the list view and wraps the accumulated newList, so a
        // further page is only notified (setValue) and the list keeps its place.
        if (upComingTripRecyclerView.getAdapter() == null) {
            adapter = new CompletedSubsAdapter(newList, getActivity());
            upComingTripRecyclerView.setAdapter(adapter);
        }

    }

    /*
    THIS METHODS FINDS ID OF THE WIDGETS AND INITIALIZING THEM
     */
    private void findViewByIdAndInitialize(View view) {

        introLayout = (RelativeLayout) view.findViewById(R.id.introLayout);
        takeRideNowTextView = (TextView) view.findViewById(R.id.takeRideNowTextView);
        upComingTripRecyclerView = (RecyclerView) view.findViewById(R.id.upComingTripRecyclerView);
        noItemRL = (RelativeLayout) view.findViewById(R.id.introLayout);

        // Recycler view initializing
        upComingTripRecyclerView.setHasFixedSize(true);
        // The empty layout starts hidden until the first response decides what to show.
        introLayout.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        upComingTripRecyclerView.setLayoutManager(mLayoutManager);

        preferenceHelper = new PreferenceHelper(getActivity());
        parseContent = new ParseContent(getActivity());
        // subsId comes from the hosting activity's intent extra "subsId". The request body takes
        // the subscription order id from PreferenceHelper.
        subsId = getActivity().getIntent().getStringExtra("subsId");
        takeRideNowTextView.setOnClickListener(this);

        context = getActivity();
        pageLoading = (RelativeLayout) view.findViewById(R.id.pageLoading);
        completedSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.upcoming_swipe_refresh_layout);

        completedSwipeRefreshLayout.setRefreshing(false);
        upcomingList = new ArrayList<>();
        newList = new ArrayList<>();
        // A view made again (the tab pager drops far tabs) loads from the first page again.
        firstNode = 0;
        lastNode = 5;
        preferenceHelper = new PreferenceHelper(getActivity());
        jsonObject = new JSONObject();


        // Refreshing only rebinds newList; with nothing loaded (the first load failed) it asks
        // for the first page again. The spinner is stopped in both branches.
        completedSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                completedSwipeRefreshLayout.setRefreshing(true);
                if (!newList.isEmpty()) {
                    adapter = new CompletedSubsAdapter(newList, getActivity());
                    upComingTripRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    completedSwipeRefreshLayout.setRefreshing(false);
                } else {
                    getCompletedFirstLoad();
                }
                completedSwipeRefreshLayout.setRefreshing(false);
            }
        });
        // The first load runs from a post so that it starts after the view is attached and the
        // refresh indicator can appear.
        completedSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                completedSwipeRefreshLayout.setRefreshing(true);
                getCompletedFirstLoad();
            }
        });

        upComingTripRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // This stores the latest scroll state, because onScrolled does not pass one to
            // scrollWebService.
            int scrollState;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                try {
                    if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                        scrollWebService(recyclerView, scrollState);
                    }
                }catch (Exception e){
                    AppLog.handleException("dk",e);
                }


            }
        });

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
}
