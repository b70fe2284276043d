/*
 * Receives push messages and turns them into notifications plus in-app broadcasts, choosing the
 * path by the "message" key. When it equals "Offers", the "team" key is parsed as JSON and its
 * "messages" string becomes both the notification text and the broadcast extra. Any other non-null
 * message posts a trip notification and broadcasts the raw "team" string. The builders pick the
 * launch screen by whether PreferenceHelper holds a user id, and each one briefly acquires and
 * then releases WakeLocker after posting.
 */
package com.eltatra.app.gcm;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.eltatra.app.R;
import com.eltatra.app.WakeLocker;
import com.eltatra.app.activities.MainNavigationActivity;
import com.eltatra.app.activities.MyTripsActivity;
import com.eltatra.app.activities.PhoneNoLoginActivity;
import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.DriverKartAppUtils;
import com.eltatra.app.utils.PreferenceHelper;
import com.google.android.gms.gcm.GcmListenerService;

import org.json.JSONException;
import org.json.JSONObject;

public class MyGcmListenerService extends GcmListenerService {

    private static final String TAG = "MyGcmListenerService";
    /**
     * Shared builder. generateNotification and sendNotification overwrite it on every call, while
     * generateTripNotification uses its own local builder instead.
     */
    NotificationCompat.Builder notificationBuilder = null;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // A push without a "message" key stops here: nothing is shown and nothing is broadcast.
        String message = data.getString("message");
        Log.d(TAG, "From: " + from);

        // "team" is parsed as JSON only in the Offers branch; the trip branch passes it through as
        // the broadcast extra.
        String team = data.getString("team");
        DriverKartAppUtils.PrintPushMessage("---------------MESSAGE--------------------------\n" + message);
        DriverKartAppUtils.PrintPushMessage("---------------TEAM--------------------------\n" + team);
        // No separate title key is read, so this block prints the message text a second time.
        DriverKartAppUtils.PrintPushMessage("---------------Title--------------------------\n" + message);
        if (message != null) {
            // The match is exact and case-sensitive, so "offers" or "OFFERS" takes the trip
            // branch.
            if ("Offers".equals(message)) {
                try {
                    AppLog.Log("team = ", team);
                    // Text that is not a JSON object, or an object with no "messages" key, throws
                    // JSONException; it is caught below and no notification or broadcast follows.
                    JSONObject jo = new JSONObject(team);
                    String offerMessage = jo.getString("messages");
                    // An empty "messages" value suppresses the notification, the displayMessage
                    // call and the broadcast together.
                    if (offerMessage != null && !TextUtils.isEmpty(offerMessage)) {
                        generateNotification(MyGcmListenerService.this, offerMessage);
                        // Receivers listening for the "walker_status" action get the offer text as
                        // walker_status_extra.
                        Intent pushIntent = new Intent("walker_status");
                        pushIntent.putExtra("walker_status_extra", offerMessage);
                        CommonUtilities.displayMessage(MyGcmListenerService.this, offerMessage);
                        LocalBroadcastManager.getInstance(MyGcmListenerService.this).sendBroadcast(pushIntent);
                    }
                } catch (JSONException e) {
                    AppLog.handleException("DK_User", e);
                }
            } else {
                // Every message other than "Offers" takes this path, so the text itself becomes
                // the trip notification body.
                generateTripNotification(MyGcmListenerService.this, message);
                Intent pushIntent = new Intent("walker_status");
                // Unlike the offer branch, the extra here is the unparsed team value; it is null
                // when the push has no "team" key.
                pushIntent.putExtra("walker_status_extra", team);
                CommonUtilities.displayMessage(MyGcmListenerService.this, message);
                LocalBroadcastManager.getInstance(MyGcmListenerService.this).sendBroadcast(pushIntent);
            }

        }

    }

    /**
     * Posts the message as a notification that opens MainNavigationActivity with the text as
     * notificationMessage, whatever the login state.
     */
    private void sendNotification(String message) {
        Intent intent = new Intent(this, MainNavigationActivity.class);
        intent.putExtra("notificationMessage", message);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_ONE_SHOT means the pending intent can be fired only once;
        // FLAG_UPDATE_CURRENT gives a pending one not yet fired this message.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        String title = getString(R.string.app_name);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.mipmap.ic_launcher_new_1)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 0 is also used by generateNotification and generateTripNotification, so each post
        // replaces whichever of the three notifications is already showing.
        notificationManager.notify(0, notificationBuilder.build());
    }

    /**
     * Builds the offer notification. The context argument supplies the preferences, builder and
     * colour, while the service itself supplies the title, the intents and the notification
     * manager.
     */
    public void generateNotification(Context context, String messageText) {
        String title = getString(R.string.app_name);
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        Intent notificationIntent;
        // An empty or missing user id sends the tap to PhoneNoLoginActivity without the text.
        // Otherwise MainNavigationActivity receives the text as notificationMessage.
        if (TextUtils.isEmpty(preferenceHelper.getUserId())) {
            notificationIntent = new Intent(this, PhoneNoLoginActivity.class);
        } else {
            notificationIntent = new Intent(this, MainNavigationActivity.class);
            notificationIntent.putExtra("notificationMessage", messageText);
        }
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // A notification tap starts the activity from outside any activity task, so NEW_TASK is
        // needed. CLEAR_TOP reuses an existing instance of the target in that task.
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Intents that differ only in extras match the same PendingIntent. With
        // FLAG_UPDATE_CURRENT, two offers arriving before either is tapped share one
        // PendingIntent, and the later text wins.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // On API 21 and above the notification gets the transparent icon, the button_color accent
        // and public lock-screen visibility; older versions get only the launcher mipmap icon.
        if (android.os.Build.VERSION.SDK_INT >= 21) {

            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher_transparent_1)
                    .setContentTitle(title)
                    .setContentText(messageText)
                    .setAutoCancel(true).setColor(ContextCompat.getColor(context, R.color.button_color)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher_new_1)
                    .setContentTitle(title)
                    .setContentText(messageText)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
        // The lock is released straight after it is acquired, with no work in between.
        WakeLocker.acquire(context);
        WakeLocker.release();
    }

    /**
     * Static, so any Context can post a trip notification. The title, the preferences and the
     * system service all come from that context.
     */
    public static void generateTripNotification(Context context, String message) {
        String title = context.getString(R.string.app_name);
        PreferenceHelper preferenceHelper = new PreferenceHelper(context);
        Intent notificationIntent;
        // A logged-out user is sent to PhoneNoLoginActivity and a logged-in one to
        // MyTripsActivity. Both receive the constant fromNotification extra.
        if (TextUtils.isEmpty(preferenceHelper.getUserId())) {
            notificationIntent = new Intent(context, PhoneNoLoginActivity.class);
        } else {
            notificationIntent = new Intent(context, MyTripsActivity.class);

        }
        notificationIntent.putExtra("fromNotification", "notification");
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Only FLAG_ONE_SHOT is set here. The extras never change per message, so there is nothing
        // to update on a matching PendingIntent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder = null;
        if (android.os.Build.VERSION.SDK_INT >= 21) {

            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.ic_launcher_transparent_1)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true).setColor(ContextCompat.getColor(context, R.color.button_color)).setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        } else {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.mipmap.ic_launcher_new_1)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent);
        }
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(0, notificationBuilder.build());
        WakeLocker.acquire(context);
        WakeLocker.release();
    }

}
