/*
 * Fetches sound categories and per-category sound lists as JSON through HttpFetcher, merges them
 * with files already under external storage and with download status from the static tracks list,
 * queries the media store for device mp3s, copies audio files, and plays one sound at a time.
 * Category and sound data sit in parallel lists refilled on each fetch, so index i in one list
 * matches index i in the others. Playback state is held in static fields shared by every instance.
 * CopyTask does its copy on its own thread and posts dialog changes back through handler.
 */
package app.music.copy;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welnonex.MainActivity;
import com.fenveren.PluginClass;
import com.p9videos.photovideomaker.R;

import app.download.HttpFetcher;
import app.log.DebugLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicManager {

    /**
     * Appended to each sound name from the server, so the local file name is that name plus this
     * suffix.
     */
    public String extension = ".mp3";
    /**
     * Parallel lists rebuilt by loadSoundsForCategory; entry j of each describes the same sound.
     */
    public ArrayList<String> soundUrls;
    public ArrayList<String> soundNames;
    public ArrayList<Long> soundSizes;
    public DownloadManager localStore;
    /**
     * Replaced by each CopyTask constructor, so the most recently built task owns it.
     */
    public LoadingDialog loadingDialog;
    /**
     * Bound to the constructing thread's looper; runnables posted to it run on that thread.
     */
    public Handler handler = new Handler();

    /**
     * Download status per url, read by getSoundsForCategory; when it is empty, completed downloads
     * from localStore are used instead.
     */
    public static ArrayList<DownloadStatus> tracks = new ArrayList<>();

    /**
     * The one shared player; playSound releases it before building a new one.
     */
    public static MediaPlayer player;
    public static ArrayList<DownloadItem> downloadQueue = new ArrayList<>();
    public static int queuePosition = 0;
    /**
     * -1 together with an empty playingPath means nothing is selected for playback.
     */
    public static int playingIndex = -1;
    public static String playingPath = "";

    /**
     * Callback for copy progress and results, each keyed by an id.
     */
    public interface ProgressListener {
        void onProgressUpdate(int id, String status, float progress);
        void onCopyResult(int id, String status, String extra);
    }

    /**
     * categoryNames and categoryIds are parallel lists, filled by fetchCategories in the same
     * order.
     */
    public static ArrayList<String> categoryNames;
    public static ArrayList<String> categoryIds = new ArrayList<>();

    /**
     * Adds 0.5 so a later cast to int rounds to the nearest pixel instead of truncating: at
     * density 1.5, 11dp gives 16.5 + 0.5 = 17.0.
     */
    public static float convertDpToPx(Resources resources, float f) {
        return (resources.getDisplayMetrics().density * f) + 0.5f;
    }

    public static float convertSpToPx(Resources resources, float f) {
        return resources.getDisplayMetrics().scaledDensity * f;
    }

    /**
     * Loads the typeface from assets on each call; nothing is cached.
     */
    public static void applyFont(Context context, Button button) {
        button.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    public static void applyFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    /**
     * Fetches the category's sound JSON and returns the length of its data array, or -1 when there
     * is no response or the JSON cannot be parsed.
     */
    public int getSoundCount(int category_pos) {
        HttpFetcher fetcher = new HttpFetcher();
        String soundResponse = fetcher.fetchJson(PluginClass.themeDescription, category_pos);
        if (soundResponse == null) {
            return -1;
        } else {
            int count;
            try {
                JSONObject json_data = new JSONObject(soundResponse);
                JSONArray array = json_data.getJSONArray("data");

                count = 0;
                // looping through all elements
                for (int i = 0; i < array.length(); i++) {
                    JSONObject e = array.getJSONObject(i);
                    count++;
                }
            } catch (JSONException e) {
                return -1;
            }
            return count;
        }
    }

    public final String getAppFolderName() {
        return "SlideshowStudio";
    }

    /**
     * Every call writes the same temp.mp3, so each copy replaces the one before. If the copy
     * fails, the result is an empty string.
     */
    public String copyToTempFile(String sourcePath, Context context) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        File file = null;
        try {
            inputStream = new FileInputStream(sourcePath);
            String audioDir = getTempAudioDir();
            file = new File(audioDir, "temp.mp3");
            outputStream = new FileOutputStream(file);
            copyStream(inputStream, outputStream);
            inputStream.close();
            outputStream.flush();
            outputStream.close();
        } catch (IOException e) {
            // Any IOException from opening, copying or closing lands here, so the caller gets an
            // empty string instead of a path.
            file = null;
        } return file == null ? "" : file.getAbsolutePath();
    }

    /**
     * Builds the list for one server category. A sound whose file exists under the audio dir and
     * tabTitle takes its flags from the first tracks entry with the same url. When tracks is
     * empty, it is marked offline if localStore lists its url as completed. If tracks has entries
     * but none matches, the sound is left out. A sound with no local file gets name, url and size
     * but no path. Example: tabTitle "Nature" and name "Rain.mp3" check <audio
     * dir>Nature/Rain.mp3.
     */
    public ArrayList<MusicFile> getSoundsForCategory(Context context, String tabTitle, int category_position) {

        // Recreated on every call with the given context.
        localStore = new DownloadManager(context);
        ArrayList<MusicFile> musicFiles = new ArrayList<>();

        // Refills soundUrls, soundNames and soundSizes, which the loop below indexes together.
        loadSoundsForCategory(category_position);
        String folderPath = getAudioDir() + tabTitle + File.separator;
        for (int j = 0; j < soundUrls.size(); j++) {
            if (new File(folderPath + soundNames.get(j)).exists()) {
                for (int y = 0; y < MusicManager.tracks.size(); y++) {
                    if (MusicManager.tracks.get(y).url.equals(soundUrls.get(j))) {
                        MusicFile musicFile = new MusicFile();
                        musicFile.name = soundNames.get(j);
                        musicFile.path = folderPath + soundNames.get(j);
                        musicFile.availableOffline = MusicManager.tracks.get(y).completed;
                        musicFile.downloading = MusicManager.tracks.get(y).downloading;
                        musicFile.paused = MusicManager.tracks.get(y).paused;
                        musicFile.url = MusicManager.tracks.get(y).url;
                        musicFile.size = MusicManager.tracks.get(y).size;
                        musicFiles.add(musicFile);
                        // Only the first tracks entry with this url is used.
                        break;
                    }
                }
                if (MusicManager.tracks.size() == 0) {
                    ArrayList<String> completedDownloadURLs = localStore.getCompletedDownloads();
                    if (completedDownloadURLs != null && completedDownloadURLs.size() > 0) {
                        for (int g = 0; g < completedDownloadURLs.size(); g++) {
                            if (completedDownloadURLs.get(g).equals(soundUrls.get(j))) {
                                MusicFile musicFile = new MusicFile();
                                musicFile.name = soundNames.get(j);
                                musicFile.path = folderPath + soundNames.get(j);
                                musicFile.availableOffline = true;
                                musicFile.downloading = false;
                                musicFile.paused = false;
                                musicFile.url = soundUrls.get(j);
                                musicFile.size = soundSizes.get(j);
                                musicFiles.add(musicFile);
                            }
                        }
                    }
                }
            } else {
                MusicFile musicFile = new MusicFile();
                musicFile.name = soundNames.get(j);
                musicFile.downloading = false;
                musicFile.url = soundUrls.get(j);
                musicFile.size = soundSizes.get(j);
                musicFiles.add(musicFile);
            }
        }
        return musicFiles;
    }

    /**
     * With isMusicList, the query keeps music under the audio dir folder named folderName through
     * a LIKE prefix, e.g. folderName "Nature" matches <audio dir>Nature/%. Otherwise every music
     * entry is queried and folderName is ignored. Both branches sort by title.
     */
    public ArrayList<MusicFile> getDeviceMusicFiles(String folderName, boolean isMusicList, Context context, boolean requiredSearch) {
        DebugLog.debug("DSDS", "getMusicFiles() called");
        ArrayList<MusicFile> list = new ArrayList<>();
        String selection;
        if (isMusicList) {
            String folder_path = getAudioDir() + folderName;
            // The first ? takes "0", so only entries flagged as music pass; the second takes the
            // path prefix pattern.
            selection = "is_music!= ? AND _data like ? ";
            String selectionArgs[] = {"0", folder_path + "/%"};
            String orderBy = MediaStore.Audio.Media.TITLE + " ASC";

            return fetchList(list, selection, selectionArgs, orderBy, requiredSearch, context);
        } else {
            selection = "is_music != 0";
            String selectionArgs[] = null;
            String orderBy = MediaStore.Audio.Media.TITLE + " ASC";
            return fetchList(list, selection, selectionArgs, orderBy, requiredSearch, context);
        }
    }

    /**
     * Only paths ending in .mp3 become MusicFile entries, each with path, display name and
     * availableOffline set. With isPick the loop stops after the first mp3, so the list gains at
     * most one entry. Results are appended to the passed list, which is also the return value.
     */
    private ArrayList<MusicFile> fetchList(ArrayList<MusicFile> list, String selection, String[] selectionArgs, String orderBy, boolean isPick, Context context) {
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DISPLAY_NAME,
                MediaStore.Audio.Media.DURATION};

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                orderBy);
        // null when the media store can't be read
        if (cursor == null) {
            return list;
        }

        // Column indexes are resolved once, before the loop, and reused for every row.
        int idCol = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns._ID);
        int titleCol = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.TITLE);
        int nameCol = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DISPLAY_NAME);
        int dataCol = cursor.getColumnIndex(android.provider.MediaStore.MediaColumns.DATA);
        int durCol = cursor.getColumnIndex(MediaStore.Audio.Media.DURATION);

        while (cursor.moveToNext()) {
            String currentDataPath = cursor.getString(dataCol);
            if (isMp3File(currentDataPath)) {
                MusicFile musicFile = new MusicFile();
                long id = cursor.getLong(idCol);
                String title = cursor.getString(titleCol);
                musicFile.path = currentDataPath;
                musicFile.availableOffline = true;
                long duration = cursor.getLong(durCol);
                musicFile.name = cursor.getString(nameCol);
                list.add(musicFile);
                if (isPick) {
                    break;
                }
            }
        }
        cursor.close();
        return list;
    }

    /**
     * Stops and then releases the player; null does nothing.
     */
    public void releasePlayer(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.release();
            } catch (Exception e) {
                DebugLog.debug("ERR", "stopPlaying() = " + e.getMessage());
                // stop() throws while the player is still preparing; it is released all the same.
                mediaPlayer.release();
            }
        }
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Neither stream is closed here, so callers
     * close them.
     */
    public final void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] bytes = new byte[1024];
        while (true) {
            int read = inputStream.read(bytes);
            if (read != -1) {
                outputStream.write(bytes, 0, read);
            } else {
                return;
            }
        }
    }

    /**
     * Case-sensitive: "a.mp3" passes and "a.MP3" does not; a null or empty path returns false.
     */
    public final boolean isMp3File(String path) {
        if (!TextUtils.isEmpty(path))
            return path.endsWith(".mp3");
        return false;
    }

    /**
     * Replaces the three parallel sound lists, fills them from the category's JSON data array, and
     * returns how many sounds were loaded. Each name gets extension appended, and each size is
     * parsed from a string. A null response leaves the lists empty, and a JSON error keeps the
     * entries added before it.
     */
    public int loadSoundsForCategory(int position) {
        soundUrls = new ArrayList<>();
        soundNames = new ArrayList<>();
        soundSizes = new ArrayList<>();
        HttpFetcher fetcher = new HttpFetcher();
        String soundResponse = fetcher.fetchJson(PluginClass.themeDescription, position);
        if (soundResponse == null) {
            //No sounds available
        } else {
            try {
                JSONObject json_data = new JSONObject(soundResponse);
                JSONArray array = json_data.getJSONArray("data");

                // looping through all elements
                for (int i = 0; i < array.length(); i++) {
                    JSONObject e = array.getJSONObject(i);

                    String url = e.getString("Sound_full_url");
                    String name = e.getString("Sound_Name") + extension;
                    long size = Long.parseLong(e.getString("Sound_Size"));

                    // The three adds come only after all of an entry's fields parse, so the lists
                    // stay the same length.
                    soundSizes.add(size);
                    soundUrls.add(url);
                    soundNames.add(name);
                }
            } catch (JSONException e) {
            }
        }
        return soundUrls.size();
    }

    /**
     * Makes sure the temp folder under the storage root exists and returns its path with a
     * trailing separator, so a file name can be appended directly.
     */
    public final String getTempAudioDir() {//Temporary directory for copied files
        String accessPath = getStorageRoot() + "ffpTempAud" + File.separator;
        File tempAudioFolder = new File(accessPath);
        if (!tempAudioFolder.exists()) {
            tempAudioFolder.mkdirs();
        }
        return accessPath;
    }

    /**
     * Works like getTempAudioDir, but for the main audio folder that category sounds live under.
     */
    public final String getAudioDir() {//Main Directory
        String accessPath = getStorageRoot() + "ffpaudio" + File.separator;
        File audioFolder = new File(accessPath);
        if (!audioFolder.exists()) {
            audioFolder.mkdirs();
        }
        return accessPath;
    }

    /**
     * External storage root plus the app folder, created if missing; every directory here is built
     * under this path.
     */
    public final String getStorageRoot() {
        String storagePath =
                Environment.getExternalStorageDirectory().toString()
                        + File.separator + getAppFolderName()
                        + File.separator;
        File folder = new File(storagePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return storagePath;
    }

    /**
     * The DEFAULT tab's folder, in the app's private files, so the media store does not list the
     * copies a second time. The tab lists the files one folder level below it.
     */
    public static String getMusicFolderPath(Context context) {
        return context.getFilesDir() + File.separator + "DEFAULT" + File.separator;
    }

    /**
     * True once prepare has made the DEFAULT folder.
     */
    public boolean isReady(Context context) {
        return new File(getMusicFolderPath(context)).exists();
    }

    /**
     * First-run set-up of the DEFAULT folder: every mp3 the media store lists is copied to
     * DEFAULT/<its folder name>/<file name>. It blocks, so it runs on a worker thread.
     */
    public void prepare(Context context) {
        String defaultFolder = getMusicFolderPath(context);
        // Made before any copy, so isReady turns true even when no file copies.
        new File(defaultFolder).mkdirs();
        ArrayList<MusicFile> deviceFiles = getDeviceMusicFiles(null, false, context, false);
        for (int i = 0; i < deviceFiles.size(); i++) {
            File source = new File(deviceFiles.get(i).path);
            // Only the parent folder's name is kept, so /a/Music/x.mp3 and /b/Music/x.mp3 both map
            // to DEFAULT/Music/x.mp3 and the later copy overwrites the earlier.
            File folder = new File(defaultFolder + source.getParentFile().getName());
            folder.mkdirs();
            try {
                InputStream inputStream = new FileInputStream(source);
                OutputStream outputStream = new FileOutputStream(new File(folder, source.getName()));
                copyStream(inputStream, outputStream);
                inputStream.close();
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns "normal", "#TIME_OUT#", "#PARSING_ERR#" or "#NO_RESPONSE#". categoryNames and
     * categoryIds are rebuilt from scratch on every call.
     */
    public String fetchCategories() {//Parse Category Json
        DebugLog.debug("PREE", "jsonCatData() called");
        // categoryNames gets a new list, but categoryIds is cleared in place, so any existing
        // reference to categoryIds sees it emptied.
        categoryNames = new ArrayList<>();
        categoryIds.clear();

        HttpFetcher fetcher = new HttpFetcher();
        // Passes -1 here, where the sound fetches pass a category position.
        String categoryResponse = fetcher.fetchJson(PluginClass.themeTitle, -1);
        DebugLog.error("JSON", "Response from url: " + categoryResponse);
        String status;
        if (categoryResponse != null) {
            // The fetcher's timeout marker is checked before parsing because it is not JSON.
            if (!categoryResponse.equals("#TIME_OUT#")) {
                try {
                    JSONObject json_data = new JSONObject(categoryResponse);
                    JSONArray array = json_data.getJSONArray("data");

                    // looping through all elements
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject e = array.getJSONObject(i);

                        String id = e.getString("Sound_Category_Id");
                        String name = e.getString("Category_Name");

                        categoryIds.add(id);
                        categoryNames.add(name);
                    }
                    status = "normal";
                } catch (JSONException e) {
                    DebugLog.error("JSON", "Json parsing error: " + e.getMessage());
                    status = "#PARSING_ERR#";
                }
            } else {
                status = "#TIME_OUT#";
            }
        } else {
            DebugLog.error("JSON", "Couldn't get json from server.");
            status = "#NO_RESPONSE#";
        }
        DebugLog.debug("PREE", "jsonCatData() called End");
        return status;
    }

    /**
     * A runnable posted to handler rather than started as a thread; each run shows or dismisses
     * the dialog according to showing at that moment.
     */
    public class LoadingDialog extends Thread {
        public ProgressDialog dialog;
        public boolean showing = false;

        public LoadingDialog(Context context) {
            dialog = new ProgressDialog(context, R.style.ThemeCopyMusicDialog);
            dialog.setTitle("Please wait");
            dialog.setMessage("Loading music...");
            // Cannot be cancelled by the user, so it stays until a later post dismisses it.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        public void dismissDialog() {
            dialog.dismiss();
        }

        public void setShowing(boolean flag) {
            showing = flag;
        }

        @Override
        public void run() {
            super.run();
            if (showing) {

                dialog.show();
            } else {

                dialog.dismiss();
                dismissDialog();
            }
        }
    }

    /**
     * Copies the chosen file to the temp file on its own thread while the dialog is shown. The
     * context must be a MainActivity, which receives the temp path, or an empty string on failure.
     */
    public class CopyTask extends Thread {

        public String sourcePath;
        public Context context;

        public CopyTask(Context context, String path) {
            this.context = context;
            // Replaces the manager's shared loadingDialog field.
            loadingDialog = new LoadingDialog(context);
            sourcePath = path;
        }

        @Override
        public void run() {
            super.run();
            loadingDialog.setShowing(true);
            // Posting shows the dialog on handler's thread instead of this worker thread.
            handler.post(loadingDialog);
            String tempPath = copyToTempFile(sourcePath, context);
            ((MainActivity) context).returnSelectedPath(tempPath);

            // The same dialog object with the flag flipped, so this second post dismisses it.
            loadingDialog.setShowing(false);
            handler.post(loadingDialog);
        }
    }

    //Playback Methods
    public void playSound(String link, boolean isPlay, int position) {
        // With isPlay, records the position and link, replaces the shared player, and starts
        // playback once async preparation ends. Otherwise it clears the selection and pauses the
        // current player.
        if (isPlay) {
            playingIndex = position;
            playingPath = link;
            releasePlayer(player);
            player = new MediaPlayer();
            try {
                player.setDataSource(link);
                player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
                    }
                });
                // Returns at once; playback starts in onPrepared.
                player.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing plays, so nothing stays selected.
                playingIndex = -1;
                playingPath = "";
            }
        } else {
            playingIndex = -1;
            playingPath = "";
            try {
                // An IllegalStateException from pause is logged and ignored, and the selection
                // stays cleared.
                player.pause();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only checks that an active network exists; its connected state is not read.
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // null when no network is active
        return activeNetwork != null;
    }

    /**
     * Returns true when a network is active; otherwise it shows a toast only if isToast is set,
     * and returns false.
     */
    public boolean checkNetwork(Context context, boolean isToast) {
        if (isNetworkAvailable(context)) {
            return true;
        } else {
            if (isToast)
                Toast.makeText(context, "Data/Wifi Not Available", 100).show();
            return false;
        }
    }

}
