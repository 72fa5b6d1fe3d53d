// Stand-in for Firebase's FirebaseApp (Firebase is not served here): nothing to set up, as the
// messaging stand-in beside it needs no configuration.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    /**
     * Always returns a new, unregistered instance, unlike Firebase, which returns the single
     * default app.
     */
    public static FirebaseApp initializeApp(Context context) {
        return new FirebaseApp();
    }
}
