/*
 * Stand-in for FirebaseApp, which is not served here: it keeps the application context for the
 * Analytics and Remote Config stand-ins.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context context;

    private FirebaseApp(Context context) {
        this.context = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        instance = new FirebaseApp(context.getApplicationContext());
        return instance;
    }

    public static FirebaseApp getInstance() {
        // Null before initializeApp here; Firebase throws IllegalStateException instead.
        return instance;
    }

    public Context getApplicationContext() {
        return context;
    }
}
