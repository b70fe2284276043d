/*
 * Shows upcoming trips as rows and opens UpComingTripActivity for a tapped trip when its status
 * allows it. Each row shows time, date, address and a status description. The status text is red
 * for status 8 and the normal status colour otherwise. The click handler copies the entry's fields
 * into a new UpComingResponse and sends it under the "tripDetails" extra.
 */
package com.eltatra.app.adapters;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eltatra.app.R;
import com.eltatra.app.activities.UpComingTripActivity;
import com.eltatra.app.models.UpComingResponse;
import com.eltatra.app.utils.AppLog;

import java.util.List;

/**
 * Class UpComingAdapter.
 */
public class UpComingAdapter extends RecyclerView.Adapter<UpComingAdapter.UpComingViewHolder> {
    /**
     * Held by reference from the constructor, and its size is the item count; each position maps
     * to one row.
     */
    private List<UpComingResponse> driverInformation;
    Activity context;

    public UpComingAdapter(List<UpComingResponse> driverInformation, Activity activity) {
        this.driverInformation = driverInformation;
        context = activity;
    }

    @Override
    public int getItemCount() {
        return driverInformation.size();
    }

    @Override
    public UpComingViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.trip_item_details, viewGroup, false);

        return new UpComingViewHolder(v);
    }

    @Override
    public void onBindViewHolder(UpComingViewHolder tripViewHolder, int position) {
        try {
            // Copied to a final local so the click listener can capture the position bound to this
            // row.
            final int pos = position;
            tripViewHolder.addressTextView.setText(driverInformation.get(pos).address);
            tripViewHolder.tripCompletedTimeTxt.setText(driverInformation.get(pos).triptimeonly);
            tripViewHolder.tripCompletedTimeformatTxt.setVisibility(View.GONE);
            // Combined with the time view, a row reads as the time text followed by " / " and the
            // date text.
            tripViewHolder.tripCompletedMonthAndDateTxt.setText(" / " + driverInformation.get(pos).tripdateonly);
            tripViewHolder.statusTextView.setText(driverInformation.get(pos).trip_description);
            // Both branches set a colour because row views are reused. Without the else branch, a
            // row that once showed status 8 would keep red text for a different trip.
            if (driverInformation.get(pos).trip_status == 8) {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.red));
            } else {
                tripViewHolder.statusTextView.setTextColor(ContextCompat.getColor(context, R.color.status_color));
            }
            // Replaced on every bind, so a recycled row acts on the trip it currently shows.
            tripViewHolder.tripItemRL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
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
                    // Only status 8 or any status below 7 opens the details screen. For example,
                    // status 5 or 8 opens it, while 7 or 9 makes the tap do nothing.
                    if (driverInformation.get(pos).trip_status == 8 || driverInformation.get(pos).trip_status < 7) {
                        // traveltime is passed after tripYear, matching the argument order used
                        // for UpComingResponse elsewhere; the arguments are positional Strings, so
                        // a reordering would still compile.
                        UpComingResponse upComingResponse = new UpComingResponse(address,
                                drivername, tripStatus, lon, type, driverimage, tripdatetime,
                                tripdateonly, phone, totalbill, requestid, walkerid, tripDescription, triptimeonly, lat, tripStartTime, tripEndTime, tripYear, tripTime, tripCategory, walletAmount);

                        Intent tripIntent = new Intent(context, UpComingTripActivity.class);
                        tripIntent.putExtra("tripDetails", upComingResponse);
                        context.startActivity(tripIntent);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while binding is logged and swallowed, so the row may stay partly
            // filled.
            AppLog.handleException("dk", e);
        }
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets text, colour and
     * visibility.
     */
    public static class UpComingViewHolder extends RecyclerView.ViewHolder {
        TextView tripCompletedTimeTxt, addressTextView, tripCompletedTimeformatTxt, tripCompletedMonthAndDateTxt, statusTextView;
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
}
