/*
 * Holds the same shape as SubsCancelResponse: an int status, an int count and a results object
 * whose trip history has a list of sub-order summaries and a list of history entries. Every level
 * is reached through plain getters and set through plain setters. Nothing is computed or checked;
 * each getter returns exactly what its setter stored, and any field never set stays null or 0. Its
 * history entries lack the cancellation-time field of the cancel variant, and all its nested
 * classes are its own types, so values cannot be shared with the other response classes without
 * copying.
 */
package com.eltatra.app.models.subscription;

import java.util.List;

/**
 * Response class for the Request History
 */

public class SubsCompletedResponse {

    /**
     * Null until set; every caller going down to the lists has to guard this level and the ones
     * below it.
     */
    private ResultsBean results;
    private int requestStatus;
    /**
     * Not derived from the lists; a caller that needs the number of entries actually held should
     * read the list sizes.
     */
    private int listcount;

    public ResultsBean getResults() {
        return results;
    }

    public void setResults(ResultsBean results) {
        this.results = results;
    }

    public int getRequestStatus() {
        return requestStatus;
    }

    public void setRequestStatus(int requestStatus) {
        this.requestStatus = requestStatus;
    }

    public int getListcount() {
        return listcount;
    }

    public void setListcount(int listcount) {
        this.listcount = listcount;
    }

    /**
     * Single-field wrapper; getTripHistory returns null until setTripHistory is called.
     */
    public static class ResultsBean {

        private TripHistoryBean tripHistory;

        public TripHistoryBean getTripHistory() {
            return tripHistory;
        }

        public void setTripHistory(TripHistoryBean tripHistory) {
            this.tripHistory = tripHistory;
        }

        /**
         * Holds the two lists side by side with no link between them: their lengths, order and ids
         * are not matched here.
         */
        public static class TripHistoryBean {
            private List<SubOrderDetailsBean> subOrderDetails;
            private List<SubOrderHistoryBean> subOrderHistory;

            /**
             * Hands back the stored list, so changes made through it change this bean; null comes
             * back if none was set.
             */
            public List<SubOrderDetailsBean> getSubOrderDetails() {
                return subOrderDetails;
            }

            public void setSubOrderDetails(List<SubOrderDetailsBean> subOrderDetails) {
                this.subOrderDetails = subOrderDetails;
            }

            public List<SubOrderHistoryBean> getSubOrderHistory() {
                return subOrderHistory;
            }

            public void setSubOrderHistory(List<SubOrderHistoryBean> subOrderHistory) {
                this.subOrderHistory = subOrderHistory;
            }

            /**
             * Summary of one sub-order. Its fields match the cancel variant's SubOrderDetailsBean
             * one for one, but the two are distinct types and cannot be assigned to each other.
             */
            public static class SubOrderDetailsBean {

                private int subOrderId;
                /**
                 * Text, not a number: parse it before adding, subtracting or comparing balances.
                 */
                private String balanceHr;
                private String startDate;
                private String expiryDate;
                /**
                 * Primitive, so a count that was never set reads as 0.
                 */
                private int requestCount;
                private int tripType;
                private String city;

                public int getSubOrderId() {
                    return subOrderId;
                }

                public void setSubOrderId(int subOrderId) {
                    this.subOrderId = subOrderId;
                }

                public String getBalanceHr() {
                    return balanceHr;
                }

                public void setBalanceHr(String balanceHr) {
                    this.balanceHr = balanceHr;
                }

                public String getStartDate() {
                    return startDate;
                }

                public void setStartDate(String startDate) {
                    this.startDate = startDate;
                }

                public String getExpiryDate() {
                    return expiryDate;
                }

                public void setExpiryDate(String expiryDate) {
                    this.expiryDate = expiryDate;
                }

                public int getRequestCount() {
                    return requestCount;
                }

                public void setRequestCount(int requestCount) {
                    this.requestCount = requestCount;
                }

                public int getTripType() {
                    return tripType;
                }

                public void setTripType(int tripType) {
                    this.tripType = tripType;
                }

