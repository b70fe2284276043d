/*
 * Serializable record of one upcoming trip, filled through a positional constructor. It has no
 * promovalue or payment_mode fields, unlike TripsCompleted.
 */
package com.eltatra.app.models;

import java.io.Serializable;

public class UpComingResponse implements Serializable {


    /**
     * drivername :
     * driverimage :
     * totalbill :
     * promovalue : null
     * traveltime :
     * walletDetection : 2
     * requestid : 192989
     * walkerid :
     * tripdatetime : 31 August 05:10 pm
     * triptimeonly : 05:10 pm
     * trip_description :
     */

    public String drivername;
    public String driverimage;
    public String totalbill;
    public String traveltime;
    public String phone;
    public String lat;
    public String lon;
    public String address;
    public String requestid;
    public String walkerid;
    public String tripdatetime;
    public String triptimeonly;
    public String trip_description;
    public String tripyear;
    public String tripstarttime;
    public String tripendtime;
    public String type;
    public String trip_category;
    /**
     * trip_status is an int and third in the constructor, between drivername and lon.
     */
    public int trip_status;
    public String tripdateonly;
    /**
     * walletDetection is an int. The sample above shows 2, while promovalue appears there as null
     * and has no field in this class.
     */
    public int walletDetection;

    /**
     * traveltime comes after tripyear here, but in TripsCompleted it comes before tripstarttime.
     * Copying a call between the two constructors shifts String arguments without any compile
     * error.
     */
    public UpComingResponse(String address, String drivername, int trip_status, String lon, String type,
                            String driverimage, String tripdatetime, String tripdateonly, String phone,
                            String totalbill, String requestid, String walkerid, String trip_description,
                            String triptimeonly, String lat, String tripstarttime, String tripendtime,
                            String tripyear, String traveltime, String trip_category, int walletDetection) {
        this.address = address;
        this.drivername = drivername;
        this.trip_category = trip_category;
        this.trip_status = trip_status;
        this.lon = lon;
        this.type = type;
        this.driverimage = driverimage;
        this.tripdatetime = tripdatetime;
        this.tripdateonly = tripdateonly;
        this.phone = phone;
        this.totalbill = totalbill;
        this.requestid = requestid;
        this.walkerid = walkerid;
        this.trip_description = trip_description;
        this.triptimeonly = triptimeonly;
        this.lat = lat;
        this.tripstarttime = tripstarttime;
        this.tripendtime = tripendtime;
        this.tripyear = tripyear;
        this.traveltime = traveltime;
        // tripstarttime, tripendtime and tripyear are stored as given; an empty string, as in
        // upcoming-list samples, stays empty.
        this.walletDetection = walletDetection;
    }
}
