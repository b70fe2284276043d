package com.eltatra.app.models;

public class PromoCodeValidateResponse {


    /**
     * success : true
     * otp : 5520
     * is_activated : 0
     * is_validated : 0
     * mobno : null
     * error : null
     */

    public boolean success;
    /**
     * Kept as a String (sample "5520"), so any leading zeros survive.
     */
    public String otp;
    public int is_activated;
    public int is_validated;
    public String mobno;
    public String error;
}
