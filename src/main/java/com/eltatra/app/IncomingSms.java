package com.eltatra.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.eltatra.app.utils.AppLog;
import com.eltatra.app.utils.Const;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the OTP from an incoming SMS and passes it to the open OTP screen with the broadcast
 * "SmsMessage.intent.MAIN" (extra "otp"). The SMS must come from a sender whose address contains
 * "DRVSKT", or its text must contain "DRVSKT-"; the OTP is the first number after "OTP" ... "is",
 * e.g. "DRVSKT- Your OTP is 1234".
 */
public class IncomingSms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        for (SmsMessage sms : Telephony.Sms.Intents.getMessagesFromIntent(intent)) {
            String sender = sms.getDisplayOriginatingAddress();
            String text = sms.getDisplayMessageBody();
            AppLog.Log("SmsReceiver", "senderNum: " + sender + "; message: " + text);
            if (text == null || !((sender != null && sender.contains(Const.OTP_TITLE_MESSAGE))
                    || text.contains(Const.OTP_TITLE_MESSAGE + Const.OTP_TITLE_DELIMITER))) {
                continue;
            }
            int start = text.indexOf(Const.OTP_TEXT);
            if (start < 0) {
                continue;
            }
            start = text.indexOf(Const.OTP_DELIMITER, start + Const.OTP_TEXT.length());
            if (start < 0) {
                continue;
            }
            Matcher matcher = Pattern.compile("\\d+").matcher(text.substring(start + Const.OTP_DELIMITER.length()));
            if (matcher.find()) {
                Intent otpIntent = new Intent("SmsMessage.intent.MAIN");
                otpIntent.putExtra("otp", matcher.group());
                otpIntent.setPackage(context.getPackageName());
                context.sendBroadcast(otpIntent);
            }
        }
    }
}
