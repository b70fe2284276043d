/*
 * Shows a paged list of upcoming trips in a RecyclerView and opens a trip's details when it is
 * tapped. The list mixes real entries with null entries: a null entry is drawn as a loading
 * spinner row, and any other entry as a trip row. When the layout manager is linear, the
 * constructor adds a scroll listener that calls the load-more listener once the last item becomes
 * visible. It then sets isLoading so no further request fires, and the caller must call setLoaded
 * after its page arrives before the next request can happen. Tapping a trip row whose status is 8,
 * or below 7, copies its fields into an UpComingResponse and starts UpComingTripActivity with it.
 */
package com.eltatra.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.UpComingTripActivity;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.UpComingListResponse;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

public class UpcomingListAdapter extends RecyclerView.Adapter {

    Activity context;
    /**
     * VIEW_ITEM marks a non-null entry (trip row) and VIEW_PROG marks a null entry (spinner row);
     * getItemViewType picks one and onCreateViewHolder inflates the matching layout.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    /**
     * Because the flag is static, every instance of this adapter shares it, so setLoaded on any
     * instance re-enables loading for all of them.
     */
    static boolean isLoading;

    private OnLoadMoreListener onLoadMoreListener;

    private List<UpComingListResponse.CompletedListEntity> driverInformation;

