/*
 * Holds a subscription response as a tree of plain beans: the top object carries a request status,
 * a list count and a results bean, whose trip history holds one list of per-order details and one
 * list of history entries. Every class here only stores and returns values; nothing parses, checks
 * or computes. Callers must therefore handle nulls at each level and interpret the text dates,
 * balances and integer codes themselves. The nested classes are static, so each bean can be
 * created on its own without an outer instance.
 */
package com.eltatra.app.models.subscription;

import java.util.List;

/**
 * Top of the tree; until a setter runs, results is null and both int fields are 0, so a zero
 * status or count cannot be told apart from a value that was never set.
 */
public class SubscrptionActiveResponse {

    /**
     * Null unless setResults is called, so code reaching tripHistory through it must check each
     * level for null.
     */
    private ResultsBean results;
    private int requestStatus;
    /**
     * Kept separately from the lists below; nothing here ties it to the size of either list, so
     * the two can disagree.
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
     * Wrapper with a single member; getTripHistory returns null until a trip history has been set.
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
         * The two lists are set and read independently; nothing here keeps them the same length,
         * in step or sorted.
         */
        public static class TripHistoryBean {
            private List<SubOrderDetailsBean> subOrderDetails;
            private List<SubOrderHistoryBean> subOrderHistory;

            /**
             * Returns the stored list reference itself, so changes a caller makes to it are
             * visible through this bean; null when never set.
             */
            public List<SubOrderDetailsBean> getSubOrderDetails() {
                return subOrderDetails;
            }

            /**
             * Keeps the caller's list reference as given rather than building a new list.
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
             * One entry per subscription order; dates and the balance are text, so comparing or
             * adding them requires the caller to parse them first.
             */
            public static class SubOrderDetailsBean {

                private int subOrderId;
                /**
                 * Stored as a String, unlike the int fields, so its format is exactly whatever the
                 * setter received.
                 */
                private String balanceHr;
                /**
                 * Start and expiry are unparsed strings; comparing them as strings only orders
                 * them correctly if their format sorts lexically.
                 */
                private String startDate;
                private String expiryDate;
                private int requestCount;
                private int tripType;
                /**
                 * Both a name and a numeric id are kept; nothing here checks that they refer to
                 * the same city.
                 */
                private String city;
                private int cityId;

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

                public int getCityId() {
                    return cityId;
                }

                public void setCityId(int cityId) {
                    this.cityId = cityId;
                }
            }

            /**
             * One history record; it mixes int ids and codes with string times and text, and none
             * of them are validated or converted on set.
             */
            public static class SubOrderHistoryBean {

                private int ownerId;
                private int requestId;
                private int subscriptionOrderId;
                private String address;
                /**
                 * Two separate request start times are kept as strings; the bean neither says
                 * which one applies nor requires either to be set.
                 */
                private String requestStartTime1;
                private String requestStartTime2;
                private String tripStartTime;
                private String tripEndTime;
                private String tripCancelReason;
                private String travelTime;
                /**
                 * Text like balanceHr in the details bean and stored exactly as given.
                 */
                private String subBalanceHr;
                /**
                 * bookingTripType and usageTripType are separate codes, so one record can carry
                 * different values for the two; tripType in the details bean is a third,
                 * independent field.
                 */
                private int bookingTripType;
                private int usageTripType;
                /**
                 * An int, so any fractional amount has to be rounded or scaled before it is set.
                 */
                private int totalBill;
                private int type;
                /**
                 * firstNode and lastNode are plain ints that read 0 when never set.
                 */
                private int firstNode;
                private int lastNode;
                /**
                 * Free text, unlike the int requestStatus on the top-level class.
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

                public int getFirstNode() {
                    return firstNode;
                }

                public void setFirstNode(int firstNode) {
                    this.firstNode = firstNode;
                }

                public int getLastNode() {
                    return lastNode;
                }

                public void setLastNode(int lastNode) {
                    this.lastNode = lastNode;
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
