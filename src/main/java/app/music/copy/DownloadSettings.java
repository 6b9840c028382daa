/*
 * Mutable pair of tab position and tab title carried by a download; the fields stay 0 and null
 * until the caller assigns them.
 */
package app.music.copy;

import android.content.Context;

/**
 * The tab a music download belongs to: themeId is the tab position (the relay finds the page by
 * it) and themeName the tab title (the folder the sound is saved in).
 */
public class DownloadSettings {

    public int themeId;
    public String themeName;

    /**
     * Nothing is read from the context; both values are set by the caller.
     */
    public DownloadSettings(Context context) {
    }
}
