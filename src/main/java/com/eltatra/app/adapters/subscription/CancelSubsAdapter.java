/*
 * Lists a subscription's trip history entries in a RecyclerView and opens SubsUpComingTripActivity
 * when a row is tapped. Each row reuses the trip_item_details layout to show the address, first
 * start time and status, with the status in red when it equals "Cancelled". A tap copies the
 * entry's fields into the adapter's single Bundle field, which is attached to the intent as
 * extras.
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
import com.eltatra.app.models.subscription.SubsCancelResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

public class CancelSubsAdapter extends RecyclerView.Adapter<CancelSubsAdapter.CancelViewHolder> {

    private Activity context;
    private List<SubsCancelResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subsInformation;
    /**
     * One Bundle is shared by every row's click listener. Each tap writes all of its keys again,
     * so the bundle always holds the values of the row tapped last.
     */
    private Bundle bundle = new Bundle();

    /**
     * Constructor declaration
     *
     * @param subOrderHistory
     * @param activity
     */
    public CancelSubsAdapter(List<SubsCancelResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subOrderHistory, FragmentActivity activity) {
        // The list is kept by reference, so clear() empties the caller's list too.
        subsInformation = subOrderHistory;
        context = activity;
    }

    @Override
    public CancelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.trip_item_details, parent, false);
        return new CancelViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CancelViewHolder tripViewHolder, int position) {

        try {
            // The click listener below uses this position as it was at bind time.
            final int pos = position;
            tripViewHolder.addressTextView.setText(subsInformation.get(pos).getAddress());
            tripViewHolder.tripCompletedTimeTxt.setText(subsInformation.get(pos).getRequestStartTime1());
            // setTextSize(float) is in scaled pixels, so the time text is 15sp on every row.
            tripViewHolder.tripCompletedTimeTxt.setTextSize(15);
            tripViewHolder.tripCompletedTimeformatTxt.setVisibility(View.GONE);
            tripViewHolder.statusTextView.setText(subsInformation.get(pos).getStatus());

            // Calling equals on the literal means a null status just falls through to status_color
            // instead of throwing. The match is exact and case-sensitive.
            if ("Cancelled".equals(subsInformation.get(pos).getStatus())) {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
            }

            tripViewHolder.tripItemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The tapped entry's fields are read at click time, so they reflect the list
                    // as it stands then.
                    String address = subsInformation.get(pos).getAddress();
                    String status = subsInformation.get(pos).getStatus();
                    String requestStartTime1 = subsInformation.get(pos).getRequestStartTime1();
                    String requestStartTime2 = subsInformation.get(pos).getRequestStartTime2();
                    int totalBill = subsInformation.get(pos).getTotalBill();
                    int requestId = subsInformation.get(pos).getRequestId();
                    int ownerId = subsInformation.get(pos).getOwnerId();
                    int subscriptionOrderId = subsInformation.get(pos).getSubscriptionOrderId();
                    String tripCancelReason = subsInformation.get(pos).getTripCancelReason();
                    String subBalanceHr = subsInformation.get(pos).getSubBalanceHr();
                    int bookingTripType = subsInformation.get(pos).getBookingTripType();
                    int UsageTripType = subsInformation.get(pos).getUsageTripType();
                    int pageNo = subsInformation.get(pos).getPageNo();
                    // These coordinates are fixed strings, the same for every row, and are not
                    // read from the entry. lon is stored under the key "log".
                    String lat = "13.025842";
                    String lon = "80.207338";
                    String tripStartTime = subsInformation.get(pos).getTripStartTime();
                    String tripEndTime = subsInformation.get(pos).getTripEndTime();
                    int tripType = subsInformation.get(pos).getType();
                    String tripTime = subsInformation.get(pos).getTravelTime();


                    // The keys are not the field names: the status string goes under
                    // "trip_status", and the two start times go under "tripdatetime" and
                    // "tripdateonly". Renaming a key changes what the started activity receives
                    // under it.
                    bundle.putString("address", address);
                    bundle.putString("trip_status", status);
                    bundle.putString("tripdatetime", requestStartTime1);
                    bundle.putString("tripdateonly", requestStartTime2);
                    bundle.putInt("totalbill", totalBill);
                    bundle.putInt("requestid", requestId);
                    bundle.putInt("ownerId", ownerId);
                    // Numeric fields go in as ints and text fields as Strings, so whoever reads
                    // these extras must use the matching getter type for each key.
                    bundle.putInt("suscriptionOrderId", subscriptionOrderId);
                    bundle.putString("balanceHrs", subBalanceHr);
                    bundle.putInt("bookingTripType", bookingTripType);
                    bundle.putInt("usageTripType", UsageTripType);
                    bundle.putInt("pageNo", pageNo);
                    bundle.putString("lat", lat);
                    bundle.putString("log", lon);
                    bundle.putString("tripStartTime", tripStartTime);
                    bundle.putString("tripEndTime", tripEndTime);
                    bundle.putInt("type", tripType);
                    bundle.putString("cancelReason", tripCancelReason);
                    bundle.putString("tripTime", tripTime);

                    // putExtras copies the bundle's entries into the intent when it is called, so
                    // later reuse of the bundle field does not change an intent already sent.
                    Intent tripIntent = new Intent(context, SubsUpComingTripActivity.class);
                    tripIntent.putExtras(bundle);
                    context.startActivity(tripIntent);
                }
            });
        } catch (Exception e) {
            // Any exception while binding or attaching the listener is logged through AppLog, and
            // the row is left partly filled.
            AppLog.handleException("dk", e);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of throwing, and an empty list also gives 0.
        return subsInformation == null || subsInformation.isEmpty() ? 0 : subsInformation.size();
    }

    /**
     * View Holder class
     */
    public class CancelViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt;
        TextView addressTextView;
        TextView tripCompletedTimeformatTxt;
        TextView tripCompletedMonthAndDateTxt;
        TextView statusTextView;
        RelativeLayout tripItemRL;

        public CancelViewHolder(View itemView) {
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

    /**
     * For clear the old data
     */
    public void clear() {
        // The list is emptied in place and the RecyclerView is told that all data changed, so it
        // redraws with no rows.
        subsInformation.clear();
        notifyDataSetChanged();
    }
}
