/*
 * Stand-in for the device's media provider, which is not rebuilt here. Before a camera app is
 * started with a file:// output, Android asks it to scan that file; it answers each scan with a
 * content Uri of its own for the file. A test registers it under the authority "media".
 */
package portal;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

public class MediaProvider extends ContentProvider {

    private final List<String> scanned = new ArrayList<>();

    @Override
    public Bundle call(String method, String path, Bundle extras) {
        Bundle result = new Bundle();
        if (method.equals("scan_file")) {
            scanned.add(path);
            result.putParcelable(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, scanned.size()));
        }
        return result;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // This stub answers every query with null, whereas the device's media provider answers a
        // query on its images Uri with a Cursor of rows.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
