/*
 * Shows a list of trips as RecyclerView rows and opens a details screen for the trip a user taps.
 * Each row is filled from one TripsCompleted entry in the list passed to the constructor, with
 * time, date and address visible and the status text set but hidden. A tap calls setData, which
 * copies that entry's fields into a new model object and picks the target activity by trip_status:
 * status 7 goes to TripDetailsActivity, every other status goes to UpComingTripActivity.
 */
package com.eltatra.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.TripDetailsActivity;
import com.eltatra.app.activities.UpComingTripActivity;
import com.eltatra.app.models.TripsCompleted;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

/**
 * Class TripsCompletedAdapter.
 */
public class TripsCompletedAdapter extends RecyclerView.Adapter<TripsCompletedAdapter.UpComingViewHolder> {
    /**
     * Held by reference, not copied, so changes the caller makes to this list show up here;
     * getItemCount reads its size, so it must not be null.
     */
    private List<TripsCompleted> tripsCompletedList;
    /**
     * Used both to build the Intents and to start the activities, so it must be an Activity rather
     * than any Context.
     */
    Activity context;

    public TripsCompletedAdapter(List<TripsCompleted> tripsCompletedList, Activity activity) {
        this.tripsCompletedList = tripsCompletedList;
        context = activity;
    }

    @Override
    public int getItemCount() {
        return tripsCompletedList.size();
    }

    @Override
    public UpComingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to itself; attaching it
        // here as well would fail when the row is added.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.trip_item_details, viewGroup, false);

        return new UpComingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UpComingViewHolder tripViewHolder, final int position) {
        try {
            // The position is copied into a final local so the anonymous click listener can
            // capture it; a tap uses the position from the last bind of this row.
            final int pos = position;
            tripViewHolder.addressTextView.setText(tripsCompletedList.get(pos).address);
            tripViewHolder.tripCompletedTimeTxt.setText(tripsCompletedList.get(pos).triptimeonly);
            tripViewHolder.tripCompletedTimeformatTxt.setVisibility(View.GONE);
            // The time view and this view sit side by side, so a row reads as the time text
            // followed by " / " and the date text.
            tripViewHolder.tripCompletedMonthAndDateTxt.setText(" / " + tripsCompletedList.get(pos).tripdateonly);
            tripViewHolder.statusTextView.setText(tripsCompletedList.get(pos).trip_description);
            tripViewHolder.statusTextView.setVisibility(View.GONE);
            // A new listener replaces the old one on every bind, so a recycled row opens the trip
            // it now shows rather than the one it showed before.
            tripViewHolder.tripItemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setData(pos);
                }
            });
        } catch (Exception e) {
            // Any exception while filling the row is logged and swallowed, so the row stays on
            // screen only partly filled instead of crashing the list.
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Every field is read from the same list entry, and a new model object is built from them each
     * time. The "trip_completed" extra carries promo value and payment mode, while the
     * "tripDetails" extra carries neither.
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
            // Arguments are positional and most of them are Strings. TripsCompleted takes
            // traveltime right after lat, while UpComingResponse below takes it after tripYear, so
            // a swapped argument would compile and pass the wrong value.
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

    /**
     * Looks up each child view once per inflated row, so binding only sets text and visibility.
     */
    public static class UpComingViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt, addressTextView, tripCompletedTimeformatTxt, tripCompletedMonthAndDateTxt, statusTextView;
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
}
