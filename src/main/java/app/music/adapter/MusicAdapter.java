/*
 * Binds MusicFile rows into a RecyclerView list. Rows already available offline show a checkbox
 * that selects one item at a time and plays it through MusicManager; other rows show a download
 * icon or a progress ring. Tapping the icon checks the network, skips urls already in the static
 * MusicManager.tracks list, then runs DownloadTask, which opens a test connection on a background
 * thread and, if it succeeds, calls startDownload on the UI thread. startDownload flags the row,
 * appends to MusicManager.downloadQueue and tracks, records the url in offlineCache and starts
 * FileDownloadService. The adapter keeps the caller's list by reference, so flag changes made on
 * either side show on the next bind.
 */
package app.music.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import app.log.DebugLog;
import app.music.copy.DownloadItem;
import app.music.copy.DownloadManager;
import app.music.copy.DownloadSettings;
import app.music.copy.DownloadStatus;
import app.music.copy.MusicFile;
import app.music.copy.MusicManager;

import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;
import com.service.FileDownloadService;

import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;

public class MusicAdapter extends RecyclerView.Adapter<MusicAdapter.ViewHolder> {

    public Context context;

    public ArrayList<MusicFile> items;
    public MusicManager musicManager;
    /**
     * Built from the context in the constructor; startDownload adds each requested url to it at
     * most once.
     */
    public DownloadManager offlineCache;

    /**
     * Finds the row's views once per inflated row. The ring's max is fixed at 100, so
     * downloadProgress is shown as a percentage.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public CheckBox checkBox;
        public LinearLayout downloadLayout;
        public TextView downloadNameText;
        public ImageView downloadIcon;
        public DonutProgress progressView;

        public ViewHolder(View itemView) {
            super(itemView);

            ViewHolder.this.checkBox = (CheckBox) itemView.findViewById(R.id.cb_music);
            ViewHolder.this.downloadLayout = (LinearLayout) itemView.findViewById(R.id.ll_download);
            ViewHolder.this.downloadNameText = (TextView) itemView.findViewById(R.id.tv_download_name);
            ViewHolder.this.downloadIcon = (ImageView) itemView.findViewById(R.id.iv_dowload);
            ViewHolder.this.progressView = (DonutProgress) itemView.findViewById(R.id.donut_progress);
            progressView.setMax(100);
        }
    }

    /**
     * While this is -1, binding leaves each checkbox's checked state as it already is.
     */
    public int checkedPosition = -1; // no radio button is selected
    /**
     * Both theme values go into each download's settings; themeId is also passed to playSound, and
     * themeName ends the download path.
     */
    public int themeId = -1;
    public String themeName = "";

    /**
     * Call before any download starts, because startDownload reads these fields at request time.
     */
    public void setTheme(String name, int id) {
        this.themeName = name;
        this.themeId = id;
    }

