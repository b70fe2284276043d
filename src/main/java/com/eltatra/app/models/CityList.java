/*
 * Serializable holder for a list of CheckInvoiceResponse.CityListEntity items, alongside one
 * city's own name, id, coordinates and meters, all kept as strings.
 */
package com.eltatra.app.models;

import java.io.Serializable;
import java.util.List;

public class CityList implements Serializable {

    public List<CheckInvoiceResponse.CityListEntity> cityList;
    public String city_name;
    public String id;
    public String latitude;
    public String longitude;
    public String meters;

    public List<CheckInvoiceResponse.CityListEntity> getCityList() {
        return cityList;
    }

    public void setCityList(List<CheckInvoiceResponse.CityListEntity> cityList) {
        this.cityList = cityList;
    }
}
