/*
 * Gson model of the rate card. One night-charge window applies to the whole response, and each
 * city entry holds an automatic and a manual price set with identical string fields.
 */
package com.eltatra.app.models;

import java.util.List;

public class RateCardResponse {


    /**
     * success : true
     * NightCharge_Start_time : 23:00
     * NightCharge_End_time : 09:00
     * CityList : [{"city_id":"1","city_name":"Chennai","automatic":{"transtype":"A","base_price":"60","addcost":"12","extrachargenight":"","extrachargeday":"15"},"manual":{"transtype":"M","base_price":"20","addcost":"5","extrachargenight":"20","extrachargeday":""}},{"city_id":"2","city_name":"Visakhapatnam","automatic":{"transtype":"A","base_price":"105","addcost":"15","extrachargenight":"35","extrachargeday":"25"},"manual":{"transtype":"M","base_price":"30","addcost":"10","extrachargenight":"35","extrachargeday":"25"}},{"city_id":"3","city_name":"salem","automatic":{"transtype":"A","base_price":"40","addcost":"8","extrachargenight":"10","extrachargeday":"10"},"manual":{"transtype":"M","base_price":"10","addcost":"3","extrachargenight":"10","extrachargeday":"10"}},{"city_id":"4","city_name":"Hyderabad","automatic":{"transtype":"A","base_price":"65","addcost":"13","extrachargenight":"15","extrachargeday":"15"},"manual":{"transtype":"M","base_price":"15","addcost":"4","extrachargenight":"15","extrachargeday":"15"}},{"city_id":"5","city_name":"Pondicherry","automatic":{"transtype":"A","base_price":"70","addcost":"12","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"0","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"7","city_name":"Ongole","automatic":{"transtype":"A","base_price":"50","addcost":"15","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"0","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"8","city_name":"Erode","automatic":{"transtype":"A","base_price":"50","addcost":"30","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"0","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"6","city_name":"Banglore","automatic":{"transtype":"A","base_price":"70","addcost":"10","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"0","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"9","city_name":"Mahabalipuram","automatic":{"transtype":"A","base_price":"50","addcost":"25","extrachargenight":"0","extrachargeday":"50"},"manual":{"transtype":"M","base_price":"50","addcost":"6","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"10","city_name":"Kashmir","automatic":{"transtype":"A","base_price":"100","addcost":"25","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"70","addcost":"20","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"11","city_name":"Srikalahasthi","automatic":{"transtype":"A","base_price":"50","addcost":"12","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"0","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"12","city_name":"Gokarna","automatic":{"transtype":"A","base_price":"100","addcost":"20","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"60","addcost":"15","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"13","city_name":"Gundlupet","automatic":{"transtype":"A","base_price":"70","addcost":"15","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"8","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"15","city_name":"Vijayawada","automatic":{"transtype":"A","base_price":"50","addcost":"8","extrachargenight":"11","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"35","addcost":"4","extrachargenight":"35","extrachargeday":"22"}},{"city_id":"14","city_name":"Mysore","automatic":{"transtype":"A","base_price":"70","addcost":"5","extrachargenight":"5","extrachargeday":"7"},"manual":{"transtype":"M","base_price":"40","addcost":"5","extrachargenight":"5","extrachargeday":"5"}},{"city_id":"16","city_name":"Visakhapatnam
     Vizianagaram","automatic":{"transtype":"A","base_price":"105","addcost":"15","extrachargenight":"35","extrachargeday":"25"},"manual":{"transtype":"M","base_price":"30","addcost":"10","extrachargenight":"35","extrachargeday":"25"}},{"city_id":"17","city_name":"Coimbatore","automatic":{"transtype":"A","base_price":"60","addcost":"12","extrachargenight":"15","extrachargeday":"10"},"manual":{"transtype":"M","base_price":"25","addcost":"5","extrachargenight":"15","extrachargeday":"10"}},{"city_id":"18","city_name":"Guduvanchery","automatic":{"transtype":"A","base_price":"45","addcost":"10","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"35","addcost":"4","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"20","city_name":"KannaurCherla","automatic":{"transtype":"A","base_price":"55","addcost":"12","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"10","extrachargenight":"0","extrachargeday":"0"}},{"city_id":"21","city_name":"Trivandrum","automatic":{"transtype":"A","base_price":"66","addcost":"12","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"40","addcost":"8","extrachargenight":"40","extrachargeday":"40"}},{"city_id":"19","city_name":"Karur","automatic":{"transtype":"A","base_price":"55","addcost":"10","extrachargenight":"0","extrachargeday":"0"},"manual":{"transtype":"M","base_price":"20","addcost":"5","extrachargenight":"0","extrachargeday":"0"}}]
     */

