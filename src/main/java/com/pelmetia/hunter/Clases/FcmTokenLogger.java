package com.pelmetia.hunter.Clases;

import android.util.Log;

import java.util.List;

/**
 * Only logs the token; the message list argument is never read.
 */
public class FcmTokenLogger {

    public FcmTokenLogger(String fcmToken, List<Message> MessageParse) {
        Log.i("-- PassFlutter", "-- PassFlutter FCM token:" + fcmToken);

    }

}
