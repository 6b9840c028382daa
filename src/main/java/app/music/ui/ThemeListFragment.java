/*
 * Shows one category of downloadable themes in a two-column grid and starts their downloads. Rows
 * come from a background server fetch (LoadDataTask) or from cached category JSON and land in
 * tempThemeList. rebuildThemeList copies them into themeList with placeholder rows inserted.
 * setupAdapter then recomputes each row's downloading and offline flags from files on disk, a
 * preference string and the shared ThemeLoader.themes queue before binding a new ThemeAdapter. A
 * click either queues a download in the static ThemeLoader lists and starts TheameDownloadService,
 * or shows an interstitial and then hands the theme's paths to the Unity player, while progress
 * callbacks find rows by asset file name and patch the visible cell.
 */
package app.music.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.Config;
import app.download.PrefsStore;
import app.download.ProgressState;
import app.download.ThemeLoader;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.theme.ContentHelper;
import app.theme.ThemeAdapter;
import app.theme.ThemeCategory;
import app.theme.ThemeData;
import app.theme.ThemeDownloader;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.welnonex.AssetBundleLauncherActivity;
import com.fenveren.ThemeGetSetClass;
import com.torbetia.foldergallery.MyApplication;
import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;
import com.service.TheameDownloadService;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Besides its own lists, the fragment shares state through static fields here and in ThemeLoader
 * and MyApplication, so every instance sees the same download queue and per-category fetch marks.
 */
public class ThemeListFragment extends BaseLazyFragment {

    public String categoryName;
    /**
     * Stays -1 unless the two-argument constructor sets it; 0 selects the what's-new path in
     * refreshContent, and any other value is a server category whose id LoadDataTask reads from
     * categoryIds entry categoryIndex - 1.
     */
    public int categoryIndex = -1;
    /**
     * The list the adapter shows: real rows plus placeholder rows. Every lookup by asset file name
     * checks isPlaceholder first, because placeholders carry no file data.
     */
    public ArrayList<ThemeData> themeList = new ArrayList<ThemeData>();
    /**
     * Raw rows from the server or the cached JSON, with no placeholders; rebuildThemeList derives
     * themeList from it.
     */
    public ArrayList<ThemeData> tempThemeList = new ArrayList<ThemeData>();
    public ThemeAdapter adapter;
    public static int visiblePage = -1;
    public RecyclerView recyclerView;
    public AlertDialog updateDialog;
    /**
     * Index into themeList, placeholders included, of the last row passed to handleThemeClick.
     */
    public int selectedIndex;
    /**
     * -1 means the installed version has not been read yet; handleThemeClick fills it once from
     * the package versionName and reuses it afterwards.
     */
    public float appVersion = -1;
    public Context context;
    /**
     * Static, replaced on each onAttach; holds the "pref_key_download_done" string of bracketed
     * asset names.
     */
    public static PrefsStore prefs;
    /**
     * Static, created in onCreate and used for the click-time connectivity check, which passes
     * true, while LoadDataTask uses themeLoader and passes false.
     */
    public static ThemeLoader connectionHelper;

    /**
     * Per-instance loader used by LoadDataTask for the connectivity check and the server fetch.
     */
    public ThemeLoader themeLoader = new ThemeLoader();
    public AssetBundleLauncherActivity activity;
    public TextView noInternetText;

    public ThemeListFragment() {}

    /**
     * The no-argument constructor leaves categoryName null and categoryIndex -1; this one stores
     * the category the page shows.
     */
    public ThemeListFragment(String categoryName, int categoryIndex) {
        this();
        this.categoryName = categoryName;
        this.categoryIndex = categoryIndex;
    }

