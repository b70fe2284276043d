/*
 * RecyclerView adapter for a paged trip list, where a null entry in the list is drawn as a spinner
 * row and any other entry as a trip row. A scroll listener calls onLoadMoreListener when the last
 * row comes into view and sets the static isLoading flag, which blocks further calls until
 * setLoaded. Tapping a trip copies its fields into a TripsCompleted when trip_status is 7, or into
 * an UpComingResponse otherwise, and starts the matching detail activity. The list belongs to the
 * caller and is used by reference, so changes made by either side show up in the other.
 */
package com.eltatra.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.app.FragmentActivity;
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
import com.eltatra.app.activities.TripDetailsActivity;
import com.eltatra.app.activities.UpComingTripActivity;
import com.eltatra.app.interfaces.OnLoadMoreListener;
import com.eltatra.app.models.MyTrips;
import com.eltatra.app.models.TripsCompleted;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

public class AllTripsListAdapter extends RecyclerView.Adapter {
    /**
     * View types returned by getItemViewType: VIEW_PROG for null entries and VIEW_ITEM for the
     * rest.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    private List<MyTrips.CompletedListEntity> bookedInformation;
    Activity context;
    /**
     * Static, so every instance of this adapter shares one flag: a load started by one list blocks
     * onLoadMore in any other until setLoaded is called.
     */
    public static boolean isLoading;
    private OnLoadMoreListener onLoadMoreListener;

    public AllTripsListAdapter(List<MyTrips.CompletedListEntity> history, FragmentActivity activity, final RecyclerView tripRecyclerView) {
        this.bookedInformation = history;
        this.context = activity;
        // The paging listener is added only when the layout manager is already set and is a
        // LinearLayoutManager or a subclass of it; otherwise onLoadMore is never called.
        if (tripRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Asks for the next page once the last item comes into view
            tripRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        // Captured once when the listener is created, so a layout manager set on
                        // the view later is not seen here.
                        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) tripRecyclerView
                                .getLayoutManager();

                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);

