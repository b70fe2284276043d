package com.eltatra.app.models;

/**
 * Every amount is a string, e.g. mfare_a "60", acost_a "12". booking_lead_time is colon-separated
 * ("1:30"). The night charge times can be empty strings.
 */
public class RateCard {


    /**
     * success : true
     * city_id : 1
     * city_name : Chennai
     * booking_lead_time : 1:30
     * mfare_a : 60
     * minfare_m : 20
     * acost_a : 12
     * addcost_m : 5
     * dchargenight_a : 0
     * dchargenight_m : 0
     * dchargeday_a : 0
     * dchargeday_m : 0
     * NightCharge_Start_time :
     * NightCharge_End_time :
     */

    public boolean success;
    public String city_id;
    public String city_name;
    public String booking_lead_time;
    public String mfare_a;
    public String minfare_m;
    public String acost_a;
    public String addcost_m;
    public String dchargenight_a;
    public String dchargenight_m;
    public String dchargeday_a;
    public String dchargeday_m;
    public String NightCharge_Start_time;
    public String NightCharge_End_time;
}