    public boolean success;
    /**
     * Text in 24-hour form. In the sample the window runs from 23:00 to 09:00, so the end is
     * earlier than the start and the window crosses midnight.
     */
    public String NightCharge_Start_time;
    /**
     * Compare it with NightCharge_Start_time as a time of day, not as a string, when the window
     * spans midnight.
     */
    public String NightCharge_End_time;
    /**
     * The capitalised name matches the JSON key CityList. Renaming it to lower case would stop
     * Gson from filling it unless a SerializedName annotation is added.
     */
    public List<CityListEntity> CityList;

    /**
     * Static nested class, so Gson can create it without an outer RateCardResponse instance.
     * Sample: city_id "1", Chennai, with automatic and manual price objects.
     */
    public static class CityListEntity {
        /**
         * city_id : 1
         * city_name : Chennai
         * automatic : {"transtype":"A","base_price":"60","addcost":"12","extrachargenight":"","extrachargeday":"15"}
         * manual : {"transtype":"M","base_price":"20","addcost":"5","extrachargenight":"20","extrachargeday":""}
         */

        public String city_id;
        /**
         * Names are not unique keys in the sample: "Visakhapatnam" and a combined "Visakhapatnam
         * Vizianagaram" entry both appear, so look cities up by city_id.
         */
        public String city_name;
        /**
         * Filled from the "automatic" object, whose transtype is "A". In the Chennai sample,
         * base_price is 60 and addcost is 12.
         */
        public AutomaticEntity automatic;
        /**
         * Filled from the "manual" object, whose transtype is "M". In the Chennai sample,
         * base_price is 20 and addcost is 5.
         */
        public ManualEntity manual;

        /**
         * Has the same five fields as ManualEntity. Only the class name tells the two apart, so
         * code written for one type cannot take the other.
         */
        public static class AutomaticEntity {
            /**
             * transtype : A
             * base_price : 60
             * addcost : 12
             * extrachargenight :
             * extrachargeday : 15
             */

            public String transtype;
            /**
             * Prices are strings, so callers parse them. Integer.parseInt on an empty value throws
             * NumberFormatException.
             */
            public String base_price;
            /**
             * The per-unit add-on cost, also a string. It is "0" in several manual samples, so
             * zero is a valid value and must not be read as missing.
             */
            public String addcost;
            /**
             * It can be an empty string rather than "0", as in Chennai's automatic sample, so
             * check for emptiness before parsing.
             */
            public String extrachargenight;
            /**
             * The day surcharge. Chennai's automatic sample has 15 here while its night value is
             * empty.
             */
            public String extrachargeday;
        }

        /**
         * Mirror of AutomaticEntity for transtype "M" entries.
         */
        public static class ManualEntity {
            /**
             * transtype : M
             * base_price : 20
             * addcost : 5
             * extrachargenight : 20
             * extrachargeday :
             */

            public String transtype;
            /**
             * Manual base prices in the sample run from 10 (salem) to 70 (Kashmir), each as a
             * string.
             */
            public String base_price;
            public String addcost;
            /**
             * Chennai's manual sample has 20 here while its day value is empty, the reverse of the
             * automatic case.
             */
            public String extrachargenight;
            /**
             * Like the night field, it may be an empty string instead of "0".
             */
            public String extrachargeday;
        }
    }
}
