// Stand-in for Flutter's FlutterApplication (the Flutter engine is not served here): a plain
// Application, so that the app's own Application class runs as Android creates it.
package io.flutter.app;

import android.app.Application;

public class FlutterApplication extends Application {
}
