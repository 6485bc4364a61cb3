/*
 * Sends the app's single "saved codes changed" broadcast. Its extras say what changed and,
 * optionally, which code by id. Receivers read EXTRA_CODE as a BroadcastCode name string, so
 * renaming an enum constant changes what they receive.
 */
package com.alvirix.barcode.qrcode.scanner.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Tells the open screens (history, recent scans, a code's result screen) that saved codes changed,
 * so that they reload them.
 */
public class BroadcastUtils {

    public static final String ACTION_DATA_CHANGE = "com.alvirix.barcode.qrcode.scanner.intent.action.data.change";
    public static final String EXTRA_CODE = "intent_extras_broadcast_code";
    public static final String EXTRA_ID = "intent_extras_base_qr_code_id";

    public enum BroadcastCode {
        INSERT_DATA, UPDATE_DATA, DELETE_DATA, DELETE_SELECTED_DATA, FAVORITES_CHANGE
    }

    public static void sendBroadcast(Context context, BroadcastCode code) {
        // setPackage keeps delivery inside this app's own package. The code travels as a string,
        // so receivers convert it back with BroadcastCode.valueOf or compare names.
        context.sendBroadcast(new Intent(ACTION_DATA_CHANGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_CODE, code.name()));
    }

    public static void sendBroadcastWithId(Context context, BroadcastCode code, String id) {
        // Same broadcast with the affected code's id added, so a screen that shows one code can
        // tell whether the change concerns it.
        context.sendBroadcast(new Intent(ACTION_DATA_CHANGE).setPackage(context.getPackageName())
                .putExtra(EXTRA_CODE, code.name()).putExtra(EXTRA_ID, id));
    }
}
