package com.eltatra.app.models;

import java.util.List;

/**
 * "error" can carry text such as "No records found." in the same payload as success, so check
 * messageList for null or empty rather than relying on success alone.
 */
public class NotificationMessageResponse {

    /**
     * success : true
     * error : No records found.
     * messageList : [{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4572"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4572"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4557"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4557"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4521"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4521"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4520"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4520"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4514"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4514"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"Only few tickets left for dronagiri","owner_id":"4469"},{"sent_date":"18-04-2017 03:31:40","title":"DriverKart Offers","message":"only 2 tickets are remaining for villupuram","owner_id":"4469"}]
     */

    public boolean success;
    public String error;
    public List<MessageListEntity> messageList;

    /**
     * sent_date is a string ordered day-month-year followed by hours:minutes:seconds. In the
     * sample, the same title and message repeat once per owner_id, so identical texts are not
     * duplicates of one record.
     */
    public static class MessageListEntity {
        /**
         * sent_date : 18-04-2017 03:31:40
         * title : DriverKart Offers
         * message : Only few tickets left for dronagiri
         * owner_id : 4572
         */

        public String sent_date;
        public String title;
        public String message;
        public String owner_id;
    }
}
