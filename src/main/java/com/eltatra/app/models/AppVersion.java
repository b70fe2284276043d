package com.eltatra.app.models;

public class AppVersion {

    /**
     * success : true
     * forceflag : false
     */

    public boolean success;
    /**
     * With no SerializedName annotations, field names are the JSON keys and must match exactly.
     */
    public boolean forceflag;
}
