/*
 * Shows a theme's music in a RecyclerView through MusicAdapter and fills the list with LoadTask.
 * Theme id 0 lists the files inside each subfolder of the music folder; any other id fetches the
 * category's sounds over the network and falls back to device files. Loading runs only when
 * onCreateView finds the list empty; otherwise the existing list is attached again. Callers drive
 * download feedback by url or position: updateDownloadProgress moves a visible row's ring,
 * markAvailableOffline switches an item to offline, and showCheckBox swaps a visible row to its
 * checkbox. These row methods rely on layoutManager, which setupAdapter creates.
 */
package app.music.ui;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.music.adapter.MusicAdapter;
import app.music.copy.MusicFile;
import app.music.copy.MusicManager;

import com.welnonex.MainActivity;
import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;

import java.io.File;
import java.util.ArrayList;

public class MusicListFragment extends Fragment {

    public Context context;
    public MainActivity activity;
    public ArrayList<MusicFile> items;

    public MusicAdapter adapter;
    public RecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    public String themeName;

    public int themeId = -1;
    /**
     * Minimum list size. With 0, device files replace only an empty network result, and no top-up
     * fetch runs.
     */
    public int itemLimit;
    public MusicManager musicManager;
    public RelativeLayout loadingLayout;
    public static int playingIndex = -1;

    public MusicListFragment() {
        itemLimit = 0;
        items = new ArrayList<>();
        musicManager = new MusicManager();
    }

    /**
     * The theme values are passed on to the adapter and to LoadTask.
     */
    public MusicListFragment(String name, int id) {
        this();
        themeName = name;
        themeId = id;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    /**
     * Returns the index of the first item with this url, or -1 if there is none or no adapter yet.
     * It changes data only, so the row updates on its next bind.
     */
    public int markAvailableOffline(int bgMusicPositionToDownload, String strBGMusicUrl, String strBGMusicFilePath) {
        int foundIndex = -1;
        if (adapter != null) {
            for (int i = 0; i < items.size(); i++) {
                String url = items.get(i).url;
                if (url.equals(strBGMusicUrl)) {
                    foundIndex = i;
                    items.get(i).downloading = false;
                    items.get(i).availableOffline = true;
                    items.get(i).path = strBGMusicFilePath;
                    foundIndex = i;
                    break;
                }
            }
        }
        return foundIndex;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_blank, container, false);
        TextView tvPrg = (TextView) view.findViewById(R.id.tv_prg_msg);
        TypefaceHelper.applyDefaultFont(getActivity(), tvPrg);

        loadingLayout = view.findViewById(R.id.rl_load_sound_blank);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);

        // An empty list starts a load with the id as text, so theme 4 becomes "4". A list left
        // from an earlier view is reused without loading.
        if (items != null && items.size() == 0) {
            new LoadTask().execute(themeId + "");
        } else {
            setupAdapter();
            loadingLayout.setVisibility(View.GONE);
        }

        setupViews(view);

