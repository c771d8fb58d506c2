// Stand-in for the device's media store: answers image queries from the files found under
// external storage. Register it with Robolectric.setupContentProvider(MediaStoreProvider.class,
// "media"); it is not in the manifest.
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Media provider for authority "media". A query on an images URI such as
 * MediaStore.Images.Media.EXTERNAL_CONTENT_URI lists every image file (jpg, jpeg, png, gif, webp,
 * bmp) found recursively under Environment.getExternalStorageDirectory(), newest first; the
 * selection and sort order are ignored. Other URIs give null. Nothing can be inserted, changed or
 * deleted.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final List<String> IMAGE_EXTENSIONS =
            Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");

    private static final String[] DEFAULT_PROJECTION = {
            MediaStore.Images.ImageColumns._ID,
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.TITLE,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.DATE_MODIFIED,
            MediaStore.Images.ImageColumns.DATE_TAKEN,
            MediaStore.Images.ImageColumns.BUCKET_ID,
            MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
            MediaStore.Images.ImageColumns.ORIENTATION
    };

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        List<String> segments = uri.getPathSegments();
        if (segments.size() < 3 || !"images".equals(segments.get(1))
                || !"media".equals(segments.get(2))) {
            return null;
        }
        String[] columns = projection != null ? projection : DEFAULT_PROJECTION;
        List<File> files = new ArrayList<>();
        collectImages(Environment.getExternalStorageDirectory(), files);
        // Newest first; files of the same time by path.
        Collections.sort(files, new Comparator<File>() {
            @Override
            public int compare(File first, File second) {
                int byTime = Long.compare(second.lastModified(), first.lastModified());
                return byTime != 0 ? byTime : first.getPath().compareTo(second.getPath());
            }
        });
        MatrixCursor cursor = new MatrixCursor(columns, files.size());
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            Object[] row = new Object[columns.length];
            for (int c = 0; c < columns.length; c++) {
                row[c] = value(columns[c], file, i + 1);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    private static void collectImages(File dir, List<File> out) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collectImages(child, out);
            } else if (IMAGE_EXTENSIONS.contains(extension(child.getName()))) {
                out.add(child);
            }
        }
    }

    /**
     * Returns the value of one column for a file; unknown columns give null.
     */
    private static Object value(String column, File file, long id) {
        String name = file.getName();
        File parent = file.getParentFile();
        switch (column) {
            case MediaStore.Images.ImageColumns._ID:
                return id;
            case MediaStore.Images.ImageColumns.DATA:
                return file.getAbsolutePath();
            case MediaStore.Images.ImageColumns.TITLE:
                return name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name;
            case MediaStore.Images.ImageColumns.DISPLAY_NAME:
                return name;
            case MediaStore.Images.ImageColumns.MIME_TYPE:
                String extension = extension(name);
                return "image/" + ("jpg".equals(extension) ? "jpeg" : extension);
            case MediaStore.Images.ImageColumns.SIZE:
                return file.length();
            case MediaStore.Images.ImageColumns.DATE_ADDED:
            case MediaStore.Images.ImageColumns.DATE_MODIFIED:
                return file.lastModified() / 1000;
            case MediaStore.Images.ImageColumns.DATE_TAKEN:
                return file.lastModified();
            case MediaStore.Images.ImageColumns.BUCKET_ID:
                return parent == null
                        ? 0 : parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode();
            case MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME:
                return parent == null ? null : parent.getName();
            case MediaStore.Images.ImageColumns.ORIENTATION:
                return 0;
            default:
                return null;
        }
    }

    private static String extension(String name) {
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase(Locale.ROOT);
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