                            int totalItemCount = linearLayoutManager.getItemCount();
                            int lastVisibleItemPosition = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // With 10 items and the last visible position at 9, the condition
                            // holds and a load starts; the size check keeps an empty list from
                            // triggering one.
                            if (!isLoading
                                    && totalItemCount > 0
                                    && (totalItemCount - 1 == lastVisibleItemPosition)) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                    // The flag is raised only after onLoadMore returns, so a
                                    // listener that calls setLoaded from inside onLoadMore still
                                    // leaves isLoading true; with no listener set the flag is
                                    // never raised.
                                    isLoading = true;
                                }
                            }
                        }
                    });
        }
    }

    @Override
    public int getItemViewType(int position) {
        return bookedInformation.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    @Override
    public int getItemCount() {
        return bookedInformation.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        if (viewType == VIEW_ITEM) {
            // Inflated against the parent for layout params but not attached, as RecyclerView
            // attaches it itself.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trip_item_details, viewGroup, false);

            vh = new TripViewHolder(v);
        } else {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.history_loading, viewGroup, false);

            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof TripViewHolder) {
            // Any exception while filling the row is logged, leaving the row partly filled and
            // with no click handler.
            try {
                ((TripViewHolder) holder).addressTextView.setText(bookedInformation.get(position).address);
                ((TripViewHolder) holder).tripCompletedTimeTxt.setText(bookedInformation.get(position).triptimeonly);
                ((TripViewHolder) holder).tripCompletedTimeformatTxt.setVisibility(View.GONE);
                ((TripViewHolder) holder).tripCompletedMonthAndDateTxt.setText(" / " + bookedInformation.get(position).tripdateonly);
                ((TripViewHolder) holder).statusTextView.setText(bookedInformation.get(position).trip_description);

                // Status 7 is also the value setData checks to open TripDetailsActivity; 8 is
                // shown in red and every other status in the default status color.
                if (bookedInformation.get(position).trip_status == 7) {
                    ((TripViewHolder) holder).statusTextView.setTextColor(ContextCompat.getColor(context, R.color.green));
                } else if (bookedInformation.get(position).trip_status == 8) {
                    ((TripViewHolder) holder).statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
                } else {
                    ((TripViewHolder) holder).statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
                }

                ((TripViewHolder) holder).tripItemRL.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        setData(position);
                    }
                });
            } catch (Exception e) {
                AppLog.handleException("dk", e);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(255, 165, 0), PorterDuff.Mode.MULTIPLY);
        }
    }

    /**
     * Reads every field of the entry at pos and wraps them in the model that the target activity
     * expects; both constructors are positional, and they differ in order: TripsCompleted takes
     * tripTime before the start and end times and also takes promoValue and paymentType, while
     * UpComingResponse takes tripTime after tripYear and has neither.
     */
    private void setData(int pos) {
        String address, drivername, tripCategory, lon, type, driverimage, tripdatetime, tripdateonly, phone, requestid, walkerid, totalbill,
                tripDescription, triptimeonly, lat, tripTime, tripStartTime, tripEndTime, tripYear, promoValue, paymentType;
        int tripStatus;


        address = bookedInformation.get(pos).address;
        drivername = bookedInformation.get(pos).drivername;
        tripCategory = bookedInformation.get(pos).trip_category;
        tripStatus = bookedInformation.get(pos).trip_status;
        lon = bookedInformation.get(pos).lon;
        type = bookedInformation.get(pos).type;
        driverimage = bookedInformation.get(pos).driverimage;
        tripdatetime = bookedInformation.get(pos).tripdatetime;
        tripdateonly = bookedInformation.get(pos).tripdateonly;
        phone = bookedInformation.get(pos).phone;
        requestid = bookedInformation.get(pos).requestid;
        walkerid = bookedInformation.get(pos).walkerid;
        totalbill = bookedInformation.get(pos).totalbill;
        tripDescription = bookedInformation.get(pos).trip_description;
        triptimeonly = bookedInformation.get(pos).triptimeonly;
        lat = bookedInformation.get(pos).lat;
        tripTime = bookedInformation.get(pos).traveltime;
        tripStartTime = bookedInformation.get(pos).tripstarttime;
        tripEndTime = bookedInformation.get(pos).tripendtime;
        tripYear = bookedInformation.get(pos).tripyear;
        promoValue = bookedInformation.get(pos).promovalue;
        paymentType = bookedInformation.get(pos).payment_mode;
        // walletDetection is an int and is passed as the last argument to both constructors.
        int walletAmount = bookedInformation.get(pos).walletDetection;

        if (bookedInformation.get(pos).trip_status == 7) {
            TripsCompleted tripsCompleted = new TripsCompleted(address, drivername, tripStatus, lon,
                    type, driverimage, tripdatetime, tripdateonly, phone, totalbill, requestid, walkerid,
                    tripDescription, triptimeonly, lat, tripTime, tripStartTime, tripEndTime, tripYear,
                    promoValue, paymentType, tripCategory,walletAmount);
            Intent tripIntent = new Intent(context, TripDetailsActivity.class);
            // Each branch uses its own extra key: "trip_completed" here and "tripDetails" for the
            // UpComingResponse below.
            tripIntent.putExtra("trip_completed", tripsCompleted);
            context.startActivity(tripIntent);
        } else {
            UpComingResponse upComingResponse = new UpComingResponse(address, drivername, tripStatus, lon,
                    type, driverimage, tripdatetime, tripdateonly, phone, totalbill, requestid, walkerid,
                    tripDescription, triptimeonly, lat, tripStartTime, tripEndTime, tripYear, tripTime, tripCategory,walletAmount);
            Intent tripIntent = new Intent(context, UpComingTripActivity.class);
            tripIntent.putExtra("tripDetails", upComingResponse);
            context.startActivity(tripIntent);
        }
    }

    /**
     * Empties the caller's list in place without notifying the RecyclerView, so the caller has to
     * refresh the adapter afterwards; a null or empty list is left alone.
     */
    public void clear() {
        if (bookedInformation != null && !bookedInformation.isEmpty()) {
            bookedInformation.clear();
        }
    }

    /**
     * Looks up the row's text views and clickable container once per inflated view so binding can
     * reuse them.
     */
    public static class TripViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt, addressTextView, tripCompletedTimeformatTxt, tripCompletedMonthAndDateTxt, statusTextView;
        RelativeLayout tripItemRL;

        TripViewHolder(View v) {
            super(v);
            tripCompletedTimeTxt = (TextView) v.findViewById(R.id.trip_completedTimeTxt);
            addressTextView = (TextView) v.findViewById(R.id.addressTextView);
            tripCompletedTimeformatTxt = (TextView) v.findViewById(R.id.trip_completedTimeformatTxt);
            tripCompletedMonthAndDateTxt = (TextView) v.findViewById(R.id.trip_completed_month_and_dateTxt);
            statusTextView = (TextView) v.findViewById(R.id.statusTextView);
            tripItemRL = (RelativeLayout) v.findViewById(R.id.tripItemRL);

        }
    }

    public void setOnLoadMoreListener(
            OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Resets the shared flag so the next scroll to the end can call onLoadMore again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Holder for the spinner row that stands in for a null list entry.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        public ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }
}
