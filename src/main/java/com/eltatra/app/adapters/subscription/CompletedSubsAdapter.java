/*
 * Shows completed subscription trip entries in a RecyclerView, one trip_item_details row per
 * entry, and opens SubsUpComingTripActivity with that entry's details when a row is tapped. The
 * constructor stores the list and the activity. onCreateViewHolder inflates rows, and
 * onBindViewHolder fills in the address, start time and status. Each row's click listener calls
 * setData, which copies the entry's fields into the shared bundle field and starts the activity.
 * The adapter keeps the caller's list by reference, so clear empties that same list.
 */
package com.eltatra.app.adapters.subscription;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.subscription.SubsUpComingTripActivity;
import com.eltatra.app.models.subscription.SubsCompletedResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

public class CompletedSubsAdapter extends RecyclerView.Adapter<CompletedSubsAdapter.CompletedViewHolder> {

    /**
     * Holds the very list object the caller passed in, not a copy. It may be null, and
     * getItemCount treats null as empty.
     */
    private List<SubsCompletedResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subsInformation;
    private Activity context;

    /**
     * One bundle is reused for every click. setData rewrites every key it uses each time, so
     * values from a previously tapped row never carry into the next intent.
     */
    private Bundle bundle = new Bundle();

    /**
     * Looks up the row's views once per inflated row, so binding does not have to search the
     * layout again. Being a non-static inner class, each holder also keeps a reference to its
     * adapter.
     */
    public class CompletedViewHolder extends RecyclerView.ViewHolder {

        TextView tripCompletedTimeTxt;
        TextView addressTextView;
        TextView tripCompletedTimeformatTxt;
        TextView tripCompletedMonthAndDateTxt;
        TextView statusTextView;
        RelativeLayout tripItemRL;

        public CompletedViewHolder(View itemView) {
            super(itemView);

            tripCompletedTimeTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeTxt);

            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);

            tripCompletedTimeformatTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeformatTxt);
            tripCompletedMonthAndDateTxt = (TextView) itemView.findViewById(R.id.trip_completed_month_and_dateTxt);

            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);

            tripItemRL = (RelativeLayout) itemView.findViewById(R.id.tripItemRL);

        }
    }

    public CompletedSubsAdapter(List<SubsCompletedResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subOrderHistory, FragmentActivity activity) {
        subsInformation = subOrderHistory;
        context = activity;
    }

    @Override
    public CompletedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is passed
        // only so the row gets the right layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_item_details, parent, false);
        return new CompletedViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CompletedViewHolder tripViewHolder, final int position) {
        // Any exception while binding, such as an index beyond the list, is passed to
        // AppLog.handleException with tag "dk". The row then keeps whatever was set before the
        // failure.
        try {

            tripViewHolder.addressTextView.setText(subsInformation.get(position).getAddress());

            tripViewHolder.tripCompletedTimeTxt.setText(subsInformation.get(position).getRequestStartTime1());
            // setTextSize(float) uses scaled pixels, so this is 15sp.
            tripViewHolder.tripCompletedTimeTxt.setTextSize(15);

            // The start time is shown only in tripCompletedTimeTxt, so the separate format view is
            // hidden.
            tripViewHolder.tripCompletedTimeformatTxt.setVisibility(View.GONE);

            tripViewHolder.statusTextView.setText(subsInformation.get(position).getStatus());
            // Putting the literal first makes a null status fall to the else branch. The match is
            // exact and case-sensitive: "Completed" turns green, while "completed" or "Cancelled"
            // gets status_color.
            if ("Completed".equals(subsInformation.get(position).getStatus())) {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.green));
            } else {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
            }

            // The listener captures the position given at bind time, and each rebind of the row
            // replaces it.
            tripViewHolder.tripItemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setData(position);
                }
            });


        } catch (Exception e) {
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Reads every detail of the entry at pos, stores each under a fixed key in the shared bundle,
     * and launches the detail screen. There is no try block here, so an invalid pos throws out of
     * the click handler.
     */
    private void setData(int pos) {
        String address = subsInformation.get(pos).getAddress();
        String tripStatus = subsInformation.get(pos).getStatus();
        String tripdatetime = subsInformation.get(pos).getRequestStartTime1();
        String tripdateonly = subsInformation.get(pos).getRequestStartTime2();
        int totalbill = subsInformation.get(pos).getTotalBill();
        int requestid = subsInformation.get(pos).getRequestId();
        int ownerId = subsInformation.get(pos).getOwnerId();
        int suscriptionOrderId = subsInformation.get(pos).getSubscriptionOrderId();
        String cancelReason = subsInformation.get(pos).getTripCancelReason();
        String balanceHrs = subsInformation.get(pos).getSubBalanceHr();
        int bookingTripType = subsInformation.get(pos).getBookingTripType();
        int usageTripType = subsInformation.get(pos).getUsageTripType();
        int pageNo = subsInformation.get(pos).getPageNo();
        // lat and log are fixed strings, the same for every row, and are not read from the entry.
        String lat = "13.025842";
        String log = "80.207338";
        String tripStartTime = subsInformation.get(pos).getTripStartTime();
        String tripEndTime = subsInformation.get(pos).getTripEndTime();
        int type = subsInformation.get(pos).getType();
        String tripTime = subsInformation.get(pos).getTravelTime();

        bundle.putString("address", address);
        bundle.putString("trip_status", tripStatus);
        bundle.putString("tripdatetime", tripdatetime);
        bundle.putString("tripdateonly", tripdateonly);
        bundle.putInt("totalbill", totalbill);
        bundle.putInt("requestid", requestid);
        bundle.putInt("ownerId", ownerId);
        bundle.putInt("suscriptionOrderId", suscriptionOrderId);
        bundle.putString("balanceHrs", balanceHrs);
        bundle.putInt("bookingTripType", bookingTripType);
        bundle.putInt("usageTripType", usageTripType);
        bundle.putInt("pageNo", pageNo);
        bundle.putString("lat", lat);
        bundle.putString("log", log);
        bundle.putString("tripStartTime", tripStartTime);
        bundle.putString("tripEndTime", tripEndTime);
        bundle.putInt("type", type);
        bundle.putString("cancelReason", cancelReason);
        bundle.putString("tripTime", tripTime);

        // Completed entries open the same SubsUpComingTripActivity, with the same keys, as the
        // upcoming list does.
        Intent tripIntent = new Intent(context, SubsUpComingTripActivity.class);
        tripIntent.putExtras(bundle);
        context.startActivity(tripIntent);
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null or empty list; a list of 3 entries gives 3.
        return (subsInformation != null && !subsInformation.isEmpty()) ? subsInformation.size() : 0;
    }

    /**
     * Empties the list given to the constructor, so the caller's list is emptied too, then redraws
     * every row. It throws NullPointerException if the adapter was built with a null list.
     */
    public void clear() {
        subsInformation.clear();
        notifyDataSetChanged();
    }


}
