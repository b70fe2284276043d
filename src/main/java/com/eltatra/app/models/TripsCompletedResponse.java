package com.eltatra.app.models;

import java.util.List;

/**
 * totalCount and requestid hold numbers as strings, e.g. "33" and 160812. The sample's
 * walletDetection is null, which leaves the int field at 0.
 */
public class TripsCompletedResponse {


    /**
     * success : true
     * totalCount : 33
     * completedList : [{"tripstarttime":"08:25 PM","tripendtime":"09:26 PM","totalbill":"00","promovalue":"0.0","traveltime":"01:02(H:M)","address":"Chennai Port Area, Port Area, Chennai, Tamil Nadu 600001, India","trip_description":"00:00:00","trip_status":8,"payment_mode":"cash","requestid":160812,"type":"Later","walkerid":"213515","tripyear":"2017","tripdatetime":"12 August 05:45 pm","walletDetection":null,"triptimeonly":"05:45 pm","tripdateonly":"12 August","trip_category":"Manual"}]
     */

    public boolean success;
    public String totalCount;
    public List<CompletedListEntity> completedList;

    /**
     * lat, lon, driverimage, drivername and phone do not appear in the sample, so they stay null
     * when omitted. Completed rows in the sample have trip_status 8.
     */
    public static class CompletedListEntity {
        /**
         * tripstarttime : 08:25 PM
         * tripendtime : 09:26 PM
         * totalbill : 00
         * promovalue : 0.0
         * traveltime : 01:02(H:M)
         * address : Chennai Port Area, Port Area, Chennai, Tamil Nadu 600001, India
         * trip_description : 00:00:00
         * trip_status : 8
         * payment_mode : cash
         * requestid : 160812
         * type : Later
         * walkerid : 213515
         * tripyear : 2017
         * tripdatetime : 12 August 05:45 pm
         * walletDetection : null
         * triptimeonly : 05:45 pm
         * tripdateonly : 12 August
         * trip_category : Manual
         */

        public String tripstarttime;
        public String tripendtime;
        public String driverimage;
        public String drivername;
        public String totalbill;
        public String promovalue;
        public String traveltime;
        public String lat;
        public String lon;
        public String address;
        public String trip_description;
        public int  trip_status;
        public String payment_mode;
        public String requestid;
        public String type;
        public String walkerid;
        public String phone;
        public String tripyear;
        public String tripdatetime;
        public int walletDetection;
        public String triptimeonly;
        public String tripdateonly;
        public String trip_category;
    }
}
