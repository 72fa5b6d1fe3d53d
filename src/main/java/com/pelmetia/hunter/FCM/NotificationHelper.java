/*
 * Builds and posts system notifications for pushed messages and plays the app's alert tone.
 * showNotification picks a large icon from the message type and subtype, wraps the given intent in
 * a PendingIntent and downloads the message image when one is given. It then hands everything to
 * buildNotification, which registers a high-importance channel on Android O and later, chooses a
 * picture or big-text style and posts the notification under the message id. Static helpers parse
 * timestamps and decide whether the app's process is in the foreground.
 */
package com.pelmetia.hunter.FCM;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioAttributes;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.pelmetia.hunter.Clases.Message;
import com.pelmetia.hunter.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class NotificationHelper {
    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * Lollipop and later get the dedicated notification icon; earlier versions get the regular
     * logo.
     */
    private static int getNotificationIcon() {
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.mipmap.ic_logo_notificacion : R.mipmap.ic_logo;
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the device time zone into epoch milliseconds; text that
     * fails to parse yields 0.
     */
    public static long parseDate(String dateString) {
        SimpleDateFormat formatter = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        long date = 0;
        try {
            date = formatter.parse(dateString).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }


    /**
     * Starts as true and becomes false only when a foreground process lists this package among its
     * packages.
     */
    public static boolean isAppInBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        boolean isInBackground = true;

        // Above KitKat Watch, running processes are scanned for a foreground one; older versions
        // check the top activity of the most recent task instead.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    String[] activeProcesses = processInfo.pkgList;
                    for (String activeProcess : activeProcesses) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        } else {
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
            // Takes the first entry as the top task, so at least one running task must be
            // returned.
            ComponentName componentInfo = taskInfo.get(0).topActivity;
            if (componentInfo.getPackageName().equals(context.getPackageName())) {
                isInBackground = false;
            }
        }

        return isInBackground;
    }

    private void buildNotification(Bitmap bitmap, NotificationCompat.Builder builder,
                                   int icon, PendingIntent notificationPendingIntent, Message mensajeEntrate) {


        // The Long id is narrowed to an int notification id, so a repeated id replaces the earlier
        // notification; ids beyond int range wrap, for example 4294967297 becomes 1.
        int idNotification = mensajeEntrate.getIdMensaje().intValue();

        // getJson supplies the picture summary, which is converted from HTML to plain text.
        String summaryText = mensajeEntrate.getJson();

        String title = mensajeEntrate.getTitle();
        String message = mensajeEntrate.getPayload();
        String timeStamp = mensajeEntrate.getTimestamp();

        NotificationCompat.BigTextStyle bigText = new NotificationCompat.BigTextStyle();
        bigText.bigText(message);
        // The expanded title is shown in bold by wrapping it in an HTML b tag.
        bigText.setBigContentTitle(Html.fromHtml("<b>" + title + "</b>"));

        NotificationCompat.BigPictureStyle bigPicStyle = new NotificationCompat.BigPictureStyle();
        bigPicStyle.setBigContentTitle(title);
        bigPicStyle.setSummaryText(Html.fromHtml(summaryText).toString());
        bigPicStyle.bigPicture(bitmap);

        NotificationManager notificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The tone is addressed by package name plus raw resource id, and both the channel and the
        // builder use it.
        Uri soundFinal = Uri.parse("android.resource://com.pelmetia.hunter/" + R.raw.alert_tone);

        // Channels exist only from Android O on; recreating an existing channel id keeps its
        // original sound and importance, so the values set here take effect on first creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel("HUNTERGPS-01", "HUNTERGPS", importance);

            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            notificationChannel.setSound(soundFinal, audioAttributes);
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);

            notificationManager.createNotificationChannel(notificationChannel);
        }


        // setWhen takes the parsed message timestamp, so one that fails to parse shows time 0.
        final NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, "HUNTERGPS-01")
                .setAutoCancel(true)
                .setContentTitle(title)
                .setContentIntent(notificationPendingIntent)
                .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
                .setSound(soundFinal)
                .setWhen(parseDate(timeStamp))
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), icon))
                .setContentText(message);

        // A downloaded image selects the picture style; otherwise the full message text is shown
        // in the expanded big-text style.
        if (bitmap != null) {

                   mBuilder.setStyle(bigPicStyle);
        }
        else {

            mBuilder.setStyle(bigText);
        }

        mBuilder.setContentIntent(notificationPendingIntent);

        notificationManager.notify(idNotification, mBuilder.build());
        playSound();
    }


       /**
        * Fetches the URL on the calling thread and decodes the stream; an IO error returns null,
        * and the connection is disconnected whenever it was opened.
        */
       public Bitmap downloadBitmap(String url) {
        HttpURLConnection connection = null;
        try {
            URL ur=new URL(url);
            connection = (HttpURLConnection) ur.openConnection();
            connection.setDoInput(true);
            connection.connect();
            return BitmapFactory.decodeStream(connection.getInputStream());
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return null;
    }

    /**
     * Plays the bundled alert tone once; any failure, such as getRingtone returning null, is
     * printed and otherwise ignored.
     */
    public void playSound() {
        try {
           Uri soundFinal = Uri.parse("android.resource://com.pelmetia.hunter/" + R.raw.alert_tone);
            Ringtone r = RingtoneManager.getRingtone(context, soundFinal);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * A message with an empty payload posts nothing.
     */
    public void showNotification(Intent intent, Message message) {

        String payload = message.getPayload();
        String tipo = message.getTipo();
        String subtipo = message.getSubtipo();
        String image = message.getImage();

        if (TextUtils.isEmpty(payload)) {
            return;
        }

        // Default large icon; only the subtypes listed below override it.
        int icon = R.mipmap.logoicon;

        // For INFORMATIVA, only PICOPLACA is mapped; any other type uses the alert subtypes. For
        // example, subtype "PANIC" gets alarm_button, and an unknown subtype keeps the default
        // icon.
        if ((tipo != null) && (subtipo != null)) {
            if (tipo.equals("INFORMATIVA")) {
                switch (subtipo) {
                    case "PICOPLACA":
                        icon = R.mipmap.license_plate;
                        break;
                }
            } else {
                switch (subtipo) {
                    case "CARHOOK":
                        icon = R.mipmap.car_hoot;
                        break;
                    case "IGNITIONON":
                        icon = R.mipmap.tab_alert_power_on;
                        break;
                    case "IGNITIONOFF":
                        icon = R.mipmap.tab_alert_power_off;
                        break;
                    case "PANIC":
                        icon = R.mipmap.alarm_button;
                        break;
                    case "SPEEDING":
                        icon = R.mipmap.speeding_car;
                        break;
                }
            }
        }


        // setFlags replaces any flags already on the intent with these two.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        // Request code 0 with FLAG_CANCEL_CURRENT replaces any existing matching PendingIntent, so
        // the new one carries this message's extras.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context,
                0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // A null, empty or "null" image, or one that can't be downloaded, leads to the text style.
        Bitmap bitmap = null;

        if ((image != null) && (!image.equals("null")) && (!image.equals(""))) {

            // The download runs on the calling thread, so this call blocks until the image arrives
            // or fails.
            bitmap = downloadBitmap(image);
        }

        // icon becomes the large icon; the small icon is chosen separately by getNotificationIcon.
        buildNotification(bitmap, mBuilder, icon,
                resultPendingIntent, message);
    }


}
