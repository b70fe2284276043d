/*
 * Holds app-wide constants and a little shared mutable state. ServiceType builds endpoint URLs by
 * string concatenation onto the host name taken from DriverKartUserApplication. ServiceCode gives
 * integer codes, Params gives request keys and display text, and Urls gives fixed external links.
 * Variables, isSearch and FIRST_TIME_REGISTER_USER are public static fields that any class can
 * read or reassign. Their values last for the process lifetime and start as null or false.
 */
package com.eltatra.app.utils;

import com.eltatra.app.DriverKartUserApplication;

public class Const {


    /**
     * This tag is a separate value from AppLog.TAG, so log lines tagged with one are not grouped
     * with the other.
     */
    public static final String TAG = "UBER FOR X";
    public static final String OTP_TEXT = "OTP";
    public static final String OTP_TITLE_MESSAGE = "DRVSKT";
    public static final String OTP_DELIMITER = "is";
    public static final String OTP_TITLE_DELIMITER = "-";
    /**
     * NO_REQUEST and NO_TIME are both -1. NO_TIME is an int, while TIME_OUT_MILLIS is a long.
     */
    public static final int NO_REQUEST = -1;
    /**
     * 1,800,000 milliseconds is 30 minutes (30 × 60 × 1000).
     */
    public static final long TIME_OUT_MILLIS = 1800000;//30 MIN
    public static final int NO_TIME = -1;
    /**
     * The two values are distinct, so a caller can tell which of the two a returned code refers
     * to.
     */
    public static final int CHOOSE_PHOTO = 112, TAKE_PHOTO = 113;
    public static final String DEVICE_TYPE_ANDROID = "android";
    public static final String EXTRA_WALKER_STATUS = "walker_status_extra";
    public static final String INTENT_WALKER_STATUS = "walker_status";
    public static final String MANUAL = "manual";
    public static final String URL = "url";

    /**
     * This field is public and not final, so any class can change it. It holds false again only
     * after a fresh process start.
     */
    public static boolean FIRST_TIME_REGISTER_USER = false;
    /**
     * This field is package-private and not final, so only classes in this package can read or
     * reassign it.
     */
    static String PREF_NAME = "UBERFORX_PRERENCE";
    /**
     * Each URL here is computed once, when this nested class is initialized, from the host values
     * it reads at that moment.
     */
    public static class ServiceType {

        /**
         * Every endpoint below is joined directly onto this value with no separator added. For
         * example, a host ending in a slash yields host + "user/createrequestnew"; without the
         * slash, the path would run into the host text.
         */
        public static final String HOST_URL = DriverKartUserApplication.HOST_NAME;
        /**
         * BASE_URL is private, so outside code only sees the finished endpoint strings built from
         * it.
         */
        private static final String BASE_URL = HOST_URL + "user/";
        /**
         * This endpoint sits under walker/ rather than under the user/ prefix that the other
         * entries use.
         */
        public static final String REQUST_CANCEL_DRIVER = HOST_URL + "walker/statuschange";
        /**
         * The string ends in address=, so callers append the address text directly after it.
         */
        public static final String GOOGLE_ADDRESS = DriverKartUserApplication.GOOGLE_API_URL + "geocode/json?address=";
        /**
         * These entries spell out HOST_URL + "user/" instead of using BASE_URL, which gives the
         * same prefix.
         */
        public static final String CHECK_INVOICE_AVAILABLE = HOST_URL + "user/homescreen";
        /**
         * A trailing question mark lets callers append query parameters straight onto the string.
         */
        public static final String GET_INVOICE_DETAILS = HOST_URL + "user/getinvoiceforuser?";
        public static final String URL_USER_PAYMENT = HOST_URL + "user/userpayment";
        public static final String REQUEST_BOOK_DRIVER_NEW = BASE_URL + "createrequestnew";
        public static final String APPLY_PROMO_CODE = BASE_URL + "enterpromocode";
        /**
         * This string also ends with a question mark for directly appended query parameters.
         */
        public static final String POST_REVIEW_COMMENTS = BASE_URL + "postreviewfordriver?";
        public static final String FORCE_UPDATE = BASE_URL+"forceupdate";
        public static final String FARE_ESTIMATION = BASE_URL+"fareestimate";

    }

	/**
	 * Though declared as an inner class, it holds only compile-time constants. Callers read them
	 * as Const.ServiceCode.NAME without needing a Const instance.
	 */
	public class ServiceCode {
		/**
		 * The codes are not contiguous, and no two share a value, so each code picks out a single
		 * kind of call.
		 */
		public static final int REGISTER = 1;
		public static final int UPDATE_PROFILE = 19;
		public static final int GET_LOCATION = 38;
		public static final int DRIVER_REQUEST = 40;
		public static final int FARE_ESTIMATION = 41;
		public static final int UPCOMING_HISTORY = 42;
		public static final int DRIVER_CANCEL_REQUEST = 45;
        public static final int GET_INVOICE_DETAILS = 46;
        public static final int REVIEW_RATING = 47;
        public static final int CHECK_INVOICE_AVAILABLE = 48;
        public static final int APPLY_PROMO_CODE = 50;
        public static final int URL_USER_PAYMENT = 51;
        public static final int CHECK_CITY_RATE_CARD = 52;




	}

