/*
 * Resolves content, document and file URIs to filesystem paths, maps paths back to media database
 * URIs, and writes bitmaps either as files under the public Pictures directory or as MediaStore
 * rows, chosen by SDK level. getPathFromUri dispatches on URI authority and scheme, and most of
 * its branches end in getDataColumn, which reads the "_data" column. Images for the app folder are
 * written by saveBitmapAndScan, and images for sharing by saveBitmap. Each picks a direct file
 * write or a MediaStore insert, and the legacy share write turns its file back into a URI through
 * getUriFromPath. Every save path shares the two static folder names.
 */
package app.barcode.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ImageFileUtils {
    /**
     * Folder under Pictures for saved images. shareFolder is built from appFolder's initial value
     * during class initialisation, so assigning a new appFolder later does not move shareFolder.
     */
    public static String appFolder = "QRCodeReader";
    public static String shareFolder = ImageFileUtils.appFolder + "/share";

    /**
     * Returns the "_data" value of the first matching row. It returns null when the cursor is null
     * or empty, or when the query or column lookup throws, because every exception is swallowed.
     * The finally block closes the cursor on every path.
     */
    public static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String column = "_data";
        Cursor cursor = null;
        String[] projection = {column};
        String path = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            if(cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
            }
        } catch (Exception ignored) {
        } finally {
            if(cursor != null) {
                cursor.close();
            }

        }
        return path;
    }
    /**
     * Best-effort conversion of a URI to a filesystem path. It returns null when no branch
     * matches, for example a document URI from another authority, a non-primary storage volume, or
     * a content URI whose provider has no "_data" column.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        String filePath = null;
        String id;
        String selection;
        String[] selectionArgs;
        String[] split;
        String type;
        if(DocumentsContract.isDocumentUri(context, uri)) {
            if(isExternalStorageDocument(uri)) {
                id = DocumentsContract.getDocumentId(uri);
                // External storage document ids look like "primary:Pictures/a.png". Only the
                // primary volume is mapped, giving <external storage>/Pictures/a.png; other
                // volumes leave the path null.
                split = id.split(":");
                type = split[0];
                if("primary".equalsIgnoreCase(type)) {
                    filePath = Environment.getExternalStorageDirectory() + "/" + split[1];
                }
            } else {
                if(isDownloadsDocument(uri)) {
                    id = DocumentsContract.getDocumentId(uri);

                    try {
                        // Download document ids are expected to be numeric. An id such as
                        // "raw:/storage/x.png" makes Long.valueOf throw, which lands in the catch
                        // below, where the "raw:" prefix is stripped and the rest is used as the
                        // path.
                        Uri downloadUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue());
                        // If the public downloads URI can be read, its data column is used.
                        // Otherwise the path is assumed to be the display name directly inside the
                        // Download folder.
                        if(context.checkCallingOrSelfUriPermission(downloadUri, 1) == 0) {
                            filePath = getDataColumn(context, downloadUri, (String)null, (String[])null);
                        } else {
                            String displayName = getDisplayName(context, uri);
                            if(displayName != null) {
                                filePath = Environment.getExternalStorageDirectory().toString() + "/Download/" + displayName;
                            } else if(id.startsWith("raw:")) {
                                id = id.replaceFirst("raw:", "");
                                File file = new File(id);
                                if(file.exists()) {
                                    filePath = id;
                                } else {
                                    filePath = getDataColumn(context, downloadUri, (String)null, (String[])null);
                                }
                            } else {
                                filePath = getDataColumn(context, downloadUri, (String)null, (String[])null);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        // Fallback after any failure above. A "raw:" id is taken as a literal
                        // path, and any other id retries the numeric lookup; a second
                        // NumberFormatException leaves the path null.
                        if(!TextUtils.isEmpty(id)) {
                            if(id.startsWith("raw:")) {
                                filePath = id.replaceFirst("raw:", "");
                            } else {
                                try {
                                    filePath = getDataColumn(context, ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id).longValue()), (String)null, (String[])null);
                                } catch (NumberFormatException numberFormatException) {
                                    numberFormatException.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    if(isMediaDocument(uri)) {
                        id = DocumentsContract.getDocumentId(uri);
                        // Media document ids have the form "image:42". The part before the colon
                        // picks the MediaStore table, and the number after it is matched against
                        // _id.
                        split = id.split(":");
                        type = split[0];
                        Uri contentUri = null;
                        if("image".equals(type)) {
                            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        } else if("video".equals(type)) {
                            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        } else if("audio".equals(type)) {
                            contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        selection = "_id=?";
                        selectionArgs = new String[]{split[1]};
                        filePath = getDataColumn(context, contentUri, selection, selectionArgs);
                    }
                }
            }
        } else if("content".equalsIgnoreCase(uri.getScheme())) {
            // For this photos provider authority, the last path segment is returned as the path
            // without any query.
            if(isGooglePhotosUri(uri)) {
                filePath = uri.getLastPathSegment();
            } else {
                filePath = getDataColumn(context, uri, (String)null, (String[])null);
            }
        } else if("file".equalsIgnoreCase(uri.getScheme())) {
            filePath = uri.getPath();
        }

        return filePath;
    }

    /**
     * Returns DISPLAY_NAME of the first row, or null. Unlike getDataColumn, it does not catch
     * query exceptions; inside getPathFromUri they are caught by the surrounding catch block.
     */
    public static String getDisplayName(Context context, Uri uri) {
        Cursor cursor = null;
        String column = MediaStore.MediaColumns.DISPLAY_NAME;
        String[] projection = {column};
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndexOrThrow(column);
                return cursor.getString(columnIndex);
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return null;
    }

    /**
     * Get Uri from a file path.
     */
    public static Uri getUriFromPath(Context context, String savedPath) {
        Uri fileUri = null;

        if (context != null && savedPath != null && !savedPath.isEmpty()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    fileUri = getMediaFileUri(savedPath, context);
                } else {
                    fileUri = Uri.fromFile(new File(savedPath));
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return fileUri;
    }

    /**
     * Looks up rows in the external Files table whose DATA equals the path, newest first by
     * DATE_ADDED, and appends the first row's id to the table URI. If no row matches, it inserts a
     * row holding only the path and returns the URI the provider gives back.
     */
    public static Uri getMediaFileUri(String path, Context context) {
        ContentResolver resolver = context.getContentResolver();
        final String DATA = MediaStore.Files.FileColumns.DATA;
        final String DATE_ADDED = MediaStore.MediaColumns.DATE_ADDED;
        final String _ID = MediaStore.MediaColumns._ID;

        Cursor cursor = resolver.query(MediaStore.Files.getContentUri("external"), new String[]{_ID}, DATA + " = ?", new String[]{path}, DATE_ADDED + " desc");
        // On an empty cursor moveToFirst leaves the cursor after the last row, and the isAfterLast
        // check below relies on that to detect no match.
        cursor.moveToFirst();
        if (cursor.isAfterLast()) { // empty selection
            cursor.close();
            ContentValues values = new ContentValues();
            values.put(DATA, path);
            return resolver.insert(MediaStore.Files.getContentUri("external"), values); //file location was not in database, insert it and return the new Uri
        } else {
            int imageId = cursor.getInt(cursor.getColumnIndex(_ID));
            Uri uri = MediaStore.Files.getContentUri("external").buildUpon().appendPath(Integer.toString(imageId)).build();
            cursor.close();
            return uri;
        }
    }

    /**
     * Save a bitmap to media storage.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, String fileName) {
        // The test is strictly above Q, so devices on Q itself take the legacy file path here,
        // whereas saveBitmapAndScan switches to MediaStore already at Q.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            return insertBitmapToMediaStore(context, bitmap, fileName);
        }
        return saveBitmapToLegacyStorage(context, bitmap, fileName);
    }

    /**
     * Checks for <Pictures>/<appFolder>/<name>.png after removing slashes from the name, the same
     * file name the legacy branch of saveBitmapAndScan writes; for example "a/b" is checked as
     * "ab.png". It creates the folder as a side effect.
     */
    public static boolean isPictureSaved(String fileName) {
        final File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        fileName = fileName.replaceAll("/", "");

        final File resultDir = new File(storagePath, appFolder);

        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }

        final File newFile = new File(resultDir.getPath(), fileName + ".png");

        return newFile.exists();
    }

    /**
     * These helpers compare the URI authority with a fixed provider authority; a null authority
     * gives false.
     */
    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isGooglePhotosUri(Uri uri) {
        return "com.google.android.apps.photos.content".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Writes a JPEG at quality 85 to <Pictures>/<shareFolder>/<name>.jpeg, overwriting any file of
     * that name, then resolves it to a URI with getUriFromPath. Any exception returns null.
     */
    public static Uri saveBitmapToLegacyStorage(Context context, Bitmap bitmap, String fileName) {
        final File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        final File resultDir = new File(storagePath, shareFolder);

        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }

        // The marker goes in the share folder, so that only the share copies stay out of the
        // gallery. Failures to create it are ignored.
        final File nomediaFile = new File(resultDir.getPath(), ".nomedia");

        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (Exception ignore){}
        }

        // Every character other than letters, digits, '-', '_' and '.' becomes '_', so "Wi-Fi:
        // home" becomes "Wi-Fi__home".
        fileName = fileName.replaceAll("[^a-zA-Z0-9-_\\.]", "_");

        final File newFile = new File(resultDir.getPath(), fileName + ".jpeg");

        try {
            if(!newFile.exists()) {
                newFile.createNewFile();
            }

            // The whole JPEG is built in memory first and then written in one call.
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, stream);
            byte[] image = stream.toByteArray();

            try (FileOutputStream fileOutputStream = new FileOutputStream(newFile)) {
                fileOutputStream.write(image);
            }

            // On N and later this is a media database content URI for the new file.
            return getUriFromPath(context, newFile.getPath());
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Inserts a row named <name>.png under Pictures/<shareFolder> and streams the PNG into it.
     * Write errors are only printed, and the inserted URI is still returned.
     */
    public static Uri insertBitmapToMediaStore(Context context, Bitmap bitmap, String fileName) {
        ContentValues details = new ContentValues();
        details.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".png");
        details.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        details.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + shareFolder);

        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, details);

        try {
            OutputStream stream = context.getContentResolver().openOutputStream(imageUri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return imageUri;

    }

    /**
     * On Q and later the bitmap goes to MediaStore through writeBitmapToMediaStore. Earlier
     * versions write <Pictures>/<appFolder>/<name>.png and hand it to MediaScanHelper so it gets
     * indexed. I/O errors on the file path propagate to the caller.
     */
    public static void saveBitmapAndScan(Context context, Bitmap bitmap, String fileName) throws IOException {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            writeBitmapToMediaStore(context, bitmap, fileName);
            return;
        }

        final File storagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

        final File resultDir = new File(storagePath, appFolder);

        if (!resultDir.exists()) {
            resultDir.mkdirs();
        }

        // Only slashes are removed, so spaces and other characters stay in the name, unlike the
        // share path's renaming.
        fileName = fileName.replaceAll("/", "");

        final File newFile = new File(resultDir.getPath(), fileName + ".png");

        newFile.createNewFile();

        ByteArrayOutputStream stream = new ByteArrayOutputStream();

        // PNG is lossless, so the quality argument does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 85, stream);

        byte[] image = stream.toByteArray();

        FileOutputStream fileOutputStream = new FileOutputStream(newFile);
        fileOutputStream.write(image);
        fileOutputStream.flush();
        fileOutputStream.close();

        MediaScanHelper.scanFile(context, newFile);
    }

    /**
     * Same insert-then-stream sequence as insertBitmapToMediaStore, but under
     * Pictures/<appFolder>, and it returns nothing, so callers cannot tell whether the write
     * succeeded.
     */
    public static void writeBitmapToMediaStore(Context context, Bitmap bitmap, String fileName) {
        ContentValues details = new ContentValues();
        details.put(MediaStore.Images.Media.DISPLAY_NAME, fileName + ".png");
        details.put(MediaStore.Images.Media.MIME_TYPE, "image/*");
        details.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + appFolder);

        ContentResolver resolver = context.getContentResolver();
        Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, details);

        try {
            OutputStream stream = context.getContentResolver().openOutputStream(imageUri);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
