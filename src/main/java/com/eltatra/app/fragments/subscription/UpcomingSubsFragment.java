/*
 * Shows a subscription's upcoming trips in a list that loads from the server page by page as the
 * user scrolls. Each load posts a JSON request through Retrofit. The reply's sub-order history is
 * appended to newList, which the adapter wraps directly, so a later page needs only a change
 * notification. firstNode and lastNode form a scroll window: reaching the row just before lastNode
 * moves both by ten and asks for the next offset, and a load that fails steps them back. The first
 * page loads when the view is created, and a pull to refresh reuses rows already loaded. When
 * SubsUpComingTripActivity.canceled is set on resume, the first page is fetched again and replaces
 * the rows if it has any.
 */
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

import butterknife.ButterKnife;

import com.eltatra.app.R;
import com.eltatra.app.activities.subscription.SubsUpComingTripActivity;
import com.eltatra.app.activities.subscription.SubscriptionsActivity;
import com.eltatra.app.adapters.subscription.UpcomingListSubsAdapter;
import com.eltatra.app.api.API;
import com.eltatra.app.api.CustomRetrofit;
import com.eltatra.app.models.subscription.SubsUpcomingResponse;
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
 * Implements OnClickListener only for takeRideNowTextView, the one view registered with this
 * listener in onCreateView.
 */
public class UpcomingSubsFragment extends Fragment implements View.OnClickListener {

    LinearLayoutManager mLayoutManager;
    Context context;
    RelativeLayout introLayout;
    /**
     * Looked up by the same id as introLayout, so both fields point to one view: the empty-state
     * layout, hidden at start.
     */
    RelativeLayout noItemRL;
    RelativeLayout historyPageLoading;
    TextView takeRideNowTextView;
    UpcomingListSubsAdapter adapter;
    RelativeLayout pageLoading;
    ParseContent parseContent;
    /**
     * jsonObject carries the scroll-driven page requests and cancelJsonObject carries the reload
     * made from onResume. Both live across calls and have their keys overwritten on each build.
     */
    JSONObject jsonObject, cancelJsonObject;
    RecyclerView upComingTripRecyclerView;
    PreferenceHelper preferenceHelper;
    SwipeRefreshLayout completedSwipeRefreshLayout;
    /**
     * Holds only the most recent page from the server; setAdapter copies it into newList.
     */
    private List<SubsUpcomingResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> upcomingList;
    /**
     * Every row loaded so far, in arrival order; the adapter is built over this same list object.
     */
    List<SubsUpcomingResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> newList;

