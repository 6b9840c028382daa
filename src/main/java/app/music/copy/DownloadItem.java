/*
 * Carries the data of one queued music download and owns the AsyncTask that performs it. The task
 * streams the url into <folder>/<fileName> on a pool thread, publishes progress in whole-percent
 * steps to the host activity's copyHelper on the UI thread, and at the end updates the matching
 * DownloadStatus in MusicManager.tracks before reporting the saved path. settings must be set
 * before the task publishes, because both callbacks read settings.themeId.
 */
package app.music.copy;

import android.os.AsyncTask;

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
 * One queued music download. FileDownloadService takes it from MusicManager.downloadQueue and
 * calls downloader.start(new String[]{url, fileName, path, size}).
 */
public class DownloadItem {

    public DownloadSettings settings;
    public String name;
    public String url;
    public String position;
    public String fileName;
    public String path;
    public long size;
    /**
     * An AsyncTask can be executed only once, so a retry needs a new DownloadItem or Downloader.
     */
    public Downloader downloader = new Downloader();

    /**
     * Saves the sound into its tab's folder. Progress (0-100) and the saved file's path go, keyed by
     * tab position and url, to UnityPlayerActivity's copyHelper, which relays them to MainActivity.
     */
    public class Downloader extends AsyncTask<String, Float, String> {

        /**
         * params are {url, fileName, folder, size}. The adapter queues <audio dir>/<tab name> as the
         * folder, where MusicManager.getSoundsForCategory looks for the sound.
         */
        public void start(String[] params) {
            // Not the serial executor, so a long download does not hold up the screens' own tasks.
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
        }

        @Override
        public String doInBackground(String... params) {
            // params[2] is the folder and params[1] the file name. The folder must already exist,
            // or FileOutputStream throws and the download ends as a failure.
            File file = new File(params[2], params[1]);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(params[0]).openConnection();
                // Used as the divisor for every percent step.
                long total = connection.getContentLength();
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(file);
                byte[] buffer = new byte[4096];
                long done = 0;
                // Starts at -1 so the first block always publishes. Example: with total 200000, a
                // first read of 4096 gives done*100/total = 2, which differs from -1, so 2.048 is
                // published; the next read gives 4 and publishes 4.096.
                int percent = -1;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    // Only whole-percent steps are published, so the ring is not redrawn per block.
                    if ((int) (done * 100 / total) != percent) {
                        percent = (int) (done * 100 / total);
                        publishProgress(done * 100f / total);
                    }
                }
                out.close();
                in.close();
                // The absolute path is the success result; null tells onPostExecute that the
                // download failed.
                return file.getAbsolutePath();
            } catch (IOException e) {
                e.printStackTrace();
                // A part file would count as downloaded on the next visit, so it is removed.
                file.delete();
                return null;
            }
        }

        /**
         * Runs on the UI thread, where AsyncTask delivers publishProgress. It casts
         * PluginClass.activity, so that activity must be a UnityPlayerActivity while the download
         * runs.
         */
        @Override
        public void onProgressUpdate(Float... values) {
            ((UnityPlayerActivity) PluginClass.activity).copyHelper.onProgressUpdate(settings.themeId, url, values[0]);
        }

        @Override
        public void onPostExecute(String localPath) {
            // Entries are matched by url, and the break means only the first match is changed.
            for (int i = 0; i < MusicManager.tracks.size(); i++) {
                DownloadStatus status = MusicManager.tracks.get(i);
                if (status.url.equals(url)) {
                    if (localPath == null) {
                        // Dropped, so a new tap can start the download again.
                        MusicManager.tracks.remove(i);
                    } else {
                        // A finished entry stays in tracks, marked completed and no longer
                        // downloading.
                        status.downloading = false;
                        status.completed = true;
                    }
                    break;
                }
            }
            // Only success is reported to copyHelper; a failure sends nothing.
            if (localPath != null) {
                ((UnityPlayerActivity) PluginClass.activity).copyHelper.onCopyResult(settings.themeId, url, localPath);
            }
        }
    }
}
