/*
 * Holds a package listing made of an int status, an int count, a message string and a results
 * object with one fixed-subscriptions group. The group names a single city and package by id and
 * name and carries a list of rows. Each row gives a duration with one-trip and round-trip prices,
 * taxes, grand totals and subscription ids, all as strings. Like the trip-history classes, every
 * level is a plain field with a getter and setter; nothing is computed, so a grand total is read
 * as stored rather than summed here from price and tax.
 */
package com.eltatra.app.models.subscription;

import java.util.List;

public class SubscriptionPackageResponse {

    /**
     * Null until set; reading the rows means null-checking results, then getFixedSubscriptions(),
     * then the list.
     */
    private ResultsBean results;
    private int requestStatus;
    /**
     * Set on its own; it is not tied to the size of the fixedSubscription list.
     */
    private int listcount;
    /**
     * The only top-level string; stored and returned unchanged, null if never set.
     */
    private String message;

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

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static class ResultsBean {

        /**
         * Only one group per results object, so a single city and package are described at a time.
         */
        private FixedSubscriptionsBean fixedSubscriptions;

        public FixedSubscriptionsBean getFixedSubscriptions() {
            return fixedSubscriptions;
        }

        public void setFixedSubscriptions(FixedSubscriptionsBean fixedSubscriptions) {
            this.fixedSubscriptions = fixedSubscriptions;
        }

        public static class FixedSubscriptionsBean {

            private int cityId;
            private int packageId;
            private String cityName;
            private String packageName;
            /**
             * Stored and returned by reference, not copied; a null or empty list means there are
             * no rows to read.
             */
            private List<FixedSubscriptionBean> fixedSubscription;

            public int getCityId() {
                return cityId;
            }

            public void setCityId(int cityId) {
                this.cityId = cityId;
            }

            public int getPackageId() {
                return packageId;
            }

            public void setPackageId(int packageId) {
                this.packageId = packageId;
            }

            public String getCityName() {
                return cityName;
            }

            public void setCityName(String cityName) {
                this.cityName = cityName;
            }

            public String getPackageName() {
                return packageName;
            }

            public void setPackageName(String packageName) {
                this.packageName = packageName;
            }

            public List<FixedSubscriptionBean> getFixedSubscription() {
                return fixedSubscription;
            }

            public void setFixedSubscription(List<FixedSubscriptionBean> fixedSubscription) {
                this.fixedSubscription = fixedSubscription;
            }

            /**
             * One row per duration. The one-trip fields and the round-trip fields form two
             * parallel sets of price, tax, grand total and subscription id.
             */
            public static class FixedSubscriptionBean {

                private String duration;
                /**
                 * Amounts are strings; parse them before any sum, for example when checking that a
                 * price plus its tax equals its grand total.
                 */
                private String roundTripPrice;
                private String oneTripPrice;
                private String grandOneTripTotal;
                private String oneTripSrviceTax;
                private String roundTripSrviceTax;
                private String grandRoundTripTotal;
                /**
                 * Ids are strings here, unlike the int ids in the trip-history classes, so compare
                 * them with equals rather than ==.
                 */
                private String oneTripSubscriptionId;
                private String roundTripSubscriptionId;

                public String getDuration() {
                    return duration;
                }

                public void setDuration(String duration) {
                    this.duration = duration;
                }

                public String getRoundTripPrice() {
                    return roundTripPrice;
                }

                public void setRoundTripPrice(String roundTripPrice) {
                    this.roundTripPrice = roundTripPrice;
                }

                public String getOneTripPrice() {
                    return oneTripPrice;
                }

                public void setOneTripPrice(String oneTripPrice) {
                    this.oneTripPrice = oneTripPrice;
                }

                public String getGrandOneTripTotal() {
                    return grandOneTripTotal;
                }

                public void setGrandOneTripTotal(String grandOneTripTotal) {
                    this.grandOneTripTotal = grandOneTripTotal;
                }

                public String getOneTripSrviceTax() {
                    return oneTripSrviceTax;
                }

                public void setOneTripSrviceTax(String oneTripSrviceTax) {
                    this.oneTripSrviceTax = oneTripSrviceTax;
                }

                public String getRoundTripSrviceTax() {
                    return roundTripSrviceTax;
                }

                public void setRoundTripSrviceTax(String roundTripSrviceTax) {
                    this.roundTripSrviceTax = roundTripSrviceTax;
                }

                public String getGrandRoundTripTotal() {
                    return grandRoundTripTotal;
                }

                public void setGrandRoundTripTotal(String grandRoundTripTotal) {
                    this.grandRoundTripTotal = grandRoundTripTotal;
                }

                public String getOneTripSubscriptionId() {
                    return oneTripSubscriptionId;
                }

                public void setOneTripSubscriptionId(String oneTripSubscriptionId) {
                    this.oneTripSubscriptionId = oneTripSubscriptionId;
                }

                public String getRoundTripSubscriptionId() {
                    return roundTripSubscriptionId;
                }

                /**
                 * Stores any string, null included, with no check that it differs from the
                 * one-trip id.
                 */
                public void setRoundTripSubscriptionId(String roundTripSubscriptionId) {
                    this.roundTripSubscriptionId = roundTripSubscriptionId;
                }
            }
        }
    }

}
