/*
 * Declares the Retrofit endpoints the app calls, each relative to the Retrofit base URL except the
 * subscription history calls, which take their path through @Url. Methods returning Call<String>
 * hand back the raw response body for the caller to parse, while the rest return model types and
 * so need a converter able to build them. Registration and the multipart profile updates send form
 * parts including a picture; the other calls send one caller-built RequestBody or query
 * parameters. Several paths are bound by more than one method, differing only in how the request
 * is built or which model the reply is parsed into.
 */
package com.eltatra.app.api;

import com.eltatra.app.models.CityList;
import com.eltatra.app.models.MyTrips;
import com.eltatra.app.models.NotificationMessageResponse;
import com.eltatra.app.models.OutstationRateCardResponse;
import com.eltatra.app.models.PromoCodeResponse;
import com.eltatra.app.models.PromoCodeValidateResponse;
import com.eltatra.app.models.RateCard;
import com.eltatra.app.models.RateCardResponse;
import com.eltatra.app.models.TripsCompletedResponse;
import com.eltatra.app.models.UpComingListResponse;
import com.eltatra.app.models.subscription.SubsCancelResponse;
import com.eltatra.app.models.subscription.SubsCompletedResponse;
import com.eltatra.app.models.subscription.SubsUpcomingResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface API {

  /**
   * Every part is a RequestBody, so plain text fields must be wrapped before the call. The picture
   * part name closes the quoted name early, so the Content-Disposition header also carries
   * filename profile.png and the part is sent as a file field.
   */
  @Multipart
  @POST("user/register")
  Call<String> manualRegistration(@Part("first_name") RequestBody first_name,
      @Part("last_name") RequestBody last_name,
      @Part("email") RequestBody email,
      @Part("picture\"; filename=\"profile.png\" ") RequestBody file,
      @Part("phone") RequestBody phone,
      @Part("device_type") RequestBody device_type,
      @Part("device_token") RequestBody device_token,
      @Part("timezone") RequestBody timezone,
      @Part("address") RequestBody address,
      @Part("bio") RequestBody bio,
      @Part("zipcode") RequestBody zipcode,
      @Part("state") RequestBody state,
      @Part("country") RequestBody country,
      @Part("login_by") RequestBody login_by,
      @Part("otpverified") RequestBody otpverified
  );

  /**
   * Same path as manualRegistration, but adds password and social_unique_id and leaves out
   * otpverified.
   */
  @Multipart
  @POST("user/register")
  Call<String> socialRegistration(@Part("first_name") RequestBody first_name,
      @Part("last_name") RequestBody last_name,
      @Part("email") RequestBody email,
      @Part("password") RequestBody password,
      @Part("social_unique_id") RequestBody social_unique_id,
      @Part("picture\"; filename=\"profile.png\" ") RequestBody file,
      @Part("phone") RequestBody phone,
      @Part("device_type") RequestBody device_type,
      @Part("device_token") RequestBody device_token,
      @Part("timezone") RequestBody timezone,
      @Part("address") RequestBody address,
      @Part("bio") RequestBody bio,
      @Part("zipcode") RequestBody zipcode,
      @Part("state") RequestBody state,
      @Part("country") RequestBody country,
      @Part("login_by") RequestBody login_by
  );

  /**
   * The body is built by the caller; its content type and fields are not fixed here.
   */
  @POST("user/login")
  Call<String> phoneLogin(@Body RequestBody requestBody);


  @POST("user/validateotp")
  Call<String> verifyOTP(@Body RequestBody requestBody);

  @POST("user/generateotp")
  Call<String> generateotp(@Body RequestBody requestBody);

  @POST("walker/tracking")
  Call<String> trackService(@Body RequestBody requestBody);

  @POST("user/update")
  Call<String> newProfileUpdate(@Body RequestBody requestBody);

  @POST("user/getinvoiceforuser")
  Call<String> getTripHistoryList(@Body RequestBody requestBody);

  @POST("customer/wallet")
  Call<String> walletAmount(@Body RequestBody requestBody);

  /**
   * Typed responses such as this one rely on the converter to map the response body onto the model
   * class.
   */
  @GET("user/multi_ratecard")
  Call<RateCardResponse> getRateCardDetails();

  @GET("outstation/fare")
  Call<OutstationRateCardResponse> outStationRatecard();

  /**
   * A POST with no body or parameters.
   */
  @POST("user/cityList")
  Call<CityList> getCityList();

  /**
   * city_id goes in the query string even though the method is POST.
   */
  @POST("user/city_ratecard")
  Call<RateCard> getRateCard(@Query("city_id") String city_id);

  @POST("user/NotificationListByDate")
  Call<NotificationMessageResponse> getNotificationMessageList(@Query("ownerid") String ownerid);

  /**
   * Three methods share this path and these parameters; only the model the response is parsed into
   * differs.
   */
  @GET("user/getcmrtriphistory")
  Call<TripsCompletedResponse> getAllTrips(@Query("ownerid") String ownerid, @Query("stype") String stype, @Query("firstNode") String firstNode, @Query("lastNode") String lastNode);

  @GET("user/getcmrtriphistory")
  Call<UpComingListResponse> getUpComingTrips(@Query("ownerid") String ownerid, @Query("stype") String stype, @Query("firstNode") String firstNode, @Query("lastNode") String lastNode);

  @GET("user/getcmrtriphistory")
  Call<MyTrips> getAllTripsList(@Query("ownerid") String ownerid, @Query("stype") String stype, @Query("firstNode") String firstNode, @Query("lastNode") String lastNode);

  @POST("outstation/fareEstimation")
  Call<String> outstationFareEstimate(@Body RequestBody requestBody);

  /**
   * Same path as newProfileUpdate, but sent as a multipart form with a picture part instead of a
   * single body.
   */
  @Multipart
  @POST("user/update")
  Call<String> updateManualProfile(@Part("id") RequestBody id,
      @Part("token") RequestBody token,
      @Part("first_name") RequestBody first_name,
      @Part("last_name") RequestBody last_name,
      @Part("address") RequestBody address,
      @Part("homeaddress") RequestBody homeaddress,
      @Part("officeaddress") RequestBody officeaddress,
      @Part("email") RequestBody email,
      @Part("password") RequestBody password,
      @Part("phone") RequestBody phone,
      @Part("picture\"; filename=\"profile.png\" ") RequestBody file,
      @Part("state") RequestBody state,
      @Part("country") RequestBody country,
      @Part("otpverified") RequestBody otpverified
  );

  /**
   * Like updateManualProfile, but without the password and otpverified parts.
   */
  @Multipart
  @POST("user/update")
  Call<String> updateSocialProfile(@Part("id") RequestBody id,
      @Part("token") RequestBody token,
      @Part("first_name") RequestBody first_name,
      @Part("last_name") RequestBody last_name,
      @Part("address") RequestBody address,
      @Part("homeaddress") RequestBody homeaddress,
      @Part("officeaddress") RequestBody officeaddress,
      @Part("email") RequestBody email,
      @Part("phone") RequestBody phone,
      @Part("picture\"; filename=\"profile.png\" ") RequestBody file,
      @Part("state") RequestBody state,
      @Part("country") RequestBody country
  );


  /**
   * Same path as generateotp, but the phone number and OTP type travel as query parameters and the
   * reply is parsed into PromoCodeResponse.
   */
  @POST("user/generateotp")
  Call<PromoCodeResponse> getOTPMessage(@Query("mobno") String mobno, @Query("otptype") String otptype);

  /**
   * Query-parameter counterpart of verifyOTP on the same path.
   */
  @POST("user/validateotp")
  Call<PromoCodeValidateResponse> validateOTPMessage(@Query("mobno") String mobno, @Query("otp") String otp, @Query("otptype") String otptype);

  // SUBS APIS
  @POST
  Call<SubsCompletedResponse> getSubscriptionCompletedHistory(@Url String api, @Body RequestBody requestBody);

  @POST
  Call<SubsUpcomingResponse> getSubscriptionUpcomingHistory(@Url String api, @Body RequestBody requestBody);

  @POST
  Call<SubsCancelResponse> getSubscriptionCancelHistory(@Url String api, @Body RequestBody requestBody);

  @POST
  Call<String> getActiveSubscription(@Url String api, @Body RequestBody requestBody);

  @POST("subscription/canceltrip")
  Call<String> subsCancelTrip(@Body RequestBody requestBody);

  /**
   * A separate path from customer/wallet and customer/wallet/history, though all three take a
   * caller-built body.
   */
  @POST("customer/walletamt")
  Call<String> walletCurrentBalance(@Body RequestBody requestBody);

  @POST("payment/txnstatus")
  Call<String> getPaytmSecureStatus(@Body RequestBody requestBody);

  @POST("customer/wallet/history")
  Call<String> walletHistory(@Body RequestBody requestBody);



}
