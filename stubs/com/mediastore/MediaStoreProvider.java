/*
 * Stand-in for the device's media store (the provider behind the "media" authority that
 * MediaStore.Images / Audio / Video .Media.EXTERNAL_CONTENT_URI point at), which Robolectric lacks.
 * Each query lists the real image, audio or video files under external storage into an in-memory
 * SQLite table and runs the caller's projection, selection, selection args and sort order on it.
 * Audio and video durations are read with ffprobe (Debian's ffmpeg package) when it is installed.
 * Tests and the start example register it with Robolectric, as the device would have it:
 *   Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
 */
package com.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    public static final String AUTHORITY = MediaStore.AUTHORITY;

    static final List<String> IMAGES = Arrays.asList("jpg", "jpeg", "png", "gif", "webp", "bmp");
    static final List<String> AUDIO = Arrays.asList("mp3", "m4a", "aac", "wav", "ogg", "flac", "amr");
    static final List<String> VIDEO = Arrays.asList("mp4", "3gp", "mkv", "webm", "mov", "avi");

    @Override
    public boolean onCreate() {
        return true;
    }

    /**
     * Uris are content://media/external/{images|audio|video}/media, or one item's with /<id>
     * after it. Each query gets its own table, so it sees the files as they are now.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String kind = uri.getPathSegments().get(1);
        List<String> extensions = kind.equals("images") ? IMAGES : kind.equals("audio") ? AUDIO : VIDEO;
        SQLiteDatabase db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE media (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT, title TEXT,"
                + " bucket_id INTEGER, bucket_display_name TEXT, date_added INTEGER, date_modified INTEGER,"
                + " datetaken INTEGER, duration INTEGER, is_music INTEGER)");
        addFiles(db, Environment.getExternalStorageDirectory(), extensions, kind);
        if (uri.getPathSegments().size() > 3) {
            // one item: .../media/<id>
            selection = "_id = ?";
            selectionArgs = new String[]{uri.getLastPathSegment()};
        }
        Cursor result = db.query("media", projection, selection, selectionArgs, null, null, sortOrder);
        // handed back as a copy, so the table can be closed here
        MatrixCursor copy = new MatrixCursor(result.getColumnNames());
        while (result.moveToNext()) {
            Object[] row = new Object[result.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                row[i] = result.getType(i) == Cursor.FIELD_TYPE_INTEGER ? (Object) result.getLong(i) : result.getString(i);
            }
            copy.addRow(row);
        }
        result.close();
        db.close();
        return copy;
    }

    /** Walks the folder tree in name order and adds one row per file of the wanted kind. */
    private void addFiles(SQLiteDatabase db, File dir, List<String> extensions, String kind) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                addFiles(db, file, extensions, kind);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            if (dot < 0 || !extensions.contains(name.substring(dot + 1).toLowerCase(Locale.ROOT))) {
                continue;
            }
            File parent = file.getParentFile();
            ContentValues row = new ContentValues();
            row.put("_data", file.getAbsolutePath());
            row.put("_display_name", name);
            row.put("title", name.substring(0, dot));
            // Android's bucket id: the hash of the lower-cased folder path.
            row.put("bucket_id", parent.getAbsolutePath().toLowerCase(Locale.ROOT).hashCode());
            row.put("bucket_display_name", parent.getName());
            row.put("date_added", file.lastModified() / 1000);
            row.put("date_modified", file.lastModified() / 1000);
            row.put("datetaken", file.lastModified());
            if (!kind.equals("images")) {
                row.put("duration", durationMs(file));
            }
            row.put("is_music", kind.equals("audio") ? 1 : 0);
            db.insert("media", null, row);
        }
    }

    /** Duration in milliseconds from ffprobe; null when ffprobe is missing or cannot read the file. */
    private Long durationMs(File file) {
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration",
                    "-of", "default=noprint_wrappers=1:nokey=1", file.getAbsolutePath()).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line = reader.readLine();
            process.waitFor();
            return Math.round(Double.parseDouble(line.trim()) * 1000);
        } catch (Exception e) {
            return null;
        }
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
