package com.eltatra.app.models;

import java.util.List;

/**
 * totalCount is a string (sample "15"), so parse it before comparing it with completedList.size().
 */
public class MyTrips {

    /**
     * success : true
     * totalCount : 15
     * completedList : [{"tripstarttime":"01:43 PM","tripendtime":"03:45 PM","driverimage":"02","totalbill":"00","promovalue":"20.0","traveltime":"02:02(H:M)","lat":"0.0","lon":"0.0","trip_description":"00:00:00","trip_status":8,"payment_mode":"cash","requestid":27604,"type":"Later","walkerid":"435","tripyear":"2016","tripdatetime":"18 April 09:50 am","walletDetection":1,"triptimeonly":"09:50 am","tripdateonly":"18 April","trip_category":"Manual"}]
     */

    public boolean success;
    public String totalCount;
    public List<CompletedListEntity> completedList;

    /**
     * requestid arrives as a JSON number (27604) but is held as a String. traveltime reads like
     * "02:02(H:M)", with the unit suffix inside the string. tripdatetime has no year, which comes
     * separately in tripyear. trip_status and walletDetection are ints; a JSON null leaves them 0.
     */
    public static class CompletedListEntity {
        /**
         * tripstarttime : 01:43 PM
         * tripendtime : 03:45 PM
         * driverimage : 02
         * totalbill : 00
         * promovalue : 20.0
         * traveltime : 02:02(H:M)
         * lat : 0.0
         * lon : 0.0
         * trip_description : 00:00:00
         * trip_status : 8
         * payment_mode : cash
         * requestid : 27604
         * type : Later
         * walkerid : 435
         * tripyear : 2016
         * tripdatetime : 18 April 09:50 am
         * walletDetection : 1
         * triptimeonly : 09:50 am
         * tripdateonly : 18 April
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
        public int trip_status;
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
