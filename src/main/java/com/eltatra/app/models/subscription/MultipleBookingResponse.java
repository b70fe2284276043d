package com.eltatra.app.models.subscription;

/**
 * Reply of the schedule-trips message (msgType 8). results.message is "success" or an error text;
 * results.requestId is the booking ids as text.
 */
public class MultipleBookingResponse {

    private ResultsBean results;

    public ResultsBean getResults() { return results; }

    public static class ResultsBean {
        private String message;
        private String requestId;

        public String getMessage() { return message; }
        public String getRequestId() { return requestId; }
    }
}
