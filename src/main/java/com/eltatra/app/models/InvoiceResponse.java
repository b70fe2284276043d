/*
 * Gson model of a trip invoice. Amounts, ids and the driver's details are strings, and an optional
 * subscription list describes package usage and collected totals.
 */
package com.eltatra.app.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class InvoiceResponse {


    /**
     * success : true
     * driverkart : 16833
     * hourinstring : 00:01:05
     * paymentmode : cash
     * payamount :  72.0
     * totalamount : 72
     * promovalue : null
     * driverid : 408
     * user_type : 0
     * walletDetection : null
     * driverimage :
     */

    public boolean success;
    public String driverkart;
    public String hourinstring;
    public String paymentmode;
    public String payamount;
    public String totalamount;
    /**
     * promovalue is an int, so a JSON null, as in the sample above, leaves it at 0 rather than
     * failing.
     */
    public int promovalue;
    /**
     * Kept as a String, so a JSON null arrives here as a Java null, not a number.
     */
    public String walletDetection;
    public int user_type;
    public String drivername;
    public String driverimage;
    public String driverid;
    public String discount;
    public List<SubscriptionBean> subscription;

    public static class SubscriptionBean {

        public String service_tax;
        public String balance_hours;
        /**
         * "package" is a Java keyword, so the JSON key is mapped to packageX. Renaming the field
         * is harmless as long as the annotation stays.
         */
        @SerializedName("package")
        public String packageX;
        public String extra_usage_amt;
        public String night;
        public String subscription_order_id;
        public String total_collect_amount;
        public String total_hrs;
        public String trip;
        public String totaltrip;
    }
}
