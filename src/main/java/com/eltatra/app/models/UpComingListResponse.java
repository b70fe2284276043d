package com.eltatra.app.models;

import java.util.List;

public class UpComingListResponse {

    /**
     * success : true
     * totalCount : 5
     * completedList : [{"tripstarttime":"","tripendtime":"","totalbill":" 10.00","promovalue":"0.0","traveltime":"","lat":"66.1345999","lon":"53.7577928","address":"Chennai Airport (T1), Airport Meenambakkam, Meenambakkam, Chennai, Tamil Nadu 600027, India","trip_description":"","trip_status":3,"payment_mode":"cash","requestid":9842,"type":"Later","walkerid":"","tripyear":"2017","tripdatetime":"18 August 08:45 am","walletDetection":1,"triptimeonly":"08:45 am","tripdateonly":"18 August","trip_category":"Manual"}]
     */

    public boolean success;
    public String totalCount;
    public List<CompletedListEntity> completedList;

    /**
     * This entity has no promovalue field, so that key in the payload is dropped. totalbill may
     * carry a leading space (" 10.00"), so trim it before parsing. tripstarttime, tripendtime,
     * traveltime and walkerid arrive empty for upcoming trips, and trip_status is 3 in the sample.
     */
    public static class CompletedListEntity {
        /**
         * tripstarttime :
         * tripendtime :
         * totalbill :  10.00
         * promovalue : 0.0
         * traveltime :
         * lat : 66.1345999
         * lon : 53.7577928
         * address : Chennai Airport (T1), Airport Meenambakkam, Meenambakkam, Chennai, Tamil Nadu 600027, India
         * trip_description :
         * trip_status : 3
         * payment_mode : cash
         * requestid : 9842
         * type : Later
         * walkerid :
         * tripyear : 2017
         * tripdatetime : 18 August 08:45 am
         * walletDetection : 1
         * triptimeonly : 08:45 am
         * tripdateonly : 18 August
         * trip_category : Manual
         */

        public String tripstarttime;
        public String tripendtime;
        public String driverimage;
        public String drivername;
        public String totalbill;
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
