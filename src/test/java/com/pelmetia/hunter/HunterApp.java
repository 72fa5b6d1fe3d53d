package com.pelmetia.hunter;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.startup.InitializationProvider;
import androidx.work.impl.WorkManagerImpl;

import com.google.gson.Gson;
import com.pelmetia.hunter.api.ApiClient;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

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
    public final BinaryMessenger messenger;

    public HunterApp(String backendUrl) {
        System.setProperty(ApiClient.BASE_URL_SETTING, backendUrl);
        startWorkManager();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        messenger = controller.get().getFlutterEngine().getDartExecutor().getBinaryMessenger();
        idle();
    }

    /** One sandbox keeps WorkManager's instance across tests: drop it so the start-up runs again. */
    public static void startWorkManager() {
        WorkManagerImpl.setDelegate(null);
        Robolectric.setupContentProvider(InitializationProvider.class,
                "com.pelmetia.hunter.androidx-startup");
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The Dart side calls a method; the answer is what the Java side gave, or NOT_IMPLEMENTED. */
    public Object call(String method, String jsonArguments) {
        Object[] answer = {NO_ANSWER};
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
        idle();
        return answer[0];
    }

    public static final String NO_ANSWER = "(no answer)";
    public static final String NOT_IMPLEMENTED = "(not implemented)";
}
