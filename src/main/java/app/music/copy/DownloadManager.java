/*
 * Every call reads the whole JSON array from preferences, and add writes the whole array back.
 * Nothing is cached in memory, so separate instances over the same file see each other's changes.
 */
package app.music.copy;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The urls of the music downloads, kept as a JSON array in the private "music_download_pref"
 * file, so they outlive the process.
 */
public class DownloadManager {

    public SharedPreferences prefs;

    public DownloadManager(Context context) {
        prefs = context.getSharedPreferences("music_download_pref", Context.MODE_PRIVATE);
    }

    /**
     * Empty when nothing is stored yet.
     */
    public ArrayList<String> getCompletedDownloads() {
        ArrayList<String> urls = new ArrayList<>();
        try {
            // The default "[]" makes a missing key parse as an empty array; a stored value that
            // does not parse logs the error and yields an empty list.
            JSONArray array = new JSONArray(prefs.getString("completed_downloads", "[]"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    /**
     * Parses the stored array on each call, so the cost grows with the number of stored urls.
     */
    public boolean contains(String url) {
        return getCompletedDownloads().contains(url);
    }

    public void add(String url) {
        ArrayList<String> urls = getCompletedDownloads();
        // Duplicates are not filtered, so adding a url twice stores it twice; call contains first
        // to avoid that.
        urls.add(url);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("completed_downloads", new JSONArray(urls).toString());
        // commit writes synchronously and blocks until the file is saved, unlike apply.
        editor.commit();
    }
}
