package com.alvirix.barcode.qrcode.scanner.misc;

import android.app.Application;
import android.content.Context;

/**
 * The app's process-wide state: the application context and the flags the screens read.
 */
public class MyApplication extends Application {
    private static MyApplication instance;

    public static boolean isNativeLoaded;
    public static boolean isLowMemory;
    public static int imageCacheSizeMb;

    public static MyApplication getInstance() {
        return instance;
    }

    public static Context getAppContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
