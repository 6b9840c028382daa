/*
 * Thin wrapper over one SharedPreferences file for reading and writing int and string values. Each
 * put opens an editor, stores one key and commits before returning. Reads take a default that is
 * returned when the key is absent.
 */
package app.download;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {

    public SharedPreferences prefs;

    public PrefsStore(Context context, String name, int mode) {
        prefs = context.getSharedPreferences(name, mode);
    }

    /**
     * Each call opens a new wrapper over the private "bundle_pref" file.
     */
    public static PrefsStore getInstance(Context context) {
        return new PrefsStore(context, "bundle_pref", Context.MODE_PRIVATE);
    }

    public int getInt(String key, final int defaultValue) {
        return prefs.getInt(key, defaultValue);
    }

    public String getString(String key, final String defaultValue) {
        return prefs.getString(key, defaultValue);
    }

    public int putInt(String key, int value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putInt(key, value);
        // commit writes on the calling thread and returns a boolean; that result is ignored, and
        // the method returns 0 either way.
        prefsEditor.commit();
        return 0;
    }

    public int putString(String key, String value) {
        SharedPreferences.Editor prefsEditor = prefs.edit();
        prefsEditor.putString(key, value);
        prefsEditor.commit();
        // As with putInt, 0 comes back whether or not the commit succeeded.
        return 0;
    }
}
