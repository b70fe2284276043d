package com.eltatra.app.models;

public class PromoCodeResponse {


    /**
     * success : true
     * otp : 0
     * is_activated : 0
     * is_validated : 0
     * mobno : null
     * error : null
     */

    public boolean success;
    /**
     * otp is an int here, unlike the String in PromoCodeValidateResponse. The sample value is 0.
     */
    public int otp;
    public int is_activated;
    public int is_validated;
    public String mobno;
    public String error;
}
