/*
 * A fake content provider that records what the result screens write to the contacts and media
 * stores, so tests can assert on it. register() must run before the screen acts. It clears the
 * static list and installs the class under both authorities. Each insert() then appends one
 * readable string to that list. Queries return null, and updates and deletes change nothing.
 */
package com.alvirix.barcode.qrcode.scanner.view_presenter.info_classes;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** The device's contacts and media store, as far as the result screens write to them. */
public class ContactsAndMediaProvider extends ContentProvider {
    /** Contact data rows as "mimetype=data1"; saved pictures as "relative path/name". */
    static final List<String> inserted = new ArrayList<>();

    /**
     * Robolectric makes one provider instance per authority, but both write to the same static
     * list. Clearing it here keeps rows from an earlier test out of the next one.
     */
    static void register() {
        inserted.clear();
        Robolectric.setupContentProvider(ContactsAndMediaProvider.class, "media");
        Robolectric.setupContentProvider(ContactsAndMediaProvider.class, "com.android.contacts");
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A contact data row is recognised by its mimetype column and a saved picture by
        // relative_path. Any other insert is not recorded, but it still gets a URI back.
        if (values.containsKey("mimetype")) {
            inserted.add(values.getAsString("mimetype") + "=" + values.getAsString("data1"));
        } else if (values.containsKey("relative_path")) {
            inserted.add(values.getAsString("relative_path") + "/" + values.getAsString("_display_name"));
        }
        // The returned id is the list size after the add, so the first recorded row gets id 1.
        // saveWritesTheImageUnderPictures registers its output stream on the media URI with that
        // id. An unrecorded insert reuses the previous size.
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