    /**
     * These links are fixed literals and do not depend on HOST_URL.
     */
    public static class Urls {
        public static final String eltatraWebUrl = "http://www.samplecab.example";
        public static final String playStoreUrl = "https://play.google.com/store/apps/details?id=com.eltatra.app";
        public static final String fbUrl= "https://www.facebook.com/pages/SampleCab/000000000000000?fref=ts";
        public static final String twitterURL = "http://www.quora.com/SampleCab";

    }

	/**
	 * This inner class holds only compile-time constants, read without any Const instance. Most
	 * fields are key strings, so their exact spelling and case must match what the other side
	 * expects.
	 */
	public class Params {
		/**
		 * These three are ints, unlike the string keys around them, with values 1, 2 and 3.
		 */
		public static final int SERVEICE_TYPE_ID = 1;
		public static final int SERVEICE_COMPLETED_TYPE_ID = 2;
        public static final int SERVEICE_ALL_TYPE_ID = 3;
		public static final String USER_NAME = "userName";
		public static final String FIXED_SUBSCRIPTION = "Fixed-package";
		public static final String SUBSCRIPTION = "Subscription";
        public static final String TRUE = "true";
        public static final String USER_MAIL = "userMail";
		public static final String LOGIN_BY = "login_by";
        /**
         * INCITY, OUTSTATION and YOUR_BOOKING_ID end with a space, so text appended to them comes
         * out separated.
         */
        public static final String INCITY = "Trip Booking : IN CITY ";
        public static final String OUTSTATION = "Trip Booking : OUTSTATION ";
        public static final String YOUR_BOOKING_ID = "Your Booking ID: ";
        public static final String EMAIL = "email";
        public static final String PHONE = "phone";
		public static final String TOKEN = "token";
		public static final String REQUEST_TYPE_ID = "requestTypeId";
		public static final String DEVICE_TOKEN = "device_token";
		public static final String PASWORD = "password";
		public static final String SOCIAL_UNIQUE_ID = "social_unique_id";
		public static final String LONGITUDE = "longitude";
		public static final String LATITUDE = "latitude";
		public static final String BIO = "bio";
		public static final String PICTURE = "picture";
		public static final String RESULT = "results";
		public static final String NORMAL_USER = "normal_user";
		public static final String USER_TYPE = "user_type";
		public static final String USER_TYPE_ID = "user_type_id";
		public static final String PROPERTIES = "properties";
		public static final String GEOMETRY = "geometry";
		public static final String DEVICE_TYPE = "device_type";
		public static final String STATUS = "status";
		public static final String SUCCESS = "success";
		public static final String ERROR = "error";
		public static final String ID = "id";
		public static final String MESSAGE = "message";
		public static final String TRIP_DATE_TIME = "tripdatetime";
		public static final String STATUS_ID = "statusid";
		public static final String DESCRIPTION = "description";
		public static final String REFUNDAMT = "refundamt";

		public static final String ORDER_ID = "orderid";
		public static final String GATEWAY_ID = "gatewayId";
		public static final String TXNAMOUNT = "txnamount";
		public static final String OTPTYPE = "otptype";
		public static final String PAYMENTMODE = "paymentmode";
		public static final String GATEWAYNAME = "gatewayname";
        public static final String BANKNAME = "bankname";
		public static final String RESPMSG = "respmsg";
		public static final String TXNDATE = "txndate";
		public static final String BANKTXNID = "banktxnid";
		public static final String TXNID = "txnid";
		public static final String CURRENCY = "currency";
		public static final String RESPCODE = "respcode";
		public static final String OTP = "otp";
		public static final String IS_CHECKSUM_VALID = "is_checksum_valid";
		public static final String SERVICE_TYPE = "stype";
		public static final String DESTINATION = "destination";
        /**
         * These two are user-facing labels rather than keys, so they can change without affecting
         * any protocol field.
         */
        public static final String DESTINATION_TEXT_OUT = "Destination City*";
        public static final String DESTINATION_TEXT_INCITY = "Destination*";
        public static final String HOME_ADDRESS = "homeaddress";
		public static final String OFFICE_ADDRESS = "officeaddress";
		public static final String MOBILENO = "mobno";
		public static final String TXNTYPE = "txntype";
		public static final String ADDRESS = "address";
		public static final String TIMEZONE = "timezone";
		public static final String FIRST_NODE = "firstNode";
		public static final String LAST_NODE = "lastNode";
		public static final String TARGETITEM = "targetItem";
		public static final String FIRSTNAME = "first_name";
		public static final String LAST_NAME = "last_name";
		public static final String COUNTRY = "country";
		public static final String STATE = "state";
		public static final String CITY = "city";
        public static final String CITY_ID ="city_id";

