// Stand-in for the device's media store: answers image queries from the files found under
// external storage. Whoever plays the system registers it with
// Robolectric.setupContentProvider(MediaStoreProvider.class, "media"); it is not in the manifest.
package media;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Media provider for authority "media". A query lists every image file (jpg, jpeg, png, gif,
 * webp, bmp) found under Environment.getExternalStorageDirectory(), newest first, with the
 * columns asked for; the selection and sort order are ignored.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), files);
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                return Long.compare(second.lastModified(), first.lastModified());
            }
        });
        MatrixCursor cursor = new MatrixCursor(projection);
        for (File file : files) {
            Object[] row = new Object[projection.length];
            for (int c = 0; c < projection.length; c++) {
                row[c] = value(projection[c], file);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collectImages(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else if (child.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp|bmp)")) {
                out.add(child);
            }
        }
    }

    /**
     * Returns the value of one column for a file; other columns give null.
     */
    private static Object value(String column, File file) {
        String name = file.getName();
        switch (column) {
            case MediaStore.Images.ImageColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.ImageColumns.TITLE:
                return name.substring(0, name.lastIndexOf('.'));
            case MediaStore.Images.ImageColumns.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.Images.ImageColumns.DATE_TAKEN:
                return file.lastModified();
            case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                return file.getParentFile().getName();
            case MediaStore.Images.ImageColumns.ORIENTATION:
                return 0;
            default:
                return null;
        }
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/image";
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
