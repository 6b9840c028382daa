/*
 * Runs one media-store query for music files whose path ends in .mp3, ordered by title, and maps
 * each row to a Song whose trim marks are 0. The query runs on the calling thread.
 */
package app.music.data;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.model.Song;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's mp3 music as the media store lists it, sorted by title. Only mp3 is listed: the
 * trim copies the audio stream into temp.mp3.
 */
public class SongRepository {

    public Context context;

    public SongRepository(Context context) {
        this.context = context;
    }

    /**
     * Columns in projection order: id, title, path, duration in milliseconds.
     */
    public List<Song> getSongs() {
        List<Song> songs = new ArrayList<>();
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION};
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                MediaStore.Audio.Media.IS_MUSIC + " != 0 AND " + MediaStore.Audio.Media.DATA + " LIKE ?",
                new String[]{"%.mp3"},
                MediaStore.Audio.Media.TITLE + " ASC");
        while (cursor.moveToNext()) {
            songs.add(new Song(cursor.getInt(0), cursor.getString(1), cursor.getString(2), cursor.getLong(3)));
        }
        // Each Song holds the values read from its row, so the list stays usable after the cursor
        // is closed.
        cursor.close();
        return songs;
    }
}
