/*
 * Wraps one Robolectric run of the app so that a test can act as FCM, as the person using the
 * phone and as the Dart side. The constructor must set the backend property, reset WorkManager and
 * then set up MainActivity, in that order, and it keeps the activity's messenger for call and
 * sentToDart. foreground and background change both the process importance that the
 * ActivityManager shadow reports and the activity lifecycle, and stopped tells foreground whether
 * a restart is due. Every action ends with idle, so work posted to the main looper has run before
 * the caller asserts.
 */
package com.pelmetia.hunter;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.pelmetia.hunter.FCM.FlutterFCMService;
import com.pelmetia.hunter.api.ApiClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Collections;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * The app started as Android starts it (the Application from the manifest, then WorkManager's
 * start-up provider, then MainActivity), with the backend at the given base URL; it plays the Dart
 * side of "MyNativeChannel". Used by the tests and by the launcher.
 */
public class HunterApp {

    public final ActivityController<MainActivity> controller;
    /**
     * This is the stub messenger, whose sentToDart records every call the Java side sends to Dart.
     */
    public final BinaryMessenger messenger;
    /**
     * True only between background and the next foreground, so foreground restarts only an
     * activity that is stopped.
     */
    private boolean stopped;

    public HunterApp(String backendUrl) {
        // ApiClient reads this property on every getClient call, so it must be set before anything
        // in the app talks to the backend.
        System.setProperty(ApiClient.BASE_URL_SETTING, backendUrl);
        startWorkManager();
        // setup drives create, start and resume. The FlutterActivity stub builds the engine in
        // onCreate and hands it to configureFlutterEngine, so the channel handlers exist before
        // the messenger is read below.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        // stopped is still false here, so this only marks the process as foreground and runs
        // pending main-looper work.
        foreground();
    }

    /** One sandbox keeps WorkManager's instance across tests: drop it so the start-up runs again. */
    public static void startWorkManager() {
        WorkManagerImpl.setDelegate(null);
        // The authority must match the start-up provider declared in the manifest, the package
        // name followed by ".androidx-startup".
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.pelmetia.hunter.androidx-startup");
    }

    /** FCM delivers a data message whose "data" entry is the given alert JSON. */
    public static void push(String alertJson) {
        // The RemoteMessage stub makes every extra except "from" a data entry, so the service's
        // getData() gives {"data": alertJson}.
        startFcmService(new Intent(FirebaseMessagingService.ACTION_MESSAGE)
                .putExtra("from", "hunter").putExtra("data", alertJson));
    }

    /** FCM gives the app a new registration token. */
    public static void newToken(String token) {
        startFcmService(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", token));
    }

    private static void startFcmService(Intent intent) {
        // startCommand(flags 0, startId 1) goes through the stub's onStartCommand, which picks
        // onMessageReceived or onNewToken by the intent's action.
        Robolectric.buildService(FlutterFCMService.class, intent).create().startCommand(0, 1);
        idle();
    }

    /** The person taps the notification: its intent reaches MainActivity, which comes to the front. */
    public void tap(Notification notification) {
        // getSavedIntent unwraps the intent held by the notification's PendingIntent, and
        // newIntent hands it to the running activity's onNewIntent.
        controller.newIntent(shadowOf(notification.contentIntent).getSavedIntent());
        foreground();
    }

    /** The activity stops and the process is no longer foreground. */
    public void background() {
        // The importance changes before pause and stop, so code that runs in those callbacks
        // already sees the process as cached.
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        controller.pause().stop();
        stopped = true;
        idle();
    }

    /** The process is foreground again and the activity resumes (from stopped, if it was). */
    public void foreground() {
        setProcessImportance(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        // On the first call from the constructor, stopped is false and no restart happens.
        if (stopped) {
            controller.restart().resume();
            stopped = false;
        }
        idle();
    }

    private void setProcessImportance(int importance) {
        // This single process entry carries the app's package name, so code that looks up its own
        // process among the running ones finds this importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = controller.get().getPackageName();
        process.pkgList = new String[] {process.processName};
        process.importance = importance;
        shadowOf((ActivityManager) controller.get().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    public static void idle() {
        // Runs every task queued on the main looper whose time has come.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dart side calls a method; the answer is what the Java side gave, or NOT_IMPLEMENTED. */
    public Object call(String method, String jsonArguments) {
        // The array lets the anonymous Result write the answer; if the handler never answers, the
        // answer stays NO_ANSWER.
        Object[] answer = {NO_ANSWER};
        // Gson turns the JSON object into a Map; JSON numbers come back as Double.
        Map<?, ?> arguments = jsonArguments == null ? null : new Gson().fromJson(jsonArguments, Map.class);
        messenger.callFromDart("MyNativeChannel", new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        // Lets work the handler posted to the main looper run, including a late success, before
        // the answer is read.
        idle();
        return answer[0];
    }

    /**
     * Marker strings a test compares against; they are kept distinct from any real answer the
     * handlers give.
     */
    public static final String NO_ANSWER = "(no answer)";
    public static final String NOT_IMPLEMENTED = "(not implemented)";
}
