/*
 * Collects display data for a picked Uri. The name starts as the last path segment and is replaced
 * by the provider's DISPLAY_NAME when one exists. The size comes from the file or from the
 * provider's SIZE column. The MIME type falls back from the resolver to the file extension and
 * then to "", so getMimeType never returns null.
 */
package files;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;

/**
 * Name, size and type of a picked file: from the content provider for a content: Uri, from the
 * file itself for a file: Uri.
 */
public class FileInfo {
    private String name;
    private long size;
    private String mimeType;

    public static FileInfo from(Context context, Uri uri) {
        FileInfo info = new FileInfo();
        // This default stays in place whenever the provider gives no name, for example "photo.jpg"
        // from a file: Uri.
        info.name = uri.getLastPathSegment();
        if ("file".equals(uri.getScheme())) {
            // File.length() gives 0 for a file that does not exist, so a missing file reports size
            // 0.
            info.size = new File(uri.getPath()).length();
        } else {
            // try-with-resources closes the cursor, and it also skips a null cursor. When the
            // query returns no row, the defaults stay: the path-segment name and size 0.
            try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    if (nameIndex >= 0 && cursor.getString(nameIndex) != null) info.name = cursor.getString(nameIndex);
                    if (sizeIndex >= 0) info.size = cursor.getLong(sizeIndex);
                }
            }
        }
        info.mimeType = context.getContentResolver().getType(uri);
        if (info.mimeType == null) {
            // The extension is read from the whole Uri string and lowercased before lookup, so
            // ".JPG" and ".jpg" both resolve to the same type.
            String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            info.mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        }
        // When neither lookup knows the type, "" is used so callers can compare strings without a
        // null check.
        if (info.mimeType == null) info.mimeType = "";
        return info;
    }

    public String getName() {
        return name;
    }

    public long getSize() {
        return size;
    }

    public String getMimeType() {
        return mimeType;
    }
}
