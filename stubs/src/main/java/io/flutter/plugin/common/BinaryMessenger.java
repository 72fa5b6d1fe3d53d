// Stand-in for Flutter's BinaryMessenger (not served here), the link between the Java half and
// the Dart half. No Dart runs here: whoever plays the Dart side (the launcher, a test) calls a
// method on a channel with callFromDart, and reads each invokeMethod of the Java side in
// sentToDart.
package io.flutter.plugin.common;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BinaryMessenger {

    final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();

    public final List<MethodCall> sentToDart = new CopyOnWriteArrayList<>();

    public void callFromDart(String channel, MethodCall call, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        // With no handler, the call answers notImplemented; in Flutter the reply is empty and Dart
        // raises MissingPluginException.
        if (handler == null) {
            result.notImplemented();
        } else {
            handler.onMethodCall(call, result);
        }
    }
}
