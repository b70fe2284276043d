/*
 * Gson model of subscription plans by city. Each city carries coordinates and meters as strings
 * and has monthly and weekly groups, each split into oneway and roundway lists of url, charge and
 * duration entries.
 */
package com.eltatra.app.models;

import java.util.List;

public class Subscription {

    /**
     * Either list or nested group can be null when its JSON key is absent, since Gson leaves
     * missing fields unset.
     */
    public List<CityListEntity> cityList;

    public static class CityListEntity {
        /**
         * cityId : 2
         * cityName : Visakhapatnam Vizianagaram
         * latitude : 0
         * longitude : 0
         * meters : 0
         */

        public String cityId;
        public String cityName;
        public String latitude;
        public String longitude;
        public String meters;
        /**
         * The monthly and weekly trees have the same shape but separate nested classes, so a
         * helper written for one needs overloads or copying to handle the other.
         */
        public MonthlyEntity monthly;
        public WeeklyEntity weekly;

        public static class MonthlyEntity {
            public List<OnewayEntity> oneway;
            public List<RoundwayEntity> roundway;

            public static class OnewayEntity {
                /**
                 * charge : 1000.00
                 * duration : 30 DAYS
                 */

                public String url;
                /**
                 * Charge is decimal text such as "1000.00", so parse it as a decimal, not an
                 * integer.
                 */
                public String charge;
                /**
                 * Duration is display text such as "30 DAYS", not a count of days.
                 */
                public String duration;
            }

            public static class RoundwayEntity {
                /**
                 * charge : 2000.00
                 * duration : 30 DAYS
                 */

                public String url;
                public String charge;
                public String duration;
            }
        }

        public static class WeeklyEntity {

            public List<OnewayEntity> oneway;
            public List<RoundwayEntity> roundway;

            public static class OnewayEntity {
                /**
                 * charge : 500.00
                 * duration : 07 DAYS
                 */

                public String url;
                public String charge;
                /**
                 * Weekly samples read "07 DAYS", with a leading zero, which is another reason to
                 * treat the value as text.
                 */
                public String duration;
            }

            public static class RoundwayEntity {
                /**
                 * charge : 1000.00
                 * duration : 07 DAYS
                 */

                public String url;
                public String charge;
                public String duration;
            }
        }
    }
}