    String subsId;
    /**
     * firstNode is the offset sent with the next page request. lastNode only drives the local
     * scroll trigger and is never sent.
     */
    int scrollCount = 0, firstNode = 0, lastNode = 5;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_upcoming_subs, container, false);
        ButterKnife.bind(this, view);

        introLayout = (RelativeLayout) view.findViewById(R.id.introLayout);
        takeRideNowTextView = (TextView) view.findViewById(R.id.takeRideNowTextView);
        upComingTripRecyclerView = (RecyclerView) view.findViewById(R.id.upComingTripRecyclerView);
        noItemRL = (RelativeLayout) view.findViewById(R.id.introLayout);
        historyPageLoading = (RelativeLayout) view.findViewById(R.id.history_PageLoading);
        upComingTripRecyclerView.setHasFixedSize(true);
        introLayout.setVisibility(View.GONE);
        mLayoutManager = new LinearLayoutManager(getActivity());
        upComingTripRecyclerView.setLayoutManager(mLayoutManager);
        preferenceHelper = new PreferenceHelper(getActivity());
        parseContent = new ParseContent(getActivity());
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
        jsonObject = new JSONObject();
        cancelJsonObject = new JSONObject();



        // A pull to refresh only rebuilds the adapter from the items already loaded; with none
        // loaded (the first load failed) it asks for the first page again.
        completedSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                if (!newList.isEmpty()) {
                    adapter = new UpcomingListSubsAdapter(newList, getActivity());
                    upComingTripRecyclerView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    completedSwipeRefreshLayout.setRefreshing(false);
                } else {
                    getCompletedFirstLoad();
                }
                completedSwipeRefreshLayout.setRefreshing(false);
            }
        });

        // Posted so it runs after the view is attached and laid out, which is when the refresh
        // indicator can be shown.
        completedSwipeRefreshLayout.post(new Runnable() {
            @Override
            public void run() {
                completedSwipeRefreshLayout.setRefreshing(true);
                getCompletedFirstLoad();
            }
        });

        upComingTripRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            // Last state reported to onScrollStateChanged, which onScrolled reads so a page load
            // can start only while the list is moving.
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
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {
                    setScrollWebService(recyclerView,scrollState);
                }
                } catch (Exception e) {
                    // An error while checking the position is logged, and scrolling carries on.
                    AppLog.handleException("dk", e);
                }
            }
        });


        return view;
    }

    private void setScrollWebService(RecyclerView recyclerView, int scrollState){

        LinearLayoutManager  mLayoutManager =
                (LinearLayoutManager)recyclerView.getLayoutManager();

        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();


        // SCROLL_STATE_IDLE is 0, so this passes for dragging and settling. onScrolled also fires
        // after a plain layout pass, and that alone must not fetch a page.
        if (scrollState > RecyclerView.SCROLL_STATE_IDLE) {
            // The window starts at 0 to 5, so the first load fires once position 4 is reached
            // (a fling may pass it between callbacks). Then firstNode becomes 10 and lastNode 15,
            // and the next load waits for position 14.
            if(lastVisibleItemPosition >= lastNode - 1) {
                firstNode = firstNode + 10;
                lastNode = lastNode + 10;

                // Both bounds move by the same step, so this stays true once it starts true with 0
                // < 5.
                if (firstNode < lastNode) {
                    getCompletedFirstLoad();
                }
            }
        }
    }

    /**
     * Reloads the first page with the fixed offset from setCancelRequestParams and passes a
     * successful reply to setCancelValues. It never moves the scroll window itself; only a reply
     * with rows resets it, inside clearUpComingList.
     */
    public void getAllTrips() {

        completedSwipeRefreshLayout.setRefreshing(false);

        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {

            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
        } else {

            DriverKartAppUtils.showProgress(pageLoading, getActivity(),getResources().getString(R.string.progress_getting_history));

            try {

                // Rewrites cancelJsonObject in place before it is turned into the request body.
                setCancelRequestParams();

                AppLog.Log("SUBS", "subscription upcoming params " + cancelJsonObject.toString());


                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), cancelJsonObject.toString());

                Call<SubsUpcomingResponse> call =
                        CustomRetrofit.getRetroClient().create(API.class).getSubscriptionUpcomingHistory("", requestBody);

                call.enqueue(new Callback<SubsUpcomingResponse>() {
                    @Override
                    public void onResponse(Call<SubsUpcomingResponse> call, final Response<SubsUpcomingResponse> allTripsResponse) {

                        completedSwipeRefreshLayout.setRefreshing(false);

                        DriverKartAppUtils.hideProgress(pageLoading);

                        AppLog.Log("SUBS", "subscription upcoming response " + String.valueOf(allTripsResponse.body()));

                        // A non-2xx reply is dropped without a message, and the rows on screen
                        // stay as they were.
                        if (allTripsResponse.isSuccessful()) {
                            setCancelValues(allTripsResponse);
                        }
                    }

                    @Override
                    public void onFailure(Call<SubsUpcomingResponse> call, Throwable t) {
                        // Shows a generic error. The window is not rolled back because this
                        // request never advanced it.
                        completedSwipeRefreshLayout.setRefreshing(false);

                        DriverKartAppUtils.hideProgress(pageLoading);
                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout,context);
                    }
                });

            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }


    /**
     * Handles replies to getAllTrips. A usable body replaces the rows with the new page; request
     * status 5 or a null body goes to setEmptyLayout.
     */
    private void setCancelValues(Response<SubsUpcomingResponse> allTripsResponse) {
        try {
            if (allTripsResponse.body() != null && allTripsResponse.body().getRequestStatus() != 5) {
                // On the first window the empty-state layout shows first, and it is swapped for
                // the list only when history is present.
                if (firstNode == 0) {
                    noItemRL.setVisibility(View.VISIBLE);
                    upComingTripRecyclerView.setVisibility(View.GONE);
                }

                if (allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory() != null) {
                    noItemRL.setVisibility(View.GONE);
                    upComingTripRecyclerView.setVisibility(View.VISIBLE);

                    upcomingList = allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory();

                    // Replaces what was shown instead of appending, because this reply is always
                    // the first page.
                    clearUpComingList();
                }

            }  else {
                setEmptyLayout(allTripsResponse);
            }
            // Runs after every branch so the adapter redraws whatever newList now holds.
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }

    }

    /**
     * An empty page leaves the old rows and window untouched. Otherwise the old rows go and the
     * page is appended into the same list: with 25 rows shown, a reply of 10 leaves 10 rows and
     * the window back at 0 to 5.
     */
    private void clearUpComingList() {
        if (!upcomingList.isEmpty()){
            newList.clear();
            // The list holds the first page again, so paging starts over from it.
            firstNode = 0;
            lastNode = 5;
            setAdapter();
        }
    }

    /**
     * Reached on a null body or request status 5. With rows on screen, status 5 shows the
     * empty-state layout. With no rows, that layout is shown whatever the cause.
     */
    private void setEmptyLayout(Response<SubsUpcomingResponse> allTripsResponse) {
        if (!newList.isEmpty()) {
            if (allTripsResponse.body().getRequestStatus() == 5) {
                noItemRL.setVisibility(View.VISIBLE);
            } else {
                adapter = new UpcomingListSubsAdapter(newList, getActivity());
                upComingTripRecyclerView.setAdapter(adapter);
            }
        } else {
            noItemRL.setVisibility(View.VISIBLE);
        }
    }


    // targetItem is sent as the string form of the accumulated JSON object
    private void setCancelRequestParams() {
        preferenceHelper = new PreferenceHelper(getActivity());
        JSONObject targetItem;
        JSONObject properties;
        try {
            // Every key is put again on each call, so the shared object is overwritten rather than
            // grown.
            cancelJsonObject.put("msgType", 13);

            properties = new JSONObject();
            cancelJsonObject.put("properties", properties);

            targetItem = new JSONObject();
            // Each put replaces targetItem with the string of the object built so far. Only the
            // last one, after type is added, is what gets sent.
            properties.put("targetItem", String.valueOf(targetItem.put("ownerId", preferenceHelper.getUserId())));
            properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", preferenceHelper.getSubscriptionId())));
            properties.put("targetItem", String.valueOf(targetItem.put("firstNode", "0")));
            // Offset and lastNode are fixed here, so this request always asks for the first page,
            // whatever the scroll window holds.
            properties.put("targetItem", String.valueOf(targetItem.put("lastNode", "10")));
            properties.put("targetItem", String.valueOf(targetItem.put("type", "1")));


        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Same request shape as setCancelRequestParams, but firstNode follows the scroll window. After
     * one page step the body carries firstNode "10". lastNode is sent as "10" every time, whatever
     * the field holds.
     */
    private void setParams() {
        preferenceHelper = new PreferenceHelper(getActivity());
        JSONObject targetItem;
        JSONObject properties;
        try {
            jsonObject.put("msgType", 13);

            properties = new JSONObject();
            jsonObject.put("properties", properties);

            targetItem = new JSONObject();
            properties.put("targetItem", String.valueOf(targetItem.put("ownerId", preferenceHelper.getUserId())));
            properties.put("targetItem", String.valueOf(targetItem.put("subscriptionOrderId", preferenceHelper.getSubscriptionId())));
            properties.put("targetItem", String.valueOf(targetItem.put("firstNode", String.valueOf(firstNode))));
            properties.put("targetItem", String.valueOf(targetItem.put("lastNode", String.valueOf(10))));
            properties.put("targetItem", String.valueOf(targetItem.put("type", "1")));


        } catch (JSONException e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Serves the first page and every scroll-driven page, with the offset taken from firstNode
     * through setParams. No network, a non-2xx reply or a failed call each call pageNotLoaded so
     * the window steps back.
     */
    private void getCompletedFirstLoad() {

        // The pull-down spinner is cleared before loading and progress shows through pageLoading
        // instead, so the spinner turned on by the posted runnable is cleared at once.
        completedSwipeRefreshLayout.setRefreshing(false);

        if (!DriverKartAppUtils.isNetworkAvailable(getActivity())) {

            DriverKartAppUtils.showToast(getResources().getString(R.string.dialog_no_inter_message), getActivity());
            pageNotLoaded();
        } else {

            DriverKartAppUtils.showProgress(pageLoading, getActivity(),getResources().getString(R.string.progress_getting_history));

            try {

                setParams();

                AppLog.Log("SUBS", "subscription upcoming params " + jsonObject.toString());


                RequestBody requestBody =
                        RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonObject.toString());

                Call<SubsUpcomingResponse> call =
                        CustomRetrofit.getRetroClient().create(API.class).getSubscriptionUpcomingHistory("", requestBody);

                call.enqueue(new Callback<SubsUpcomingResponse>() {
                    @Override
                    public void onResponse(Call<SubsUpcomingResponse> call, final Response<SubsUpcomingResponse> allTripsResponse) {

                        DriverKartAppUtils.hideProgress(pageLoading);

                        completedSwipeRefreshLayout.setRefreshing(false);

                        AppLog.Log("SUBS", "subscription upcoming response " + String.valueOf(allTripsResponse.body()));

                        if (allTripsResponse.isSuccessful()) {
                            setValue(allTripsResponse);
                        } else {
                            pageNotLoaded();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubsUpcomingResponse> call, Throwable t) {
                        completedSwipeRefreshLayout.setRefreshing(false);

                        DriverKartAppUtils.hideProgress(pageLoading);

                        t.getLocalizedMessage();
                        DriverKartAppUtils.showErrorToast(introLayout,context);
                        pageNotLoaded();
                    }
                });

            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        }
    }

    /**
     * A further page that did not load is asked for again when its trigger row is reached again.
     */
    private void pageNotLoaded() {
        // Guarded so the first window never goes negative. With firstNode 10 and lastNode 15, a
        // failure brings back 0 and 5, and row 4 becomes the trigger again; at 0 and 5 nothing
        // changes.
        if (firstNode > 0) {
            firstNode = firstNode - 10;
            lastNode = lastNode - 10;
        }
    }


    /**
     * Handles replies to getCompletedFirstLoad. A usable body appends its rows. Request status 5
     * or a null body keeps the existing rows, or shows the empty-state layout when there are none.
     */
    private void setValue(Response<SubsUpcomingResponse> allTripsResponse) {
        try {
            if (allTripsResponse.body() != null && allTripsResponse.body().getRequestStatus() != 5) {
                if (firstNode == 0) {
                    noItemRL.setVisibility(View.VISIBLE);
                    upComingTripRecyclerView.setVisibility(View.GONE);
                }

                // A non-null but empty history still shows the list and hides the empty-state
                // layout.
                if (allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory() != null) {
                    noItemRL.setVisibility(View.GONE);
                    upComingTripRecyclerView.setVisibility(View.VISIBLE);

                    AppLog.Log("SUBS", "subscription onscrollCount response: "+ scrollCount);

                    upcomingList = allTripsResponse.body().getResults().getTripHistory().getSubOrderHistory();

                    setAdapter();

                }

            } else if (!newList.isEmpty()) {
                // The rows already shown keep their adapter, so the list stays where it is.
                if (upComingTripRecyclerView.getAdapter() == null) {
                    adapter = new UpcomingListSubsAdapter(newList, getActivity());
                    upComingTripRecyclerView.setAdapter(adapter);
                }
            } else {
                noItemRL.setVisibility(View.VISIBLE);
            }
            // Needed for appended rows, since setAdapter only creates the adapter and never
            // notifies it.
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * newList is the list the adapter renders, so items keep server order across pages. The
     * adapter is built once for the list view; later pages are only notified, so the list keeps
     * its place.
     */
    private void setAdapter() {
        // The adapter check sits inside the loop, so it runs only once a row exists; an empty page
        // creates no adapter.
        for (int i = 0; i < upcomingList.size(); i++) {
            newList.add(upcomingList.get(i));

            if (upComingTripRecyclerView.getAdapter() == null) {
                adapter = new UpcomingListSubsAdapter(newList, getActivity());
                upComingTripRecyclerView.setAdapter(adapter);
            }
            }
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is static and is cleared before the reload, so each time it is set causes one
        // reload.
        if (SubsUpComingTripActivity.canceled) {
            SubsUpComingTripActivity.canceled = false;
            getAllTrips();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == takeRideNowTextView) {
            Intent intent = new Intent(getActivity(), SubscriptionsActivity.class);
            startActivity(intent);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife binding made in onCreateView. The fields filled by findViewById
        // keep their views until onCreateView runs again.
        ButterKnife.unbind(this);
    }
}