    /**
     * Constructor declaration
     *
     * @param driverInformation
     */
    public UpcomingListAdapter(List<UpComingListResponse.CompletedListEntity> driverInformation, Activity context, final RecyclerView upComingTripRecyclerView) {

        // The caller's list is kept by reference, so clear() and any change the caller makes act
        // on the same list.
        this.driverInformation = driverInformation;
        this.context = context;

        // The scroll listener is added only for a LinearLayoutManager; with any other layout
        // manager the load-more callback is never fired.
        if (upComingTripRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            upComingTripRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

                final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) upComingTripRecyclerView.getLayoutManager();

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                    int total = linearLayoutManager.getItemCount();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // The total > 0 guard matters because on an empty list
                    // findLastVisibleItemPosition returns RecyclerView.NO_POSITION (-1), which
                    // equals total - 1. Example: with 10 items, the request fires when the last
                    // visible position reaches 9, and only if no load is already pending.
                    if (!isLoading && total > 0 && (total - 1) == lastVisibleItemPosition) {
                        // Reached the last item: ask for the next page
                        if (onLoadMoreListener != null) {
                            onLoadMoreListener.onLoadMore();
                            // isLoading is set only when a listener exists, so without one the
                            // check repeats on every scroll and never locks.
                            isLoading = true;
                        }
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The count includes null placeholder entries, because each of them is drawn as a spinner
        // row.
        return driverInformation.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry marks the loading row that the caller appends while the next page is
        // fetched.
        return driverInformation.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trip_item_details, viewGroup, false);
            vh = new UpComingViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_loading, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof UpComingViewHolder) {

            // The click listener below uses this position as it was at bind time.
            final int pos = position;

            // Any exception while filling the row is logged through AppLog, and the row keeps
            // whatever views were set before the failure.
            try {
                ((UpComingViewHolder) holder).addressTextView.setText(driverInformation.get(pos).address);
                ((UpComingViewHolder) holder).tripCompletedTimeTxt.setText(driverInformation.get(pos).triptimeonly);
                ((UpComingViewHolder) holder).tripCompletedTimeformatTxt.setVisibility(View.GONE);
                ((UpComingViewHolder) holder).tripCompletedMonthAndDateTxt.setText(" / " + (driverInformation.get(pos).tripdateonly));
                ((UpComingViewHolder) holder).statusTextView.setText(driverInformation.get(pos).trip_description);
                // Status 8 turns the status text red; every other status uses status_color. A
                // recycled holder is always recolored, so no stale color carries over.
                if (driverInformation.get(pos).trip_status == 8) {
                    ((UpComingViewHolder) holder).statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    ((UpComingViewHolder) holder).statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
                }

                ((UpComingViewHolder) holder).tripItemRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setData(pos);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(255, 165, 0), android.graphics.PorterDuff.Mode.MULTIPLY);
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);

        }
    }


    /**
     * for item click
     *
     * @param pos
     */
    private void setData(int pos) {
        // Every field of the tapped entry is read here, even though only rows that pass the status
        // check below use them.
        String address = driverInformation.get(pos).address;
        String drivername = driverInformation.get(pos).drivername;
        String tripCategory = driverInformation.get(pos).trip_category;
        int tripStatus = driverInformation.get(pos).trip_status;
        String lon = driverInformation.get(pos).lon;
        String type = driverInformation.get(pos).type;
        String driverimage = driverInformation.get(pos).driverimage;
        String tripdatetime = driverInformation.get(pos).tripdatetime;
        String tripdateonly = driverInformation.get(pos).tripdateonly;
        String phone = driverInformation.get(pos).phone;
        String totalbill = driverInformation.get(pos).totalbill;
        String requestid = driverInformation.get(pos).requestid;
        String walkerid = driverInformation.get(pos).walkerid;
        String tripDescription = driverInformation.get(pos).trip_description;
        String triptimeonly = driverInformation.get(pos).triptimeonly;
        String lat = driverInformation.get(pos).lat;
        String tripStartTime = driverInformation.get(pos).tripstarttime;
        String tripEndTime = driverInformation.get(pos).tripendtime;
        String tripYear = driverInformation.get(pos).tripyear;
        String tripTime = driverInformation.get(pos).traveltime;
        int walletAmount = driverInformation.get(pos).walletDetection;
        // The details screen opens only for status 8 or for statuses 0 to 6. For example, a tap on
        // status 5 opens it, while a tap on 7 or on 9 does nothing.
        if (driverInformation.get(pos).trip_status == 8 || driverInformation.get(pos).trip_status < 7) {
            // The arguments are positional and must follow the UpComingResponse constructor's
            // order. tripCategory and walletAmount come last, even though they are read earlier.
            UpComingResponse upComingResponse = new UpComingResponse(address, drivername, tripStatus,
                    lon, type, driverimage, tripdatetime, tripdateonly, phone, totalbill, requestid,
                    walkerid, tripDescription, triptimeonly, lat, tripStartTime, tripEndTime, tripYear, tripTime, tripCategory, walletAmount);
            Intent tripIntent = new Intent(context, UpComingTripActivity.class);
            // putExtra accepts the object only as a Parcelable or Serializable, and
            // UpComingTripActivity receives it under the key "tripDetails".
            tripIntent.putExtra("tripDetails", upComingResponse);
            context.startActivity(tripIntent);
        }

    }

    /**
     * View Holder class
     */
    private class UpComingViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt;
        TextView addressTextView;
        TextView tripCompletedTimeformatTxt;
        TextView tripCompletedMonthAndDateTxt;
        TextView statusTextView;
        RelativeLayout tripItemRL;

        public UpComingViewHolder(View itemView) {
            super(itemView);

            // Each view is looked up once per holder, so binding a recycled row does not search
            // the layout again.
            tripCompletedTimeTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeTxt);
            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
            tripCompletedTimeformatTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeformatTxt);
            tripCompletedMonthAndDateTxt = (TextView) itemView.findViewById(R.id.trip_completed_month_and_dateTxt);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            tripItemRL = (RelativeLayout) itemView.findViewById(R.id.tripItemRL);

        }
    }

    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            // The spinner is forced visible when the holder is created, whatever its visibility in
            // the layout.
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For clear the old data
     */
    public void clear() {
        // The list is emptied in place without notifying the RecyclerView, so the caller must call
        // a notify method afterwards.
        driverInformation.clear();
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setLoaded() {
        // Reopens the scroll trigger once the requested page has been added.
        isLoading = false;
    }
}
