/*
 * Holds a nested, mutable tree of data. At the top are an int status, an int count and a results
 * object, whose trip history carries one list of sub-order summaries and one list of per-request
 * history entries. Every level is a plain field with a getter and setter, so the tree is filled
 * from outside and read back down the chain getResults(), getTripHistory(), then
 * getSubOrderDetails() or getSubOrderHistory(). No method checks or derives anything; each value
 * comes back exactly as it was stored. Of the three trip-history classes here, only this one's
 * history entries carry a cancellation time.
 */
package com.eltatra.app.models.subscription;

import java.util.List;

/**
 * Response class for the Request History
 */

public class SubsCancelResponse {

    /**
     * Stays null until setResults is called, so a reader walking down to the lists has to
     * null-check this level and each nested level first.
     */
    private ResultsBean results;
    /**
     * A primitive, so an unset value reads as 0 rather than null, and it cannot be told apart from
     * a status that really was 0.
     */
    private int requestStatus;
    /**
     * Set separately from the lists below; nothing here keeps it equal to either list's size, so
     * use size() when the actual number of entries matters.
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
     * Only wraps the trip history; its single field is null until set.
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
         * The two lists are independent: nothing here links a details entry to a history entry or
         * keeps their lengths or order in step.
         */
        public static class TripHistoryBean {
            private List<SubOrderDetailsBean> subOrderDetails;
            private List<SubOrderHistoryBean> subOrderHistory;

            /**
             * Returns the stored list itself, not a copy, so adding or removing through the
             * returned list changes this bean.
             */
            public List<SubOrderDetailsBean> getSubOrderDetails() {
                return subOrderDetails;
            }

            /**
             * Keeps the reference it is given, including null; later changes the caller makes to
             * that list show up here.
             */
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
             * One sub-order summary: its id, remaining balance, start and expiry dates, request
             * count, trip type code and city. This type belongs to SubsCancelResponse only, so it
             * cannot be passed where another class's SubOrderDetailsBean is expected, even with
             * the same fields; values must be copied across.
             */
            public static class SubOrderDetailsBean {

                private int subOrderId;
                /**
                 * Kept as text, so any arithmetic or comparison on the balance needs parsing
                 * first, and the format is whatever was stored.
                 */
                private String balanceHr;
                /**
                 * Both dates are strings; sorting them compares characters, not dates, unless they
                 * are parsed.
                 */
                private String startDate;
                private String expiryDate;
                private int requestCount;
                /**
                 * Stored as given; this class attaches no meaning or range check to the number.
                 */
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
             * One history entry per request. Besides the fields shared with the history entries of
             * SubsCompletedResponse and SubsUpcomingResponse, it has tripCancelledTime, so code
             * written for those types must also handle that extra field.
             */
            public static class SubOrderHistoryBean {

                private int ownerId;
                private int requestId;
                private int subscriptionOrderId;
                private String address;
                /**
                 * The two request start times are separate strings; nothing here orders them or
                 * requires the second to be present.
                 */
                private String requestStartTime1;
                private String requestStartTime2;
                private String tripStartTime;
                private String tripEndTime;
                private String tripCancelledTime;
                private String tripCancelReason;
                private String travelTime;
                private String subBalanceHr;
                /**
                 * Booking and usage trip types are kept apart and can differ; no method compares
                 * them.
                 */
                private int bookingTripType;
                private int usageTripType;
                /**
                 * An int, so only whole amounts fit; a fractional bill would have to be rounded
                 * before it is stored.
                 */
                private int totalBill;
                private int type;
                /**
                 * Held on each entry rather than on the list, so entries in one list can carry
                 * different page numbers.
                 */
                private int pageNo;
                /**
                 * Free text, unlike the int requestStatus at the top level; setStatus accepts any
                 * value, null included.
                 */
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

                public String getTripCancelledTime() {
                    return tripCancelledTime;
                }

                public void setTripCancelledTime(String tripCancelledTime) {
                    this.tripCancelledTime = tripCancelledTime;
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

                public void setStatus(String status) {
                    this.status = status;
                }
            }
        }
    }
}
