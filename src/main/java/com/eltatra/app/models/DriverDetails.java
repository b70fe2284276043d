package com.eltatra.app.models;

import java.util.List;

/**
 * Reply of walker/tracking: the booking id and the assigned driver(s). lat, lon and ratings are
 * numbers as strings.
 */
public class DriverDetails {

    private String request_id;
    public List<DriverDetailsEntity> driver_details;

    public String getRequest_id() {
        return request_id;
    }

    public static class DriverDetailsEntity {
        private String first_name, license, ratings, phone, photo, lat, lon;

        public String getFirst_name() { return first_name; }
        public String getLicense() { return license; }
        public String getRatings() { return ratings; }
        public String getPhone() { return phone; }
        public String getPhoto() { return photo; }
        public String getLat() { return lat; }
        public String getLon() { return lon; }
    }
}
