// The start command's host: Android (Robolectric), FCM, the Flutter screens and the person who
// taps are not here, so this plays them. It starts the app as Android does, with the backend at
// -Dhunter.api.url, then reads one action a line from standard input:
//   call <method> [<json object of arguments>] | push <json alert> | token <text> | tap
//   | background | foreground
// and prints each call the app makes to the Dart side and each notification it posts.
package com.pelmetia.hunter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

import com.pelmetia.hunter.api.ApiClient;

import io.flutter.plugin.common.MethodCall;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) {
        boolean ran = JUnitCore.runClasses(Launcher.class).wasSuccessful();
        System.exit(ran ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        HunterApp app = new HunterApp(System.getProperty(ApiClient.BASE_URL_SETTING, "http://127.0.0.1:8080/"));
        NotificationManager manager = (NotificationManager) app.controller.get().getSystemService(Context.NOTIFICATION_SERVICE);
        Map<Integer, Notification> shown = new HashMap<>();
        Notification newest = null;
        int calls = 0;
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split("\\s+", 2);
            String rest = words.length > 1 ? words[1] : null;
            switch (words[0]) {
                case "call":
                    String[] call = rest.split("\\s+", 2);
                    System.out.println("<- " + app.call(call[0], call.length > 1 ? call[1] : null));
                    break;
                case "push":
                    HunterApp.push(rest);
                    break;
                case "token":
                    HunterApp.newToken(rest);
                    break;
                case "tap":
                    if (newest == null) {
                        System.out.println("no notification to tap");
                    } else {
                        app.tap(newest);
                    }
                    break;
                case "background":
                    app.background();
                    break;
                case "foreground":
                    app.foreground();
                    break;
                default:
                    System.out.println("actions: call <method> [<json>], push <json>, token <text>, tap, background, foreground");
            }
            for (; calls < app.messenger.sentToDart.size(); calls++) {
                MethodCall call = app.messenger.sentToDart.get(calls);
                System.out.println("to Dart: " + call.method + " " + call.arguments);
            }
            Map<Integer, Notification> now = new HashMap<>();
            for (StatusBarNotification posted : shadowOf(manager).getActiveNotifications()) {
                Notification notification = posted.getNotification();
                now.put(posted.getId(), notification);
                if (shown.get(posted.getId()) != notification) {
                    newest = notification;
                    System.out.println("notification " + posted.getId() + ": " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                            + " | " + notification.extras.getCharSequence(Notification.EXTRA_TEXT)
                            + " | " + notification.extras.getString(Notification.EXTRA_TEMPLATE));
                }
            }
            shown = now;
        }
        // the backend calls run on their own threads: let the last ones arrive before the exit
        Thread.sleep(1000);
    }
}
