package com.eltatra.app.models;

import java.io.Serializable;
import java.util.List;

/**
 * Field names are the JSON keys. walletBalance and id hold numbers as strings (sample "0"), so
 * parse them before arithmetic.
 */
public class CheckInvoiceResponse {


    /**
     * success : true
     * forceflag : false
     * walletBalance : 0
     * tripendedflag : true
     * paymentflag : false
     * paymenttype : 0
     * subscription: 0
     * requestid: 1044
     * reviewscreen : 0
     * id : 0
     */


    public boolean success;
    public boolean forceflag;
    public boolean subscription;
    public String walletBalance;
    public boolean tripendedflag;
    public boolean paymentflag;
    public String paymenttype;
    public int reviewscreen;
    public String id;
    public int requestid;
    public boolean rating;
    /**
     * These lists are absent from the sample. When the server omits them they stay null, not
     * empty.
     */
    public List<CityListEntity> cityList;
    public List<RecentsearchEntity> recentsearch;

    /**
     * Coordinates and radius arrive as strings, e.g. meters "20000", latitude "12.97". Parse them
     * before any distance math.
     */
    public static class CityListEntity implements Serializable {
        /**
         * city_name : Hyderabad
         * id : 0001
         * latitude : 12.97
         * longitude : 80.50
         * meters : 20000
         */

        public String city_name;
        public String id;
        public String latitude;
        public String longitude;
        public String meters;

    }

    /**
     * lat and lon are strings such as "12.981940". Parse them before building a location.
     */
    public static class RecentsearchEntity {


        /**
         * recaddr : LeMeridien, 2, Infantry Rd, Ulsoor, Bengaluru, Benson Town, Bengaluru, Karnataka 560042, India
         * lon : 77.618482
         * lat : 12.981940
         */

        public String recaddr;
        public String lon;
        public String lat;

    }
}
