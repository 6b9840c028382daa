/*
 * Static helpers over one private preferences file; each save stores the position and marks its
 * key as the last track in a single edit.
 */
package app.player.media.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Where each video was left, in the "playback" preferences: the position under the video's key,
 * and the key of the video saved last.
 */
public class PlaybackPrefs {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("playback", Context.MODE_PRIVATE);
    }

    public static void savePosition(Context context, int position, String key) {
        // apply saves in the background without blocking the caller; the int position is stored
        // widened to a long, which getPosition reads back.
        prefs(context).edit().putLong(key, position).putString("last_track", key).apply();
    }

    /**
     * -1 when nothing was saved for key.
     */
    public static long getPosition(Context context, String key) {
        return prefs(context).getLong(key, -1);
    }

    public static String getLastTrack(Context context) {
        return prefs(context).getString("last_track", "");
    }
}
