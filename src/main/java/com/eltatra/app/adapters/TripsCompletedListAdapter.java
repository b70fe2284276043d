/*
 * Shows completed trips in pages, adding a loading row and asking for more data when the user
 * scrolls to the last item. A null entry in the backing list is drawn as a progress spinner and
 * any other entry as a trip row. The scroll listener calls OnLoadMoreListener.onLoadMore once,
 * sets the static isLoading flag, and stays quiet until setLoaded clears it. Tapping a trip row
 * goes through setData, which sends status 7 to TripDetailsActivity and every other status to
 * UpComingTripActivity.
 */
package com.eltatra.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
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
import com.eltatra.app.models.TripsCompleted;
import com.eltatra.app.models.TripsCompletedResponse;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

/**
 * Class represents TripsCompletedListAdapter.
 */
public class TripsCompletedListAdapter extends RecyclerView.Adapter {

    /**
     * getItemViewType returns these two values, and onCreateViewHolder uses them to choose which
     * layout to inflate.
     */
    private static final int VIEW_ITEM = 1;
    private static final int VIEW_PROG = 0;
    private List<TripsCompletedResponse.CompletedListEntity> tripsCompletedList;
    Activity context;

    private OnLoadMoreListener onLoadMoreListener;
    /**
     * Static, so a single flag is shared by every instance of this adapter in the process. It is
     * set in onScrolled and cleared only by setLoaded.
     */
    static boolean isLoading;

