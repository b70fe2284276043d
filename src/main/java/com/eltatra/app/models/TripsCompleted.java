/*
 * Serializable flat record of one trip, filled only through a positional constructor. The trip's
 * text fields are strings, while trip_status and walletDetection are ints.
 */
package com.eltatra.app.models;

import java.io.Serializable;

public class TripsCompleted implements Serializable {
    public String address, drivername, trip_category, lon, type, driverimage, tripdatetime, tripdateonly, phone, totalbill,
            requestid, walkerid, trip_description, triptimeonly, lat, traveltime, tripstarttime, tripendtime, tripyear,
            promovalue, payment_mode;
    public int walletDetection, trip_status;

    /**
     * The parameter order differs from the field declaration: trip_status is third and
     * trip_category second to last. Because most neighbouring parameters are Strings, swapped
     * arguments still compile, so callers must follow this exact order.
     */
    public TripsCompleted(String address, String drivername, int trip_status, String lon, String type,
                          String driverimage, String tripdatetime, String tripdateonly, String phone,
                          String totalbill, String requestid, String walkerid, String trip_description,
                          String triptimeonly, String lat, String traveltime, String tripstarttime,
                          String tripendtime, String tripyear, String promovalue, String payment_mode,
                          String trip_category, int walletDetection) {
        this.address = address;
        this.drivername = drivername;
        // trip_category is assigned here even though it arrives near the end of the argument list.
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
        this.traveltime = traveltime;
        this.tripstarttime = tripstarttime;
        this.tripendtime = tripendtime;
        this.tripyear = tripyear;
        this.promovalue = promovalue;
        this.payment_mode = payment_mode;
        // walletDetection is an int, so callers must convert it before calling, for example from a
        // model whose JSON gave null.
        this.walletDetection = walletDetection;
    }

}
