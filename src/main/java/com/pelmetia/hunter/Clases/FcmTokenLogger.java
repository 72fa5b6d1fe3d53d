/*
 * Stores an FCM token and a list of messages, and writes the token to the info log as soon as it
 * is constructed.
 */
package com.pelmetia.hunter.Clases;

import android.util.Log;

import java.util.List;

public class FcmTokenLogger {

    private String fcmToken;
    private List<Message> MessageParse;

    public FcmTokenLogger(String fcmToken, List<Message> MessageParse) {
        this.fcmToken = fcmToken;
        this.MessageParse = MessageParse;
        Log.i("-- PassFlutter", "-- PassFlutter FCM token:" + fcmToken);

    }

}