                public String getCity() {
                    return city;
                }

                public void setCity(String city) {
                    this.city = city;
                }
            }

            /**
             * One entry per request, without a cancellation-time field; tripCancelReason is still
             * present and is null unless set.
             */
            public static class SubOrderHistoryBean {

                private int ownerId;
                private int requestId;
                private int subscriptionOrderId;
                private String address;
                /**
                 * The second request start time is independent of the first; nothing requires it
                 * to be set or to be later.
                 */
                private String requestStartTime1;
                private String requestStartTime2;
                /**
                 * Start and end times are strings, so a trip's duration is not worked out here;
                 * travelTime is stored separately and not computed from them.
                 */
                private String tripStartTime;
                private String tripEndTime;
                private String travelTime;
                private String subBalanceHr;
                /**
                 * Two trip type codes kept side by side; nothing here requires them to match.
                 */
                private int bookingTripType;
                private int usageTripType;
                /**
                 * Whole numbers only; a bill with a fraction cannot be held without rounding.
                 */
                private int totalBill;
                private String tripCancelReason;
                private int type;
                /**
                 * Per entry, so a single list may mix entries carrying different page numbers.
                 */
                private int pageNo;
                private String status;

                public int getOwnerId() {
                    return ownerId;
                }

                public void setOwnerId(int ownerId) {
                    this.ownerId = ownerId;
                }

                public int getRequestId() {
                    return requestId;
                }

                public void setRequestId(int requestId) {
                    this.requestId = requestId;
                }

                public int getSubscriptionOrderId() {
                    return subscriptionOrderId;
                }

                public void setSubscriptionOrderId(int subscriptionOrderId) {
                    this.subscriptionOrderId = subscriptionOrderId;
                }

                public String getAddress() {
                    return address;
                }

                public void setAddress(String address) {
                    this.address = address;
                }

                public String getRequestStartTime1() {
                    return requestStartTime1;
                }

                public void setRequestStartTime1(String requestStartTime1) {
                    this.requestStartTime1 = requestStartTime1;
                }

                public String getRequestStartTime2() {
                    return requestStartTime2;
                }

                public void setRequestStartTime2(String requestStartTime2) {
                    this.requestStartTime2 = requestStartTime2;
                }

                public String getTripStartTime() {
                    return tripStartTime;
                }

                public void setTripStartTime(String tripStartTime) {
                    this.tripStartTime = tripStartTime;
                }

                public String getTripEndTime() {
                    return tripEndTime;
                }

                public void setTripEndTime(String tripEndTime) {
                    this.tripEndTime = tripEndTime;
                }

                public String getTripCancelReason() {
                    return tripCancelReason;
                }

                public void setTripCancelReason(String tripCancelReason) {
                    this.tripCancelReason = tripCancelReason;
                }

                public String getTravelTime() {
                    return travelTime;
                }

                public void setTravelTime(String travelTime) {
                    this.travelTime = travelTime;
                }

                public String getSubBalanceHr() {
                    return subBalanceHr;
                }

                public void setSubBalanceHr(String subBalanceHr) {
                    this.subBalanceHr = subBalanceHr;
                }

                public int getBookingTripType() {
                    return bookingTripType;
                }

                public void setBookingTripType(int bookingTripType) {
                    this.bookingTripType = bookingTripType;
                }

                public int getUsageTripType() {
                    return usageTripType;
                }

                public void setUsageTripType(int usageTripType) {
                    this.usageTripType = usageTripType;
                }

                public int getTotalBill() {
                    return totalBill;
                }

                public void setTotalBill(int totalBill) {
                    this.totalBill = totalBill;
                }

                public int getType() {
                    return type;
                }

                public void setType(int type) {
                    this.type = type;
                }

                public int getPageNo() {
                    return pageNo;
                }

                public void setPageNo(int pageNo) {
                    this.pageNo = pageNo;
                }

                public String getStatus() {
                    return status;
                }

                /**
                 * Accepts any string, null included; no value is checked against the int
                 * requestStatus above.
                 */
                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
