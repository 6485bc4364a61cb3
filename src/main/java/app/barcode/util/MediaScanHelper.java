/*
 * Asks the media scanner to index one saved file by its absolute path.
 */
package app.barcode.util;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Tells the media store about a saved picture, so that the gallery shows it.
 */
public class MediaScanHelper {

    public static void scanFile(Context context, File file) {
        // Null MIME types let the scanner infer the type from the file, and the null listener
        // makes the call fire-and-forget, so it returns before the scan has finished.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
