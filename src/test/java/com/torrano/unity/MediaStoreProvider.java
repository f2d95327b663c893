package com.torrano.unity;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's MediaStore, which Robolectric has none of: the image files on external storage (as the media scanner
 * finds them), each as content://media/external/images/media/<n>; items are opened and typed from their file.
 */
public class MediaStoreProvider extends ContentProvider {
    /**
     * Every instance shares this list and nothing is ever removed from it. A path keeps the index
     * it was first given, so its id stays the same.
     */
    private static final List<String> known = new ArrayList<>();

    /** The content URI of a file on the device (what a picker returns). */
    public static Uri uriOf(String path) {
        // This guards against duplicates: the first path gets "0" and the second "1", and asking
        // again for the first still gives "0".
        if (!known.contains(path)) {
            known.add(path);
        }
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + known.indexOf(path));
    }

    private static String path(Uri uri) {
        // parseInt throws if the last segment is not a number, and get throws for an index that
        // uriOf never handed out.
        return known.get(Integer.parseInt(uri.getLastPathSegment()));
    }

    @Override
    public boolean onCreate() {
        // There is nothing to set up, because all state is the static list and the file system.
        return true;
    }

    /** Images on external storage, newest first; selectionArgs, if given, are the MIME types wanted. */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<File> images = new ArrayList<>();
        // The folder is scanned on every query, so files written since an earlier query are
        // included.
        scan(Environment.getExternalStorageDirectory(), images);
        // Files are sorted by lastModified, newest first; for example, a file at now+2000 ms comes
        // before one at now+1000 ms. List.sort is stable, so ties keep scan order.
        images.sort((a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_MODIFIED};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (File f : images) {
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            // The selection text itself is ignored; only selectionArgs filter, and they must match
            // the guessed MIME type exactly.
            if (args != null && !Arrays.asList(args).contains(mime)) {
                continue;
            }
            Object[] row = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                // Requested columns other than these four stay null in the row.
                switch (columns[i]) {
                    // Reading _ID registers the path, so a URI built from this id later resolves
                    // in getType and openFile.
                    case MediaStore.Images.Media._ID: row[i] = uriOf(f.getPath()).getLastPathSegment(); break;
                    case MediaStore.Images.Media.DATA: row[i] = f.getPath(); break;
                    case MediaStore.Images.Media.MIME_TYPE: row[i] = mime; break;
                    // Milliseconds are cut to whole seconds, so 5432 becomes 5.
                    case MediaStore.Images.Media.DATE_MODIFIED: row[i] = f.lastModified() / 1000; break;
                }
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void scan(File dir, List<File> images) {
        // listFiles gives null for a missing or unreadable folder, and that is treated as empty.
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            // Only the file name is used and the content is never read, so notes.txt is skipped
            // whatever it holds.
            String mime = URLConnection.guessContentTypeFromName(f.getName());
            if (f.isDirectory()) {
                scan(f, images);
            } else if (mime != null && mime.startsWith("image/")) {
                images.add(f);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return URLConnection.guessContentTypeFromName(path(uri));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // An unknown path makes ParcelFileDescriptor.open throw FileNotFoundException, and
        // parseMode rejects a mode string it does not know.
        return ParcelFileDescriptor.open(new File(path(uri)), ParcelFileDescriptor.parseMode(mode));
    }

    /** MediaStore.scanFile (Android turns a camera's file:// output into the MediaStore item of that file). */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        // The method name and extras are ignored. arg is taken as a file path, and its id is
        // returned under EXTRA_STREAM.
        Bundle out = new Bundle();
        out.putParcelable(Intent.EXTRA_STREAM, uriOf(arg));
        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        throw new UnsupportedOperationException();
    }
}
