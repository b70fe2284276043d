/*
 * Shows a subscriber's active subscription orders in a ViewPager, one page per order. Each page
 * shows the order id, a trip type label with the expiry date, and the balance hours. The History
 * button opens HistoryActivity with the order id. The Schedule button sends an analytics event,
 * sets the static locationNotification flag and opens ScheduleActivity with the order's details.
 * Pages are inflated in instantiateItem and removed in destroyItem, and both of these and
 * isViewFromObject cast the page object to LinearLayout, so the layout's root must be a
 * LinearLayout.
 */
package com.eltatra.app.adapters.subscription;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eltatra.app.DriverKartUserApplication;
import com.eltatra.app.R;
import com.eltatra.app.activities.subscription.HistoryActivity;
import com.eltatra.app.activities.subscription.ScheduleActivity;
import com.eltatra.app.models.subscription.SubscrptionActiveResponse;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.List;

public class ActiveUserAdapter extends PagerAdapter {

    private Context context;
    private List<SubscrptionActiveResponse.ResultsBean.TripHistoryBean.SubOrderDetailsBean> activeUser;
    /**
     * Public and static, so it can be read through the class. This class only ever sets it to
     * true, on a Schedule tap.
     */
    public static boolean locationNotification = false;

    /**
     * Constructor declaration
     *
     * @param activeUser
     * @param context
     */
    public ActiveUserAdapter(List<SubscrptionActiveResponse.ResultsBean.TripHistoryBean.SubOrderDetailsBean> activeUser, Context context) {
        // The list is kept by reference, so clear() empties the caller's list too.
        this.activeUser = activeUser;
        this.context = context;
    }

    @Override
    public int getCount() {
        return activeUser.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key object returned by instantiateItem is the page view itself, so a plain identity
        // comparison matches a page to its key.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The page is inflated with attachToRoot set to false and then added to the container
        // explicitly below, so it is attached exactly once.
        View itemView = inflater.inflate(R.layout.active_user_layout, container, false);

        TextView subscriptionId = (TextView) itemView.findViewById(R.id.textview_subscription_id_active);
        TextView expiryDate = (TextView) itemView.findViewById(R.id.textview_expiry_active);
        TextView remainigHrs = (TextView) itemView.findViewById(R.id.textview_remaining_hrs_active);
        Button scheduleButton = (Button) itemView.findViewById(R.id.button_schedule_active);
        Button historyButton = (Button) itemView.findViewById(R.id.button_histroy_active);

        String tripTypeLabel;

        // Trip type 2 is one-way, as ScheduleActivity opens it and sends it. Every other value,
        // including unknown ones, gets the roundway label.
        if (activeUser.get(position).getTripType() == 2) {

            tripTypeLabel = context.getResources().getString(R.string.onway);

        } else {

            tripTypeLabel = context.getResources().getString(R.string.roundway);

        }

        // Each label is built from a string resource, a space and the order's value, and the trip
        // type label and expiry date share one line separated by " | ".
        subscriptionId.setText(context.getResources().getString(R.string.subscription_id) + " " + activeUser.get(position).getSubOrderId());
        expiryDate.setText(tripTypeLabel + " | " + context.getResources().getString(R.string.expiry_date) + " " + activeUser.get(position).getExpiryDate());
        remainigHrs.setText(context.getResources().getString(R.string.balance_hrs) + " " + activeUser.get(position).getBalanceHr());

        ((ViewPager) container).addView(itemView);

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // position is final so the listener can capture it; each page's button acts on the
                // order that page was built for.
                setScheduleBtnAction(position);

            }
        });

        historyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentHis = new Intent(context, HistoryActivity.class);
                // The order id is sent as a String under "subsId", the same key and form the
                // Schedule action uses.
                intentHis.putExtra("subsId", String.valueOf(activeUser.get(position).getSubOrderId()));
                context.startActivity(intentHis);
            }
        });

        return itemView;
    }

    private void setScheduleBtnAction(final int position) {

        // Get tracker.
        Tracker t = DriverKartUserApplication.getTracker(DriverKartUserApplication.TrackerName.APP_TRACKER);

        // The analytics event is sent before the flag is set and the activity starts, so every
        // Schedule tap is recorded even if the launch fails.
        t.send(new HitBuilders.EventBuilder()
                .setCategory("Sub_trip_schedule_initiate")
                .setAction("Sub_trip_schedule_click")
                .setLabel("Sub_trip_schedule_button")
                .build());

        locationNotification = true;

        Intent intent = new Intent(context, ScheduleActivity.class);
        // subsId is converted to a String, while the other extras keep their getter types, and
        // tripType keeps the numeric value tested in instantiateItem.
        intent.putExtra("subsId", String.valueOf(activeUser.get(position).getSubOrderId()));
        intent.putExtra("remainingHr", activeUser.get(position).getBalanceHr());
        intent.putExtra("expiryDate", activeUser.get(position).getExpiryDate());
        intent.putExtra("startDate", activeUser.get(position).getStartDate());
        intent.putExtra("cityName", activeUser.get(position).getCity());
        intent.putExtra("tripType", activeUser.get(position).getTripType());
        intent.putExtra("sCityId", activeUser.get(position).getCityId());
        context.startActivity(intent);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((LinearLayout) object);
    }

    /**
     * For clear list
     */
    public void clear() {

        activeUser.clear();

        // notifyDataSetChanged lets the ViewPager read the new count of zero.
        notifyDataSetChanged();
    }
}