    public TripsCompletedListAdapter(List<TripsCompletedResponse.CompletedListEntity> tripsCompletedList, Activity activity,
                                     final RecyclerView completedTripRecyclerView) {
        this.tripsCompletedList = tripsCompletedList;
        context = activity;
        // The scroll listener is added only if a LinearLayoutManager is already set when the
        // adapter is built. Otherwise load-more never fires, so the RecyclerView needs its layout
        // manager before this constructor runs.
        if (completedTripRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {

            completedTripRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {

                        // The manager is cast once, when the listener is created, and the same
                        // instance is reused on every scroll event.
                        final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) completedTripRecyclerView
                                .getLayoutManager();

                        @Override
                        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            int total = linearLayoutManager.getItemCount();
                            int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                            // For example, with 10 items and item 9 as the last visible one, the
                            // test passes and a load is requested. With 0 items nothing fires, and
                            // while isLoading is true, further scrolling at the end is ignored.
                            if (!isLoading && total > 0 && (total - 1) == lastVisibleItemPosition) {
                                if (onLoadMoreListener != null) {
                                    onLoadMoreListener.onLoadMore();
                                    // The flag is set only when a listener exists, so without one,
                                    // scrolling never blocks later requests.
                                    isLoading = true;
                                }
                            }
                        }
                    });

        }
    }

    @Override
    public int getItemCount() {
        return tripsCompletedList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh;
        // Any value other than VIEW_ITEM falls through to the loading layout.
        if (viewType == VIEW_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.trip_item_details, viewGroup, false);
            vh = new UpComingViewHolder(v);

        } else {
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.history_loading, viewGroup, false);
            vh = new ProgressViewHolder(v);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final int pos = position;
        // The branch goes by the holder's class, which follows the view type. So a null entry
        // always reaches the progress branch and never has its fields read.
        if (holder instanceof UpComingViewHolder) {
            try {
                ((UpComingViewHolder) holder).addressTextView.setText(tripsCompletedList.get(pos).address);
                ((UpComingViewHolder) holder).tripCompletedTimeTxt.setText(tripsCompletedList.get(pos).triptimeonly);
                ((UpComingViewHolder) holder).tripCompletedTimeformatTxt.setVisibility(View.GONE);
                ((UpComingViewHolder) holder).tripCompletedMonthAndDateTxt.setText(" / " + tripsCompletedList.get(pos).tripdateonly);
                ((UpComingViewHolder) holder).statusTextView.setText(tripsCompletedList.get(pos).trip_description);
                ((UpComingViewHolder) holder).statusTextView.setVisibility(View.GONE);
                ((UpComingViewHolder) holder).tripItemRL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setData(pos);
                    }
                });
            } catch (Exception e) {
                // A failure while filling a trip row is logged and swallowed, leaving the row
                // partly filled.
                AppLog.handleException("dk", e);
            }
        } else {
            ((ProgressViewHolder) holder).progressBar.getIndeterminateDrawable().setColorFilter(Color.rgb(255, 165, 0), PorterDuff.Mode.MULTIPLY);
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    /**
     * This is the same mapping as a tap on a completed trip: the entry's fields are copied into a
     * new TripsCompleted or UpComingResponse depending on trip_status.
     */
    private void setData(int pos) {
        String address = tripsCompletedList.get(pos).address;
        String drivername = tripsCompletedList.get(pos).drivername;
        String tripCategory = tripsCompletedList.get(pos).trip_category;
        int tripStatus = tripsCompletedList.get(pos).trip_status;
        String lon = tripsCompletedList.get(pos).lon;
        String type = tripsCompletedList.get(pos).type;
        String driverimage = tripsCompletedList.get(pos).driverimage;
        String tripdatetime = tripsCompletedList.get(pos).tripdatetime;
        String tripdateonly = tripsCompletedList.get(pos).tripdateonly;
        String phone = tripsCompletedList.get(pos).phone;
        String requestid = tripsCompletedList.get(pos).requestid;
        String walkerid = tripsCompletedList.get(pos).walkerid;
        String totalbill = tripsCompletedList.get(pos).totalbill;
        String tripDescription = tripsCompletedList.get(pos).trip_description;
        String triptimeonly = tripsCompletedList.get(pos).triptimeonly;
        String lat = tripsCompletedList.get(pos).lat;
        String tripTime = tripsCompletedList.get(pos).traveltime;
        String tripStartTime = tripsCompletedList.get(pos).tripstarttime;
        String tripEndTime = tripsCompletedList.get(pos).tripendtime;
        String tripYear = tripsCompletedList.get(pos).tripyear;
        String promoValue = tripsCompletedList.get(pos).promovalue;
        String paymentType = tripsCompletedList.get(pos).payment_mode;
        int walletAmount = tripsCompletedList.get(pos).walletDetection;
        if (tripsCompletedList.get(pos).trip_status == 7) {
            // traveltime comes right after lat here but after tripYear in the UpComingResponse
            // call below. Both are positional String arguments, so the order must match each
            // constructor.
            TripsCompleted tripsCompleted = new TripsCompleted(address,
                    drivername, tripStatus, lon, type, driverimage, tripdatetime,
                    tripdateonly, phone, totalbill, requestid, walkerid, tripDescription, triptimeonly, lat, tripTime, tripStartTime, tripEndTime, tripYear, promoValue, paymentType, tripCategory, walletAmount);
            Intent tripIntent = new Intent(context, TripDetailsActivity.class);
            tripIntent.putExtra("trip_completed", tripsCompleted);
            context.startActivity(tripIntent);
        } else {
            UpComingResponse upComingResponse = new UpComingResponse(address,
                    drivername, tripStatus, lon, type, driverimage, tripdatetime,
                    tripdateonly, phone, totalbill, requestid, walkerid, tripDescription, triptimeonly, lat, tripStartTime, tripEndTime, tripYear, tripTime, tripCategory, walletAmount);
            Intent tripIntent = new Intent(context, UpComingTripActivity.class);
            tripIntent.putExtra("tripDetails", upComingResponse);
            context.startActivity(tripIntent);
        }

    }

    @Override
    public int getItemViewType(int position) {
        // Null marks the loading row. For example, with a list of three trips plus a null,
        // positions 0 to 2 are VIEW_ITEM and position 3 is VIEW_PROG.
        return tripsCompletedList.get(position) != null ? VIEW_ITEM : VIEW_PROG;
    }

    /**
     * Empties the list object the caller passed in, since the adapter holds that same reference.
     */
    public void clear() {
        tripsCompletedList.clear();
    }

    /**
     * If this is not set, reaching the end of the list never requests more data.
     */
    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public class UpComingViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt, addressTextView, tripCompletedTimeformatTxt,
                tripCompletedMonthAndDateTxt, statusTextView;
        RelativeLayout tripItemRL;

        UpComingViewHolder(View itemView) {
            super(itemView);
            tripCompletedTimeTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeTxt);
            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);
            tripCompletedTimeformatTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeformatTxt);
            tripCompletedMonthAndDateTxt = (TextView) itemView.findViewById(R.id.trip_completed_month_and_dateTxt);
            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);
            tripItemRL = (RelativeLayout) itemView.findViewById(R.id.tripItemRL);

        }
    }

    /**
     * Holds the spinner for a null entry and makes it visible as soon as the row is inflated.
     */
    private class ProgressViewHolder extends RecyclerView.ViewHolder {
        private ProgressBar progressBar;

        private ProgressViewHolder(View v) {
            super(v);
            progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the shared flag so the next scroll to the last item can request another page.
     */
    public void setLoaded() {
        isLoading = false;
    }
}
