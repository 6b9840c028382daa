/*
 * Wraps one SharedPreferences file for reading and writing strings and booleans; create opens the
 * private file named "slideshow_pref".
 */
package app.log;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {
    public SharedPreferences prefs;

    public PreferenceHelper(Context context, String preferenceName, int mode) {
        prefs = context.getSharedPreferences(preferenceName, mode);

    }

    public static PreferenceHelper create(Context context) {
        return new PreferenceHelper(context, "slideshow_pref", Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    /**
     * SharedPreferences throws ClassCastException if the key already holds a value of another
     * type.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    /**
     * Writes with commit, which blocks until the value is saved; the returned 0 does not reflect
     * what commit reported, and putBoolean behaves the same way.
     */
    public int putString(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
        return 0;
    }
    public int putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.commit();
        return 0;
    }

}