		public static final String ZIPCODE = "zipcode";
		public static final String TYPE = "type";
		public static final String MSGTYPE = "msgType";
		/**
		 * The value is walkerid, not a request id spelling, despite the constant's name.
		 */
		public static final String WALKER_REQUEST_ID = "walkerid";
		public static final String REQUEST_ID = "request_id";
		/**
		 * OWNER_ID is ownerid, while OWNERID and PAYTM_OWNER_ID are both ownerId. Case differs, so
		 * they are not interchangeable keys.
		 */
		public static final String OWNER_ID = "ownerid";
		public static final String WALLET_LIST = "walletList";
		public static final String SUBSCRIBER_USER = "subscriber_user";
		public static final String ADDAMOUNT = "addedAmount";
		public static final String CASHBACKAMOUNT = "cashbackAmount";
		public static final String TRIPTYPE = "tripType";
		public static final String TOTALAMOUNT = "totalAmt";
		public static final String OWNERID = "ownerId";
		/**
		 * requestId here differs from REQUEST_ID (request_id) and CANCEL_REQUEST_ID (requestid),
		 * so each key must be used where it belongs.
		 */
		public static final String PAYTM_REQUEST_ID = "requestId";
		public static final String PAYTM_ORDER_ID = "orderId";
		/**
		 * MID and PAYTM_MID hold the same string, mid.
		 */
		public static final String MID = "mid";
		public static final String PAYTM_APP_TYPE = "appType";
		public static final String LOCATION = "location";
        public static final String OTPVERIFIED = "otpverified";
        public static final String CANCEL_REASON = "cancelres";
        public static final String CANCEL_REQUEST_ID="requestid";
		public static final String PAYTM_TXN_AMOUNT = "txnAmount";
        public static final String PAYTM_TXN_STATUS = "txnStatus";
		public static final String LAT = "lat";
		public static final String LNG = "lng";
		public static final String DESTINATION_LOCATION = "dlocation";
		public static final String PACKAGE_HOURS = "packageHours";
		public static final String PAYTM_OWNER_ID = "ownerId";
		public static final String PICKUP_ADDRESS = "pickup_address";
		public static final String PICKUP_LAT = "pickup_lat";
		public static final String POINT_LOCATION = "plocation";
		public static final String TRIP_TYPE = "triptype";
		public static final String PACKAGE_TYPE = "packageType";
		public static final String TRIP_CATEGORY = "tripCategory";
		public static final String PROMO_COUPON_CODE = "promocode";
		public static final String TRIP_CATEGORY_FOR_PROMOCODE = "trip_category_id";
		public static final String IS_SEARCH = "isSearch";
		public static final String LOCATION_DATA = "locationdata";
		public static final String PICKUP_LON = "pick_lon";
		public static final String D_LATITUDE = "d_latitude";
		public static final String D_LONGITUDE = "d_longitude";
        public static final String PAYMENT_TYPE = "paymenttype";
        public static final String PROMO_ID = "promo_id";
        public static final String ETA_MIN = "etamin";
        public static final String ETA_HOUR = "etahour";
        public static final String REVIEW_RATE = "reviewrate";
        public static final String REVIEW_COMMENTS = "reviewcomment";
        /**
         * TRIP_COMPLETED and TRIP_INVOICE are hyphenated text values rather than lowercase keys.
         */
        public static final String TRIP_COMPLETED = "Trip-complete";
        public static final String SUBSCRIPTION_ID ="subscriptionId";
        public static final String TRIP_INVOICE = "Trip-Invoice";
        public static final String APP_TYPE ="apptype";
        public static final String PAYTM_MID ="mid";
        public static final String APP_VERSION_NO ="versionno";
        /**
         * INDIA ends with a comma and a space, and RS ends with a space, so each works as a
         * prefix. For example, RS + "250" gives Rs 250.
         */
        public static final String INDIA = "India, ";
        public static final String RS = "Rs ";


	}

	/**
	 * These fields are shared mutable state. Each one is null until some caller assigns it, and
	 * every class sees the same value until it is replaced.
	 */
	public static class Variables {

		public static String usertype;
		public static String cityName;
        public static String subscriptionType;
        public static String status;
        public static String subsPrice;
        public static String grandTotal;
        public static String duration;
        public static String subsWayID;
        public static String tripType;
        public static String serviceTaxRS;
	}



	/**
	 * This flag starts false and stays as last set for the rest of the process, since nothing here
	 * resets it.
	 */
	public static boolean isSearch = false;


	

}
