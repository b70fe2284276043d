/*
 * Gson-mapped fare estimate: trip minutes as an int, a success flag, and the total fare, pickup
 * and drop labels and day and night surcharges as strings.
 */
package com.eltatra.app.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FareEstimation implements Serializable {


    /**
     * noofmin : 8
     * success : true
     * totalfare : 60
     * plocation : pickup
     * dlocation : drop
     * extrachargeday : 0
     * extrachargenight : 0
     */

    @SerializedName("noofmin")
    public int noofmin;

    @SerializedName("success")
    public boolean success;
    @SerializedName("totalfare")
    public String totalfare;
    @SerializedName("plocation")
    public String plocation;
    @SerializedName("dlocation")
    public String dlocation;
    /**
     * These two have no annotation, so Gson matches them by field name, which is the same as the
     * JSON key.
     */
    public String extrachargeday;
    public String extrachargenight;

}
