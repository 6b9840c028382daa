/*
 * Pairs a queued theme download with the tab it came from, and makes sure every job has a
 * downloader to run.
 */
package app.theme;

import android.content.Context;

/**
 * One queued theme download (despite the name). It sits in ThemeLoader.categories at the same
 * position as its ProgressState in ThemeLoader.themes, and TheameDownloadService runs its
 * downloader. categoryIndex is the tab the download was started from and goes out with every
 * progress and status event.
 */
public class ThemeCategory {

    public Context context;
    public int categoryIndex;
    public ThemeDownloader downloader;

    public ThemeCategory(Context context) {
        this.context = context;
    }

    /**
     * buildDownloader gives null for a malformed URL. An empty downloader then takes its place, so
     * the job still fails through the downloader and the error reaches the screens under this
     * asset file name.
     */
    public void setDownloader(ThemeDownloader downloader, String assetFileName) {
        if (downloader == null) {
            // The context is needed because download builds its main-thread Handler from it.
            downloader = new ThemeDownloader();
            downloader.setContext(context);
        }
        // The name is set on both paths, so every event the job sends carries this name.
        downloader.setAssetFileName(assetFileName);
        this.downloader = downloader;
    }
}
