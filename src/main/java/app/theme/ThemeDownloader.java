/*
 * Fetches a theme's two files one after the other on the calling thread and reports each step to
 * the screens by posting dispatcher calls to the main looper. download is the entry point: it
 * resets the shared byte counter, then calls fetch for the sound and then for the bundle. Both
 * fetches add to the same doneBytes and lastPercent, so progress covers the two files as one
 * total. All the setters must be called before download, since fetch and the size check read those
 * fields directly.
 */
package app.theme;

import android.content.Context;
import android.os.Handler;

import app.download.DownloadDispatcher;
import app.download.ProgressState;
import app.log.DebugLog;

import com.fenveren.PluginClass;
import com.welnonex.UnityPlayerActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one theme: its sound, then its asset bundle, each from its URL to its file. Events go
 * out under the asset file name through a DownloadDispatcher whose listener is
 * UnityPlayerActivity.downloadListener, always on the main thread, because the screens they reach
 * update their views: success when the download starts, progress in percent of both files
 * together, status once both files are complete, error otherwise.
 */
public class ThemeDownloader {

    public Context context;
    public File soundFile;
    public URL soundUrl;
    public String soundName;
    public long soundFileSize;
    public URL animUrl;
    public long animFileSize;
    public File animFile;
    public String assetFileName;

    public DownloadDispatcher dispatcher = new DownloadDispatcher();
    public Handler handler;
    /**
     * Bytes written so far across both files of the current download; lastPercent is the last
     * percent sent, so a repeated value is not dispatched again.
     */
    public long doneBytes;
    public int lastPercent;

    public void setContext(Context context) {
        this.context = context;
    }

    public void setSoundFile(File soundFile) {
        this.soundFile = soundFile;
    }

    public void setSoundUrl(URL soundUrl) {
        this.soundUrl = soundUrl;
    }

    public void setSoundName(String soundName) {
        this.soundName = soundName;
    }

    public void setSoundFileSize(long soundFileSize) {
        this.soundFileSize = soundFileSize;
    }

    public void setAnimUrl(URL animUrl) {
        this.animUrl = animUrl;
    }

    public void setAnimFileSize(long animFileSize) {
        this.animFileSize = animFileSize;
    }

    public void setAnimFile(File animFile) {
        this.animFile = animFile;
    }

    public void setAssetFileName(String assetFileName) {
        this.assetFileName = assetFileName;
    }

    /**
     * Blocks, so it runs on the service's worker thread. The theme counts as downloaded only when
     * both files end at exactly the sizes given; anything else (no connection, an HTTP error, a
     * connection cut mid-way, another size) is an error. Returns whether it succeeded, with the
     * ProgressState set to match: downloading false, finished true on success.
     */
    public boolean download(final int categoryIndex, final ProgressState state) {
        // A new Handler is made on each run, tied to the context's main looper, so every posted
        // dispatcher call runs on the main thread.
        handler = new Handler(context.getMainLooper());
        // The listener is read again on every download, so events go to whatever listener the
        // activity holds at that moment.
        dispatcher.setListener(((UnityPlayerActivity) PluginClass.activity).downloadListener);
        doneBytes = 0;
        // -1 cannot equal any computed percent, so the first chunk read always sends a progress
        // event, even at 0%.
        lastPercent = -1;
        try {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.dispatchSuccess(assetFileName);
                }
            });
            // The sound is fetched first; if it fails, the bundle is never requested.
            fetch(soundUrl, soundFile, categoryIndex, state);
            fetch(animUrl, animFile, categoryIndex, state);
            // Example: the sound is expected at 2,000,000 bytes but 1,999,000 were written, so the
            // job fails even though both reads ended normally.
            if (soundFile.length() != soundFileSize || animFile.length() != animFileSize) {
                throw new IOException("Size mismatch: " + soundFile.length() + "/" + soundFileSize
                        + ", " + animFile.length() + "/" + animFileSize);
            }
            // The state is set on this thread before the status event is posted.
            state.downloading = false;
            state.finished = true;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.dispatchStatus(categoryIndex, assetFileName, animFile.getAbsolutePath());
                }
            });
            return true;
        } catch (Exception e) {
            // A null URL or file (a downloader left empty by ThemeCategory) fails here too.
            DebugLog.error("DWN", "Theme download failed: " + assetFileName + " " + e);
            state.downloading = false;
            state.finished = false;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    dispatcher.dispatchError(assetFileName);
                }
            });
            return false;
        }
    }

    /**
     * Writes the URL's body to the file, replacing it. Progress is sent each time the whole percent
     * of both files together changes.
     */
    public void fetch(URL url, File file, final int categoryIndex, ProgressState state) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        // For HTTP error responses getInputStream throws an IOException, which download turns into
        // an error event.
        InputStream in = connection.getInputStream();
        // FileOutputStream truncates any existing file, so a retry starts from an empty file
        // instead of appending to the old one.
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                doneBytes += count;
                // Example: sizes of 2,000,000 and 8,000,000 with 1,500,000 bytes done give 15.
                // Math.max keeps the divisor at least 1 when both sizes are 0.
                final int percent = (int) (doneBytes * 100 / Math.max(1, soundFileSize + animFileSize));
                if (percent != lastPercent) {
                    lastPercent = percent;
                    state.progress = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dispatcher.dispatchProgress(categoryIndex, assetFileName, percent);
                        }
                    });
                }
            }
        } finally {
            // The streams are closed in finally, so a read failure still releases the file and the
            // connection before the exception reaches download.
            out.close();
            in.close();
            connection.disconnect();
        }
    }
}