    /**
     * Initialize the dataset of the Adapter.
     *
     */
    public MusicAdapter(ArrayList<MusicFile> dataSet, Context ctx) {
        // The list is not copied, so the caller's later edits to its MusicFile flags change what
        // rows show.
        items = dataSet;
        context = ctx;
        musicManager = new MusicManager();
        offlineCache = new DownloadManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Create a new view, which defines the UI of the list item
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_music_item, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // Get element from your dataset at this position and replace the contents of the view
        // with that element
        MusicFile mu = items.get(position);
        viewHolder.checkBox.setText(mu.name);
        // Offline rows show only the checkbox; other rows show the download block with the name
        // instead.
        if (!mu.availableOffline) {
            viewHolder.downloadLayout.setVisibility(View.VISIBLE);
            viewHolder.downloadNameText.setText(mu.name);
            viewHolder.checkBox.setVisibility(View.GONE);

        } else {
            viewHolder.downloadLayout.setVisibility(View.GONE);
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        // With a position checked, every other bound row is unchecked, so the checkboxes act like
        // a radio group.
        if (checkedPosition != -1) {
            if (checkedPosition == position){
                viewHolder.checkBox.setChecked(true);
                DebugLog.debug("check", "T checked=" + checkedPosition + "  Position=" + position);
            } else {
                viewHolder.checkBox.setChecked(false);
                DebugLog.debug("check", "F checked=" + checkedPosition + "  Position=" + position);
            }
        }

        // Rows that are not offline show either the idle icon or the ring, chosen by the
        // downloading flag.
        if (!mu.availableOffline) {
            DebugLog.debug("CCC", position +"isAvailableOffline==false");
            if (mu.downloading) {
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.progressView.setVisibility(View.VISIBLE);
                // The cast truncates, so a progress of 42.9 shows as 42.
                viewHolder.progressView.setProgress((int) mu.downloadProgress);
            } else {
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                viewHolder.progressView.setVisibility(View.GONE);
            }
        }

        // The listener keeps the position from bind time. Checking row 3 while row 1 is checked
        // sets checkedPosition to 3, and the full rebind then unchecks row 1.
        viewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((CheckBox) v).isChecked()) {
                    checkedPosition = position;
                    musicManager.playSound(items.get(position).getPath(), true, themeId);
                } else {
                    // Unchecking the selected row clears the selection and still calls playSound
                    // with false for that row's path.
                    checkedPosition = -1;
                    musicManager.playSound(items.get(position).getPath(), false, themeId);
                }

                // Rebinds every row so that only checkedPosition stays checked.
                notifyDataSetChanged();
            }
        });

        viewHolder.downloadIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before the duplicate scan, so an offline tap does nothing
                // further.
                if (!new MusicManager().checkNetwork(context, true)) {
                    return;
                }
                String url = mu.url;
                boolean alreadyAdded = false;
                // A url already in tracks means a download was already requested, so the tap is
                // ignored.
                int count = MusicManager.tracks.size();
                for (int i = 0; i < count; i++) {
                    if (MusicManager.tracks.get(i).url.equals(url)) {
                        alreadyAdded = true;
                        break;
                    }
                }
                if (!alreadyAdded) {
                    // Each accepted tap starts its own task; startDownload checks tracks again
                    // because two taps can both pass this scan.
                    new MusicAdapter.DownloadTask(mu.url, mu.name, position).execute(mu.url);
                }

            }
        });
    }

    /**
     * Probes the url before queuing the download. failed is set on the background thread and read
     * in onPostExecute on the UI thread.
     */
    public class DownloadTask extends AsyncTask<String, Void, Void> {
        public String url;
        public String name;
        public int position;
        public boolean failed;

        public DownloadTask(String url, String name, int position) {
            this.failed = false;
            this.url = url;
            this.name = name;
            this.position = position;
        }

        @Override
        public Void doInBackground(String... params) {
            // The connection is only opened, and no response is read. Any exception marks the
            // probe as failed.
            try {
                ((HttpURLConnection) new URL(params[0]).openConnection()).connect();
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
                // A timeout and any other failure both end in the same toast.
                this.failed = true;
            } catch (Exception e2) {
                this.failed = true;
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(Void result) {
            if (this.failed) {
                Toast.makeText(context, "Slow Internet!", Toast.LENGTH_SHORT).show();
            } else {
                // The rebind requested here runs on a later layout pass, so it sees the flags that
                // startDownload sets next.
                notifyDataSetChanged();
                startDownload(this.url, this.name, this.position);
            }
        }
    }

    /**
     * Marks the row as downloading and records the request in downloadQueue, tracks (which
     * also blocks duplicate taps) and offlineCache, then starts FileDownloadService.
     */
    public final void startDownload(String url, String name, int position) {
        // A second tap's probe can finish after the first one queued the url; it starts nothing.
        for (DownloadStatus queued : MusicManager.tracks) {
            if (queued.url.equals(url)) {
                return;
            }
        }
        // With no network, nothing is queued and the row keeps its idle icon.
        if (musicManager.checkNetwork(context, true)) {
            // onBindViewHolder reads these flags to show the ring instead of the icon.
            items.get(position).downloading = true;
            items.get(position).availableOffline = false;
            DownloadItem downloadItem = new DownloadItem();

            // Each queued item gets its own settings object that carries the adapter's theme.
            downloadItem.settings = new DownloadSettings(context);
            downloadItem.settings.themeId = themeId;
            downloadItem.settings.themeName = themeName;

            downloadItem.name = name;
            downloadItem.url = url;
            // The position is stored as text, so 5 becomes "5".
            downloadItem.position = "" + position;
            downloadItem.fileName = items.get(position).getFileName();
            // themeName is appended to the audio directory as is, with no separator added here.
            downloadItem.path = musicManager.getAudioDir() + themeName;
            MusicManager.downloadQueue.add(downloadItem);

            // The status entry starts at 0 progress and is marked as downloading and not
            // completed.
            DownloadStatus item = new DownloadStatus();
            item.url = url;
            item.downloading = true;
            item.completed = false;
            item.progress = 0;
            item.fileName = items.get(position).getFileName();
            // Once this entry is added, later taps on the same url are stopped both by the click
            // handler and by the scan at the top of this method.
            MusicManager.tracks.add(item);

            if (!offlineCache.contains(url)) {
                offlineCache.add(url);
            }

            // The service is started on every accepted request; the work itself is passed through
            // the static queue.
            Intent serviceStart = new Intent(context, FileDownloadService.class);
            context.startService(serviceStart);
        }
    }
}
