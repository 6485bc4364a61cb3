/*
 * Builds and shows an alert as soon as it is constructed, and the object keeps no state. The
 * message names the permission by indexing a string array with kind. The settings button opens
 * this app's details page in system settings, launched for a result under the caller's request
 * code.
 */
package app.ratedialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

import com.alvirix.barcode.qrcode.scanner.R;

/**
 * Shown when a permission was denied: says which one the job needs (kind 1 camera, 2 and 3
 * storage, 4 and 5 contacts, 6 location) and opens the app's system settings, where it can be
 * granted, for the caller's request code.
 */
public class PermissionDeniedDialog {

    public PermissionDeniedDialog(Activity activity, int kind, int requestCode) {
        // kind indexes the array directly, so a value outside the array's range throws.
        String name = activity.getResources().getStringArray(R.array.permission_denied_names)[kind];
        new AlertDialog.Builder(activity)
                .setTitle(R.string.permission_denied_title)
                .setMessage(activity.getString(R.string.permission_denied_message, name))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.permission_denied_settings, (dialog, which) -> activity.startActivityForResult(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null)), requestCode))
                .show();
    }
}