    /**
     * The Update button first tries the store app's market: URI and falls back to the web store
     * page when no activity handles it. updateDialog is assigned before show, so both button
     * listeners can dismiss through the field.
     */
    public final void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AppAlertDialog);
        builder.setMessage("Update PhotoSlides to use this them.");
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException anfe) {
                    intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
                    startActivity(intent);
                }
                updateDialog.dismiss();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                updateDialog.dismiss();
            }
        });
        updateDialog = builder.create();
        updateDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With context cleared, setupAdapter still refreshes row flags but builds no adapter or
        // layout manager.
        context = null;
    }

    /**
     * Finds the first non-placeholder row with the given asset file name and marks it finished
     * (not downloading, available offline). It returns that row's index in themeList, or -1 when
     * no row matches or no adapter has been built yet. Only the model changes; no notify call is
     * made here.
     */
    public int findAndSelectTheme(int catIdx, String AnimFileName, String CloneDir) {
        int idx = -1;
        if (adapter != null) {
            DebugLog.debug("FFF", "mAdapter != null");
            DebugLog.debug("FFF", "mMusicDatas.size() = " + themeList.size());
            for (int i = 0; i < themeList.size(); i++) {
                if (!themeList.get(i).isPlaceholder()) {
                    DebugLog.debug("FFF", "mMusicDatas.get(" + i + ").AssetFileName = " + themeList.get(i).getAssetFileName());
                    DebugLog.debug("FFF", " AnimFileName = " + AnimFileName);
                    if (themeList.get(i).getAssetFileName().equals(AnimFileName)) {
                        themeList.get(i).setDownloading(false);
                        themeList.get(i).setAvailableOffline(true);
                        idx = i;
                        DebugLog.debug("FFF", "Found At idx = " + i);
                        break;
                    }
                }

            }
        } else {
            DebugLog.debug("FFF", "mAdapter == null");
        }
        return idx;
    }

    public GridLayoutManager layoutManager;
    public TextView progressMessage;
    public RelativeLayout loadingLayout;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {

        // attachToRoot is false because the fragment returns the view and the container adds it.
        View rootView = inflater.inflate(R.layout.fragment_theame_page,
                container, false);
        progressMessage = (TextView) rootView
                .findViewById(R.id.tv_prg_msg);

        // Tapping the no-internet text retries the server load when a network is available and
        // otherwise just keeps the text shown.
        noInternetText = (TextView) rootView.findViewById(R.id.tvNoInternetShow);
        noInternetText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ThemeLoader.isNetworkAvailable(getActivity()))
                {
                    // Shown before the load, so a load that ends at once can hide them again.
                    loadingLayout.setVisibility(View.VISIBLE);
                    noInternetText.setVisibility(View.GONE);
                    loadThemesFromNetwork();
                }
                else
                {
                    loadingLayout.setVisibility(View.GONE);
                    noInternetText.setVisibility(View.VISIBLE);
                }
            }
        });


        TypefaceHelper.applyDefaultFont(getActivity(), progressMessage);

        // Assigned after the click listener is registered; the listener reads loadingLayout only
        // when tapped, by which time this assignment has run.
        loadingLayout = (RelativeLayout) rootView
                .findViewById(R.id.rl_load_sound_blank);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        return rootView;
    }

    /**
     * Copies the row's sound and animation URLs, expected sizes, target files and asset file name
     * into a new ThemeDownloader. If either URL is malformed the half-filled handler is dropped
     * and null is returned. idx must point at a non-placeholder row.
     */
    public ThemeDownloader buildDownloader(Context context, int idx) {
        ThemeDownloader downloadHandler = null;
        try {
            downloadHandler = new ThemeDownloader();
            downloadHandler.setContext(context);
            downloadHandler.setSoundFile(new File(themeList.get(idx).getSoundFilePath()));
            downloadHandler.setSoundUrl(new URL(themeList.get(idx).getSoundUrl()));
            downloadHandler.setSoundName(themeList.get(idx).getSoundName());
            downloadHandler.setSoundFileSize(themeList.get(idx).getSoundFileSize());
            downloadHandler.setAnimUrl(new URL(themeList.get(idx).getAnimUrl()));
            downloadHandler.setAnimFileSize(themeList.get(idx).getAnimFileSize());
            downloadHandler.setAnimFile(new File(themeList.get(idx).getAnimFilePath()));
            downloadHandler.setAssetFileName(themeList.get(idx).getAssetFileName());

        } catch (MalformedURLException e) {
            e.printStackTrace();
            downloadHandler = null;
        }
        return  downloadHandler;
    }

    /**
     * Touches the cell only when the row is on screen. Off-screen rows are left alone, and the
     * value updateThemeProgress stored on the row is what remains.
     */
    public final void showItemProgress(int idx, float progress)
    {
        DebugLog.debug("UUU", "B IF index = " + idx + " progress = " + progress);
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager!=null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();
            if (idx >= firstVisible && idx <= lastVisible) {

                // Adapter position maps to a child index by subtracting the first visible
                // position: with first visible 4 and idx 6, child 2 is used.
                View v = recyclerView.getChildAt(idx - firstVisible);

                if (v!=null) {
                    DonutProgress donutProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
                    donutProgress.setVisibility(View.VISIBLE);
                    donutProgress.setProgress((int) progress);
                }
            }
        }
    }

    /**
     * Stores the progress on the first row whose asset file name matches, truncated to an int
     * (42.7 becomes 42), then patches that row's donut if it is visible.
     */
    public void updateThemeProgress(int catIdx, String AnimFileName, float prg)
    {
        DebugLog.debug("BF", "onProgress() called cat_idx = " + catIdx + " VisiablePage = " + visiblePage);
        DebugLog.debug("MMM", "updateProgress()");
        DebugLog.debug("MMM", "AnimFileName = " + AnimFileName);
        DebugLog.debug("MMM", "prg = " + prg);
        for (int i = 0; i < themeList.size(); i++) {
            if (!themeList.get(i).isPlaceholder()){
                if (themeList.get(i).getAssetFileName().equals(AnimFileName)) {
                    DebugLog.debug("MMM", "IDX = " + i);
                    themeList.get(i).setProgress((int)prg);
                    showItemProgress(i, prg);
                    break;
                }
            }
        }
    }

    /**
     * Compares the theme's required app version with the installed one as floats. A theme needing
     * "2.1" on an app at 2.0 opens the update dialog instead of downloading. Otherwise a direct
     * download goes through the service queue, and any other click goes through the interstitial
     * and Unity.
     */
    public void handleThemeClick(int idx, boolean isDirectDown)
    {
        selectedIndex = idx;
        boolean needsUpdate = false;
        // Parsed before the try, so it does not depend on the package lookup below.
        float ThemeVer = Float.parseFloat(themeList.get(idx).getAppVersion());
        try {
            if (appVersion == -1) {
                appVersion = Float.parseFloat(context.getPackageManager().getPackageInfo(
                        context.getPackageName(), 0).versionName);
            }
            DebugLog.debug("VER", "TheameAppVersion = " + ThemeVer );
            DebugLog.debug("VER", "CurrentAppVersion = " + appVersion );
            if (ThemeVer > appVersion) {
                needsUpdate = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the package can't be found, needsUpdate stays false and the click goes ahead as if
            // no update were needed.
            e.printStackTrace();
        }

        if (!needsUpdate) {

            if (isDirectDown) {
                // A direct download needs both a connection and a premium flag of "0"; if either
                // check fails, nothing further happens in this method.
                boolean isConnected = connectionHelper.checkConnectivity(context, true);
                if (isConnected && themeList.get(idx).getPremiumFlag().equals("0")) {
                    // MyApplication.themeDownloadRunning allows one service download at a time;
                    // startThemeDownload sets it.
                    if (!MyApplication.themeDownloadRunning){
                        startThemeDownload(selectedIndex);
                    }
                    else {
                        Toast.makeText(context, "Please wait until,another theme download finished!", Toast.LENGTH_LONG).show();
                    }
                }

            } else {
                showInterstitialThenDownload(selectedIndex);
            }
        }
        else
        {
            showUpdateDialog();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // prefs is static, so it now holds the store for the most recently attached context.
        prefs = PrefsStore.getInstance(context);
    }

    /**
     * Deletes the file only when it exists and its length differs from file_size. With 1000
     * expected, a 600-byte file is deleted and a 1000-byte file is kept. A missing file reports
     * length 0 and nothing is deleted.
     */
    public void deleteIfSizeMismatch(String ServerFileLocation, long file_size) {
        File ServerFile = new File(ServerFileLocation);
        boolean ServerFileExist = false;
        if (ServerFile.length() == file_size) {
            ServerFileExist = true;
        }
        if (ServerFile.exists() && !ServerFileExist) {
            ServerFile.delete();
        }
    }

    public void deleteFile(String ServerFileLocation) {
        File ServerFile = new File(ServerFileLocation);
        if (ServerFile.exists()) {
            ServerFile.delete();
        }
    }

    /**
     * Resets the matching row to not downloaded and not offline. The sound file is kept only if
     * its size is complete; the animation file is always removed. It returns the row index, or -1
     * when no row matches or no adapter exists.
     */
    public int clearThemeDownload(String AnimFileName) {
        int idx = -1;
        if (adapter != null) {
            DebugLog.debug("FFF", "mAdapter != null");
            DebugLog.debug("FFF", "mMusicDatas.size() = " + themeList.size());
            for (int i = 0; i < themeList.size(); i++) {
                if (!themeList.get(i).isPlaceholder()){
                    DebugLog.debug("FFF", "mMusicDatas.get(" + i + ").AssetFileName = " + themeList.get(i).getAssetFileName());
                    DebugLog.debug("FFF", " AnimFileName = " + AnimFileName);
                    if (themeList.get(i).getAssetFileName().equals(AnimFileName)) {
                        themeList.get(i).setDownloading(false);
                        themeList.get(i).setAvailableOffline(false);
                        deleteIfSizeMismatch(themeList.get(i).getSoundFilePath(), themeList.get(i).getSoundFileSize());
                        deleteFile(themeList.get(i).getAnimFilePath());

                        idx = i;
                        DebugLog.debug("FFF", "Found At idx = " + i);
                        break;
                    }
                }
            }
        } else {
            DebugLog.debug("FFF", "mAdapter == null");
        }
        return idx;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // LoadDataTask reads categoryList from this field, so the host must be an
        // AssetBundleLauncherActivity.
        activity = (AssetBundleLauncherActivity) getActivity();

        // The interstitial starts loading when the fragment is created, so it may be ready by the
        // time a row is clicked.
        setupAds();
        connectionHelper = new ThemeLoader();
    }


    /**
     * Hides the download icon and progress block of a visible cell and tags its thumbnail "1";
     * showDownloadButton does the reverse and tags it "0". Off-screen cells are not touched.
     */
    public void completeRefresh(int idx) {
        DebugLog.debug("BF", "doCompleteRefresh(" + idx + ") called");
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (idx >= firstVisible && idx <= lastVisible) {
            View v = recyclerView.getChildAt(idx - firstVisible);
            if (v!=null) {
                v.findViewById(R.id.iv_download).setVisibility(View.GONE);
                v.findViewById(R.id.rl_progrgess).setVisibility(View.GONE);
                v.findViewById(R.id.iv_thumb).setTag("1");
            }
        }
    }
    
    /**
     * Marks the matching row as downloading and not offline, then shows its donut if visible.
     */
    public void onDownloadStarted(String AnimFileName) {
        DebugLog.debug("BF","onProgress() called AnimFileName = " +AnimFileName);
        for (int i = 0; i < themeList.size(); i++) {
            if (!themeList.get(i).isPlaceholder()) {
                if (themeList.get(i).getAssetFileName().equals(AnimFileName)) {
                    DebugLog.debug("MMM","IDX = " +i);
                    themeList.get(i).setDownloading(true);
                    themeList.get(i).setAvailableOffline(false);
                    showItemDonut(i);
                    break;
                }
            }
        }
    }

    public void showDownloadButton(int idx) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        if (idx >= firstVisible && idx <= lastVisible) {
            View v = recyclerView.getChildAt(idx - firstVisible);
            if (v!=null) {
                v.findViewById(R.id.iv_download).setVisibility(View.VISIBLE);
                v.findViewById(R.id.rl_progrgess).setVisibility(View.GONE);
                v.findViewById(R.id.iv_thumb).setTag("0");
            }
        }
    }

    /**
     * Queues one theme for TheameDownloadService. If ThemeLoader.themes already has an entry whose
     * message equals the row's asset file name, nothing is added and the service is not started.
     * Otherwise it updates the row flags and redraws the grid. It then appends a ThemeCategory
     * carrying the downloader to ThemeLoader.categories and a ProgressState to ThemeLoader.themes,
     * one entry each, and starts the service.
     */
    public final void startThemeDownload(int index) {

        DebugLog.debug("TTT","loadThemeWhatsNew("+index+") called");

        boolean ExistInPrgModel = false;
        String AssetFileNameFind = themeList.get(index).getAssetFileName();

        DebugLog.debug("TTT","AssetFileNameFind = " +AssetFileNameFind);

        // Set before the duplicate check, so the flag is true even when the theme turns out to be
        // queued already.
        MyApplication.themeDownloadRunning = true;

        DebugLog.debug("TTT","mPrgModelTheame Loop");

        // ProgressState.message holds the asset file name (see the assignment below), which is
        // what makes this a duplicate check.
        for (int i = 0; i < ThemeLoader.themes.size(); i++) {
            DebugLog.debug("TTT","mPrgModelTheame(" +i+")"+ThemeLoader.themes.get(i).message);
            if (ThemeLoader.themes.get(i).message.equals(AssetFileNameFind)) {
                ExistInPrgModel = true;
                break;
            }
        }

        DebugLog.debug("TTTALr","AlreadyInQue = "+ExistInPrgModel);

        if (!ExistInPrgModel) {
            themeList.get(index).setDownloading(true);
            themeList.get(index).setAvailableOffline(false);

            // The grid is redrawn before the download starts, so the clicked row shows its
            // downloading state at once.
            adapter.notifyDataSetChanged();
            ThemeCategory category = new ThemeCategory(getActivity());
            category.categoryIndex = categoryIndex;
            category.setDownloader(buildDownloader(getActivity(), index), themeList.get(index).getAssetFileName());
            ThemeLoader.categories.add(category);

            DebugLog.debug("TTT","START SIZ = "+ThemeLoader.categories.size());

            ProgressState progressState = new ProgressState();
            progressState.message = themeList.get(index).getAssetFileName();
            // updateDownloadStates copies downloading into the row's downloading flag and finished into
            // available offline, so true/false here marks the theme as in progress.
            progressState.downloading = true;
            progressState.finished = false;
            progressState.progress = 0;

            ThemeLoader.themes.add(progressState);

            Intent intent = new Intent(getActivity(), TheameDownloadService.class);
            getActivity().startService(intent);
        }
    }

    public final void showItemDonut(int idx) {
        GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        if (layoutManager!=null) {
            int firstVisible = layoutManager.findFirstVisibleItemPosition();
            int lastVisible = layoutManager.findLastVisibleItemPosition();

            if (idx >= firstVisible && idx <= lastVisible) {

                View v = recyclerView.getChildAt(idx - firstVisible);

                if (v!=null) {
                    DonutProgress donutProgress = (DonutProgress) v.findViewById(R.id.donut_progress);
                    donutProgress.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * pendingIndex is stored first because sendDownloadToUnity reads the field, either right away
     * or later from onAdClosed.
     */
    public final void showInterstitialThenDownload(int index) {
        pendingIndex = index;

        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        } else {
            // If the ad is still loading or failed to load, the theme goes to Unity at once with
            // no ad.
            sendDownloadToUnity();
        }
    }

    @Override
    public void loadData() {
            // Category content is loaded through refreshContent.
            refreshContent();

    }

    public int pendingIndex;

    /**
     * Sends one string to the "AssetBundle" object's "DownloadAssetBundle" method. It holds seven
     * fields joined by "$": id, animation path, asset name, download location, sound zip,
     * animation zip and sound path. The fields are positional, so their order must stay as built.
     * Afterwards it calls ThemeGetSetClass.UpdateTotalCount with 0 and finishes the host activity.
     */
    public void sendDownloadToUnity() {
        UnityPlayer.UnitySendMessage(
                "AssetBundle",
                "DownloadAssetBundle",
                themeList.get(pendingIndex).getId()
                        + "$"
                        + themeList.get(
                        pendingIndex).getAnimFilePath() + "$" + themeList.get(
                        pendingIndex).getAssetName()
                        + "$"
                        + themeList.get(
                        pendingIndex).getDownloadLocation()
                        + "$"
                        + themeList.get(
                        pendingIndex).getSoundZip()
                        + "$"
                        + themeList.get(
                        pendingIndex).getAnimZip() + "$" + themeList.get(
                        pendingIndex).getSoundFilePath());

        ThemeGetSetClass.UpdateTotalCount(themeList.get(pendingIndex).getThemeId(), MyApplication.appContext, 0);
        getActivity().finish();

    }

    public InterstitialAd interstitialAd;

    /**
     * Debug builds add a test device to the request. Closing the ad sends the pending theme to
     * Unity. A failed load adds nothing, so isLoaded stays false and the next click skips the ad.
     */
    public void setupAds() {
        interstitialAd = new InterstitialAd(getActivity());
        interstitialAd.setAdUnitId(getString(R.string.admob_interstitial_adv));

        AdRequest.Builder requestBuilder;
        if (DebugLog.enabled) {
            requestBuilder = new AdRequest.Builder();
            requestBuilder.addTestDevice(getString(R.string.test_device_ashush));
        } else {
            requestBuilder = new AdRequest.Builder();
        }
        AdRequest request = requestBuilder.build();

        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                sendDownloadToUnity();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        interstitialAd.loadAd(request);
    }

    /**
     * Runs only while "pref_key_download_done" is empty. It appends "[name]" for each row whose
     * sound and animation files both exist at their expected sizes; two complete themes a and b
     * give "[a][b]". If no row qualifies, the preference stays empty and the scan repeats on the
     * next updateDownloadStates call.
     */
    public void migrateOldDownloads() {
        DebugLog.debug("TTT","checkOldVersionDownloadedTheame() called");

        String download_data = prefs.getString("pref_key_download_done", "");
        if (download_data.equals("")) {

            DebugLog.debug("TTT","PrefData Is Null = >>" +download_data+"<<");

            for (int i = 0; i < themeList.size(); i++) {
                if (!themeList.get(i).isPlaceholder()){
                    DebugLog.debug("TTT","********** LOOP START **********");

                    File SoundFile = new File(themeList.get(i).getSoundFilePath());
                    File AnimFile = new File(themeList.get(i).getAnimFilePath());

                    DebugLog.debug("TTT","SoundFile = " +SoundFile);
                    DebugLog.debug("TTT","AnimFile  = " +AnimFile);

                    if (SoundFile.exists() && SoundFile.length() == themeList.get(i).getSoundFileSize()) {

                        DebugLog.debug("TTT", "SoundFile.exists() with full length");

                        if (AnimFile.exists() && AnimFile.length() == themeList.get(i).getAnimFileSize()) {

                            DebugLog.debug("TTT", "AnimFile.exists() with full length");

                            // Re-read on each match so the new name is appended after the ones
                            // written earlier in this loop.
                            String download_data1 = prefs.getString("pref_key_download_done", "");

                            prefs.putString("pref_key_download_done", download_data1+"["+ themeList.get(i).getAssetFileName()+"]");

                        } else {
                            DebugLog.debug("TTT","AnimFile.exists() NOT");
                        }
                    } else {
                        DebugLog.debug("TTT", "SoundFile.exists() NOT");
                    }

                    DebugLog.debug("TTT","********** LOOP END **********");
                }
            }

        } else {

            DebugLog.debug("TTT","PrefData Not Null = >>" +download_data+"<<");

        }
    }

    /**
     * Category 0 always reloads from the cached what's-new JSON. Other categories fetch only when
     * themeList is empty; a filled list is reused and only the adapter is rebuilt.
     */
    public void refreshContent() {

            if (categoryIndex == 0) {
                loadWhatsNewThemes();
            } else {
                if (themeList != null && themeList.size() == 0) {
                    loadThemesFromNetwork();
                } else {
                    setupAdapter();
                    loadingLayout.setVisibility(View.GONE);
                }

            }

    }

    /**
     * Rebuilds themeList from tempThemeList, so it must run after tempThemeList is refilled and
     * before setupAdapter.
     */
    public void rebuildThemeList() {
        try {
            if (themeList == null) {
                themeList = new ArrayList<ThemeData>();
            }
            themeList.clear();

            for (int i = 0; i < tempThemeList.size(); i++) {

                // The placeholder test runs after each add. With an interval of 3, the second item
                // makes size 2, 3 % 3 == 0, so a placeholder lands at index 2; the fourth makes
                // size 5, 6 % 3 == 0, so the next lands at index 5.
                themeList.add(tempThemeList.get(i));
                // a placeholder item is inserted at every Config.adInterval-th position
                if ((themeList.size() + 1) % Config.adInterval == 0) {
                    ThemeData placeholder = new ThemeData();
                    placeholder.setPlaceholder(true);
                    themeList.add(placeholder);
                }
            }
        }catch (Exception e){

        }

    }

    /**
     * The settingsMap entry marks this category as fetched before the task runs, so any later call
     * goes straight to the offline path. A fetch that throws takes the mark back.
     */
    public void loadThemesFromNetwork()
    {
        // The fetch starts only when this category has no mark yet and a network is available, and
        // that branch returns at once. Every other case shows the no-internet text and falls
        // through to the offline load.
        if (!MyApplication.settingsMap.containsKey(categoryName)) {
            if (ThemeLoader.isNetworkAvailable(context)) {

                DebugLog.debug("WWW", "Yes Connected Fragment");
                MyApplication.settingsMap.put(categoryName, "false");
                new LoadDataTask().execute(""+ categoryIndex);
                return;

            } else {
                loadingLayout.setVisibility(View.GONE);
                noInternetText.setVisibility(View.VISIBLE);
                DebugLog.debug("WWWC", "Not Connected Fragment");
            }

        }
        else
        {
            // Already marked, so no second fetch; loadOfflineThemes hides this text again if
            // cached JSON exists.
            loadingLayout.setVisibility(View.GONE);
            noInternetText.setVisibility(View.VISIBLE);
        }
        loadOfflineThemes();
    }



    /**
     * Reads the cached category JSON and parses its "data" rows. A parse failure leaves
     * tempThemeList empty, which gives an empty grid with the no-internet text hidden. When no
     * JSON is cached, only the no-internet text is shown.
     */
    public void loadOfflineThemes() {
        DebugLog.debug("WWW","manageOfflineCatData() called");
        String json = ContentHelper.readCategoryJson(categoryName);
        if (json != null) {

            if (tempThemeList == null) {
                tempThemeList = new ArrayList<ThemeData>();
            }
            tempThemeList.clear();
            try {
                tempThemeList.addAll(ContentHelper.parseThemes(json, "data"));
            }catch (Exception e)
            {

            }

            rebuildThemeList();


            loadingLayout.setVisibility(View.GONE);
            noInternetText.setVisibility(View.GONE);
            setupAdapter();
        } else {
            noInternetText.setVisibility(View.VISIBLE);
        }

    }


    /**
     * Sets each row's flags in three steps. The row is offline only if the sound file is complete,
     * the animation file is complete and its name is in the preference. After that, any matching
     * entry in ThemeLoader.themes overrides both flags, so queued downloads win over what is on
     * disk.
     */
    public void updateDownloadStates() {		// Some title in List is downloaded or done

        migrateOldDownloads();

        String download_data = prefs.getString("pref_key_download_done", "");
        boolean IsInPref = false;
        for (int i = 0; i < themeList.size(); i++) {
            if (!themeList.get(i).isPlaceholder()){
                File SoundFile = new File(themeList.get(i).getSoundFilePath());
                File AnimFile = new File(themeList.get(i).getAnimFilePath());

                DebugLog.debug("TTT","SoundFile = " +SoundFile.getAbsolutePath());
                DebugLog.debug("TTT","AnimFile = " +AnimFile.getAbsolutePath());

                // The brackets keep names from matching inside others: "a" matches "[a][ab]"
                // through "[a]" but does not match "[ab]" alone.
                if (download_data.contains("[" + themeList.get(i).getAssetFileName() + "]")) {
                    IsInPref = true;
                } else {
                    IsInPref = false;
                }

                DebugLog.debug("TTT", "[" + themeList.get(i).getAssetFileName() + "] IsInPref == " + IsInPref);

                if (SoundFile.exists() && SoundFile.length() == themeList.get(i).getSoundFileSize() && IsInPref) {

                    DebugLog.debug("TTT", "SoundFile.exists() && IsInPref == " + IsInPref);

                    if (AnimFile.exists() && AnimFile.length() == themeList.get(i).getAnimFileSize() && IsInPref) {
                        DebugLog.debug("TTT", "AnimFile.exists() && IsInPref == " + IsInPref);

                        themeList.get(i).setDownloading(false);
                        themeList.get(i).setAvailableOffline(true);
                    } else {
                        DebugLog.debug("TTT","AnimFile.exists() NOT");

                        themeList.get(i).setDownloading(false);
                        themeList.get(i).setAvailableOffline(false);
                    }
                } else {
                    DebugLog.debug("TTT","SoundFile.exists() NOT");

                    themeList.get(i).setDownloading(false);
                    themeList.get(i).setAvailableOffline(false);
                }

                // A row matching several queue entries ends with the last one's flags.
                if (ThemeLoader.themes != null && ThemeLoader.themes.size()>0){
                    for (int j = 0; j < ThemeLoader.themes.size(); j++) {
                        if (ThemeLoader.themes.get(j).message.equals(themeList.get(i).getAssetFileName()))
                        {
                            themeList.get(i).setDownloading(ThemeLoader.themes.get(j).downloading);						//Down
                            themeList.get(i).setAvailableOffline(ThemeLoader.themes.get(j).finished);						//DownComp
                        }
                    }
                }
            }

        }
    }

    /**
     * Uses the "WhatsNew" key instead of "data". If parsing returns null nothing changes,
     * including the loading layout; if no JSON is cached, only a toast is shown.
     */
    public void loadWhatsNewThemes(){
        DebugLog.debug("EEE", "setNewTheamePage() called");

        DebugLog.debug("EEE","CategoryName = " +categoryName);

        String WhatsNewJson = ContentHelper.readCategoryJson(categoryName);

        if (WhatsNewJson != null) {

            if (tempThemeList == null) {
                tempThemeList = new ArrayList<ThemeData>();
            }
            tempThemeList.clear();

            DebugLog.debug("EEE","CategoryName = " +categoryName);
            DebugLog.debug("EEE","WhatsNew Json = " + WhatsNewJson);

            ArrayList<ThemeData> NTRead = ContentHelper.parseThemes(WhatsNewJson, "WhatsNew");
            if (NTRead == null) {
                DebugLog.debug("EEE","NTRead==null");
            } else {
                DebugLog.debug("EEE","NTRead!=null");

                tempThemeList.addAll(NTRead);

                rebuildThemeList();

                loadingLayout.setVisibility(View.GONE);

                setupAdapter();
            }
        }
        else {
            Toast.makeText(context, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Flags are refreshed before the context check. Each call builds a fresh adapter over the same
     * themeList and a new two-column GridLayoutManager.
     */
    public void setupAdapter() {
        DebugLog.debug("TTT", "settingAdapter() called");

        updateDownloadStates();

        // Context is null after onDetach() clears it. In that case no adapter or layout manager is
        // created.
        if (context != null) {

            DebugLog.debug("TTT", "settingAdapter -->> mMusicDatas Loop");
            for (int i = 0; i < themeList.size(); i++) {

                DebugLog.debug("TTT", "mMusicDatas(" + i + ")");

                DebugLog.debug("TTT", "AssetFileName = " + themeList.get(i).getAssetFileName());
                DebugLog.debug("TTT", "isDownloading = " + themeList.get(i).isDownloading());
                DebugLog.debug("TTT", "isAvailableOffline = " + themeList.get(i).isAvailableOffline());

            }

            adapter = new ThemeAdapter(themeList, this);
            adapter.setCategory(categoryName, categoryIndex);
            recyclerView.setAdapter(adapter);
            layoutManager = new GridLayoutManager(context, 2);
            recyclerView.setLayoutManager(layoutManager);
            // The span lookup asks the adapter for each position's view type.
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // view type 1 spans both columns, view type 0 a single column
                    switch (adapter.getItemViewType(position)) {
                        case 1:
                            return 2;
                        case 0:
                            return 1;
                        default:
                            return -1;
                    }
                }
            });
        }
    }


    public class LoadDataTask extends AsyncTask<String, Void, Void> {

        @Override
        public Void doInBackground(String... params) {
            DebugLog.debug("LoadDataTask", "doInBackground()");

            // params[0] is categoryIndex as a decimal string.
            int categoryPosition = Integer.parseInt(params[0]);

            if (themeLoader.checkConnectivity(activity, false)) {
                DebugLog.debug("RPRP", "dataModels index = " + categoryPosition);

                String categoryResponse = "";

                // The "#TIME_OUT#" check only applies when the activity loaded no categories.
                // Otherwise categoryResponse stays "".
                if (activity.categoryList.categoryNames.size() == 0)
                    categoryResponse = activity.categoryList.response;

                if (!categoryResponse.equals("#TIME_OUT#")) {
                    DebugLog.debug("RPRP", "mTempMusicDatas.size() = " + tempThemeList.size());
                    // onPreExecute cleared tempThemeList, so the fetch normally runs; a non-empty
                    // list would mean rows were added after the clear.
                    if (tempThemeList.size() == 0) {
                        try {
                            // Server ids are offset by one from the page index: position 3 reads
                            // categoryIds entry 2. Any exception here, from the id parse, the
                            // index or the fetch, clears the fetch mark.
                            tempThemeList.addAll(themeLoader.getOnlineSingleThemes(activity, categoryName, Integer.parseInt(activity.categoryList.categoryIds.get(categoryPosition - 1))));
                        }catch (Exception e){
                            // Not fetched after all, so the next load asks the server again.
                            MyApplication.settingsMap.remove(categoryName);
                        }
                    }

                }

            }

            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
                DebugLog.debug("LoadDataTask", "onPostExecute()");

                // The list the adapter shows is refilled here, on the main thread, just before
                // the new adapter takes it.
                rebuildThemeList();
                loadingLayout.setVisibility(View.GONE);
                setupAdapter();
        }

        @Override
        public void onPreExecute() {
                DebugLog.debug("LoadDataTask", "onPreExecute()");

                loadingLayout.setVisibility(View.VISIBLE);

                // Both lists are emptied and the old adapter notified, so stale rows vanish while
                // the loading layout is shown.
                themeList.clear();
                tempThemeList.clear();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
        }
    }
}
