// Stand-in for Flutter's FlutterEngine (not served here): it only holds the DartExecutor, whose
// messenger carries the method channels; no Dart code runs.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.dart.DartExecutor;

public class FlutterEngine {

    private final DartExecutor dartExecutor = new DartExecutor();

    /**
     * Ignores the context, while Flutter's constructor loads the native engine and registers the
     * app's plugins.
     */
    public FlutterEngine(Context context) {
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }
}
