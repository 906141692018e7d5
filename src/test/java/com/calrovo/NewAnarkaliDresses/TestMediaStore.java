package com.calrovo.NewAnarkaliDresses;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

/** The system's media store for the tests: each insert gets a new file in the cache folder. */
public class TestMediaStore extends ContentProvider {
    /**
     * The counter belongs to the instance, so ids start at 1 for each new provider.
     */
    private long lastId;
    /** The file that the last open for writing handed out. */
    ParcelFileDescriptor written;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Pre-increment makes the ids 1, 2, 3 and so on. The values are ignored; for example, a
        // first insert into .../images gives .../images/1.
        return ContentUris.withAppendedId(uri, ++lastId);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // For example, .../images/3 maps to the cache file "media3", so reopening the same URI
        // opens the same file.
        File file = new File(getContext().getCacheDir(), "media" + uri.getLastPathSegment());
        ParcelFileDescriptor descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        // Any mode containing "w" counts, such as "w", "rw" or "wt". Read-only opens leave
        // `written` as it was.
        if (mode.contains("w")) {
            written = descriptor;
        }
        return descriptor;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // No rows can be queried; callers get null.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports a JPEG type.
        return "image/jpeg";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Nothing is removed, so the count is 0.
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Nothing is changed, so the count is 0.
        return 0;
    }
}