        return view;
    }

    public final void setupViews(View rootView) {
    }

    /**
     * onPreExecute clears items on the UI thread, doInBackground fills or replaces items, and
     * onPostExecute builds an adapter over whichever list items then refers to.
     */
    public class LoadTask extends AsyncTask<String, Void, Void> {
        public String status;

        public LoadTask() {
            this.status = "";
        }

        @Override
        public Void doInBackground(String... params) {
            // The theme id -1 of a recreated fragment goes to the network branch.
            int id = Integer.parseInt(params[0]);
            if (id == 0) {
                File mainFolder = new File(MusicManager.getMusicFolderPath(activity));
                // listFiles gives null for a missing folder and for entries that are files, so
                // those are skipped. Only one level of subfolders is read.
                File[] subFolders = mainFolder.listFiles();
                if (subFolders != null) {
                    for (int j = 0; j < subFolders.length; j++) {
                        DebugLog.debug("CCC", "MainSub[" + j + "] = " + subFolders[j]);
                        File files[] = subFolders[j].listFiles();
                        if (files == null) {
                            continue;
                        }
                        for (int i = 0; i < files.length; i++) {
                            MusicFile musicFile = new MusicFile();
                            musicFile.name = files[i].getName();
                            musicFile.path = files[i].getAbsolutePath();
                            musicFile.availableOffline = true;
                            items.add(musicFile);
                        }
                    }
                }
            } else {
                boolean networkAvailable = musicManager.checkNetwork(activity, false);
                if (networkAvailable) {
                    String response = "";
                    // Categories are fetched only when the static cache is empty. Otherwise
                    // response stays empty, which passes the time-out check.
                    int allCats = MusicManager.categoryIds.size();
                    if (allCats == 0) {
                        response = musicManager.fetchCategories();
                    }
                    if (!response.equals("#TIME_OUT#")) {
                        int catCount = MusicManager.categoryIds.size();
                        // Guards the id-1 index, so id 3 needs at least 3 categories. A fragment
                        // recreated by the system has no theme (id -1) and takes no category.
                        if (id > 0 && catCount > id - 1) {
                            // Category ids are kept as strings and parsed here; theme 1 reads the
                            // first entry.
                            items = musicManager.getSoundsForCategory(activity, themeName, Integer.parseInt(MusicManager.categoryIds.get(id - 1)));
                        }
                    }
                }

                // The fallback replaces the network list completely with device files.
                if (items.size() == 0 || items.size() < itemLimit) {
                    items = musicManager.getDeviceMusicFiles(themeName, true, activity, false);
                    if (items.size() > 0) {
                        MusicFile fileItem = items.get(0);
                        status = "avail_offline";
                    }
                }
                // This shows the device list as soon as it is ready; onPostExecute builds the
                // adapter again once the task ends.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (status.equals("avail_offline")) {
                            setupAdapter();
                            loadingLayout.setVisibility(View.GONE);
                        }
                    }
                });

                // Appends the category's network sounds to a short list. Any failure, such as an
                // id with no matching category entry, is printed and skipped.
                if (itemLimit > 0) {
                    if (items.size() == 0 || items.size() < itemLimit) {
                        try {
                            items.addAll(musicManager.getSoundsForCategory(activity, themeName, Integer.parseInt(MusicManager.categoryIds.get(id - 1))));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            loadingLayout.setVisibility(View.VISIBLE);
            // Clearing here, before the background work starts, makes a reload begin from an empty
            // list.
            items.clear();
        }

        @Override
        public void onPostExecute(Void result) {
            try {
                // The overlay is hidden first, so if setup throws, the error is printed and the
                // list stays without an adapter.
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadTask uses this activity for paths and for runOnUiThread, so the host must be a
        // MainActivity or this cast throws.
        activity = (MainActivity) getActivity();
    }

    public void showCheckBox(int curr) {
        // The child index is the adapter position minus the first visible one. A null child leaves
        // everything unchanged.
        View view = recyclerView.getChildAt(curr - layoutManager.findFirstVisibleItemPosition());
        if(view == null)
            return;
        LinearLayout ll = view.findViewById(R.id.ll_download);
        ll.setVisibility(View.GONE);
        CheckBox cb = view.findViewById(R.id.cb_music);
        cb.setVisibility(View.VISIBLE);
    }

    public final void setupAdapter() {
        // Each call builds a new adapter over the current list, so any checked position held by
        // the previous adapter is lost.
        adapter = new MusicAdapter(items, context);
        adapter.setTheme(themeName, themeId);
        recyclerView.setAdapter(adapter);

        // The layout manager is replaced as well; showCheckBox and updateProgress use it to turn a
        // position into a child index.
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Only the first item whose url equals musicUrl is updated.
     */
    public void updateDownloadProgress(int tabPos, String musicUrl, float percent) {
        for (int i = 0; i < items.size(); i++) {
            String url = items.get(i).url;
            if (url.equals(musicUrl)) {
                updateProgress(i, percent);
                break;
            }
        }
    }

    /**
     * The child index is the position minus the first visible one; with position 7 and first
     * visible 5, child 2 is updated. Only the on-screen view changes, and the item's
     * downloadProgress is left untouched, so a rebind shows that field's value.
     */
    public final void updateProgress(int cur, float prog) {
        View view = recyclerView.getChildAt(cur - layoutManager.findFirstVisibleItemPosition());

        if(view == null)
            return;

        ImageView icon = view.findViewById(R.id.iv_dowload);
        icon.setVisibility(View.GONE);

        DonutProgress progBar = view.findViewById(R.id.donut_progress);
        progBar.setVisibility(View.VISIBLE);
        progBar.setProgress((int) prog);
    }
}
