/*
 * Plain holder of the outstation fare reply. The fields carry no annotations, so their names must
 * equal the JSON keys when a reflective converter fills them. Prices and durations arrive as text.
 */
package com.eltatra.app.models;

/**
 * Reply of outstation/fare. status is "success" when valid; outstation_lead_time is in minutes.
 */
public class OutstationRateCardResponse {

    private String status;
    private String outstation_lead_time;
    private Plan minimumPlan;
    private Plan nextPlan;
    private String additionalCharges;

    public String getStatus() { return status; }
    public String getOutstation_lead_time() { return outstation_lead_time; }
    public Plan getMinimumPlan() { return minimumPlan; }
    public Plan getNextPlan() { return nextPlan; }
    public String getAdditionalCharges() { return additionalCharges; }

    /**
     * One priced option, with price and duration exactly as the server sends them.
     */
    public static class Plan {
        private String price;
        private String duration;

        public String getPrice() { return price; }
        public String getDuration() { return duration; }
    }
}
