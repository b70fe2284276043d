/*
 * Lists upcoming subscription trip entries in a RecyclerView using the same trip_item_details row.
 * Tapping a row opens SubsUpComingTripActivity with that entry's details. Rows are inflated in
 * onCreateViewHolder and filled in onBindViewHolder, whose click listener hands the row position
 * to setData. setData loads the entry's fields into the reused bundle field and starts the
 * activity. The list is kept by reference, so clear affects the caller's list as well.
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
import com.eltatra.app.models.subscription.SubsUpcomingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

public class UpcomingListSubsAdapter extends RecyclerView.Adapter<UpcomingListSubsAdapter.UpComingViewHolder> {

    /**
     * The caller's list object, stored without copying. A null list is reported as zero items.
     */
    private List<SubsUpcomingResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subsInformation;
    private Activity context;

    /**
     * Shared by every click. Each call to setData overwrites all of its keys before the intent is
     * built, so no stale value from an earlier row remains.
     */
    private Bundle bundle = new Bundle();

    /**
     * Static nested holder that caches the row views found once at inflation. Unlike an inner
     * class, it keeps no reference to the adapter.
     */
    public static class UpComingViewHolder extends RecyclerView.ViewHolder {

        TextView tripCompletedTimeTxt;
        TextView addressTextView;
        TextView tripCompletedTimeformatTxt;
        TextView tripCompletedMonthAndDateTxt;
        TextView statusTextView;
        RelativeLayout tripItemRL;

        public UpComingViewHolder(View itemView) {
            super(itemView);

            tripCompletedTimeTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeTxt);

            addressTextView = (TextView) itemView.findViewById(R.id.addressTextView);

            tripCompletedTimeformatTxt = (TextView) itemView.findViewById(R.id.trip_completedTimeformatTxt);
            tripCompletedMonthAndDateTxt = (TextView) itemView.findViewById(R.id.trip_completed_month_and_dateTxt);

            statusTextView = (TextView) itemView.findViewById(R.id.statusTextView);

            tripItemRL = (RelativeLayout) itemView.findViewById(R.id.tripItemRL);

        }
    }

    public UpcomingListSubsAdapter(List<SubsUpcomingResponse.ResultsBean.TripHistoryBean.SubOrderHistoryBean> subOrderHistory, FragmentActivity activity) {
        subsInformation = subOrderHistory;
        context = activity;
    }

    @Override
    public int getItemCount() {
        // Null and empty both yield 0; otherwise the list size, for example 5 for five entries.
        return (subsInformation != null && !subsInformation.isEmpty()) ? subsInformation.size() : 0;
    }

    @Override
    public UpComingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Passing false leaves attaching the row to RecyclerView. The parent supplies only the
        // layout params.
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.trip_item_details, viewGroup, false);
        return new UpComingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UpComingViewHolder tripViewHolder, final int position) {
        // Exceptions during binding, for example an out-of-range position, are logged through
        // AppLog.handleException with tag "dk" instead of crashing. The row stays partly filled.
        try {
            tripViewHolder.addressTextView.setText(subsInformation.get(position).getAddress());

            tripViewHolder.tripCompletedTimeTxt.setText(subsInformation.get(position).getRequestStartTime1());
            // The size is in scaled pixels, so 15sp.
            tripViewHolder.tripCompletedTimeTxt.setTextSize(15);

            // The time text alone carries the start time, so the format view is removed from
            // layout.
            tripViewHolder.tripCompletedTimeformatTxt.setVisibility(View.GONE);

            tripViewHolder.statusTextView.setText(subsInformation.get(position).getStatus());
            // Only an exact "Pending" gets status_color. Every other value, including null because
            // the literal is compared first, is shown in red.
            if ("Pending".equals(subsInformation.get(position).getStatus())) {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
            } else {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
            }

            // The click handler keeps the position passed to this bind. Rebinding the row installs
            // a new listener.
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
     * Collects each field of the entry at pos under the key names shown, then starts the detail
     * activity. Because it runs outside the bind try block, an invalid pos throws from the click.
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
        // These coordinates are constant strings sent unchanged for every entry, not values taken
        // from the list.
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

        // The extras go to the same SubsUpComingTripActivity, under the same keys, that the
        // completed list uses.
        Intent tripIntent = new Intent(context, SubsUpComingTripActivity.class);
        tripIntent.putExtras(bundle);
        context.startActivity(tripIntent);
    }


    /**
     * Removes every entry from the list passed to the constructor and redraws. The caller's list
     * is emptied too, and a null list causes a NullPointerException.
     */
    public void clear() {
        subsInformation.clear();
        notifyDataSetChanged();
    }


}
