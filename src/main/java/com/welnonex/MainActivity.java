/*
 * Lets the user pick a song and reports the choice to the Unity "SelectMusic" object through
 * UnityPlayer.UnitySendMessage, then finishes. onCreate either prepares the music store on a
 * background thread and then calls initTabs, or calls initTabs at once. initTabs builds tabTitles
 * from network categories or from folders on disk, and setupViewPager then binds one
 * MusicListFragment per title. A song picked from storage comes back through onActivityResult,
 * where its start and end marks become an ffmpeg cut that FfmpegTask runs into a fixed temp file.
 * Back and home send "GetNullSong" instead of a path, and selection and playback state is read
 * from static MusicManager fields (playingPath, playingIndex, player).
 */
package com.welnonex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.music.copy.MusicManager;

import app.model.Song;
import app.music.ui.MusicListFragment;
import app.log.DebugLog;
import app.ads.AdLoader;
import app.ffmpeg.FfmpegPaths;
import app.ffmpeg.ProcessUtil;
import app.font.TypefaceHelper;

import com.torbetia.foldergallery.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class MainActivity extends AppCompatActivity {

    /**
     * MusicManager instance used for the audio directory, the network check, fetching categories
     * and releasing the player; it is separate from soundManager.
     */
    public MusicManager fileHelper;
    public ArrayList<String> tabTitles;
    public Toolbar toolbar;
    public RelativeLayout loadingLayout;
    /**
     * Second MusicManager instance, used only for the first-run preparation and its loading
     * dialog.
     */
    public MusicManager soundManager;
    /**
     * Set by onActivityResult and read later by FfmpegTask on another thread, so it must be
     * assigned before the task executes.
     */
    public String outputPath;
    /**
     * Built in onActivityResult and passed whole to Runtime.exec in FfmpegTask.doInBackground.
     */
    public String[] ffmpegCommand;

    public void setFont(Context context, TextView textView) {
        textView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Ubuntu_R.ttf"));
    }

    public void sendFloatToFragment(int tabPos, String musicId, float percent) {

        // FragmentPagerAdapter adds each page under the tag "android:switcher:<pager
        // id>:<position>", so this finds the live fragment for tab tabPos; if that page has not
        // been created yet, the progress update is dropped.
        Fragment loadedFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tabPos);
        if (loadedFragment != null) {
            ((MusicListFragment) loadedFragment).updateDownloadProgress(tabPos, musicId, percent);
        }

    }


    public void sendTextToFragment(int tabPos, String musicId, String path) {

        // Same tag lookup as sendFloatToFragment; the fragment's markAvailableOffline result is
        // passed straight to its own showCheckBox, and nothing happens when the tab's fragment
        // does not exist.
        Fragment loadedFragment = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + tabPos);
        if (loadedFragment != null) {
            ((MusicListFragment) loadedFragment).showCheckBox(((MusicListFragment) loadedFragment).markAvailableOffline(tabPos, musicId, path));
        }

    }

    /**
     * Gives hours, minutes and seconds, for example 75500 ms gives "00:01:15" and 3700000 ms
     * "01:01:40".
     */
    public String formatDuration(long durationInMs) {
        // Each unit truncates and hours are not wrapped at 24, so 59999 ms gives "00:00:59" and
        // 90000000 ms gives "25:00:00".
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(durationInMs),
                TimeUnit.MILLISECONDS.toMinutes(durationInMs) % 60,
                TimeUnit.MILLISECONDS.toSeconds(durationInMs) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(durationInMs)));
    }

    public void returnSelectedPath(String path) {
        // Same hand-off as the end of FfmpegTask, but with the given path and no cutting.
        UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", path);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the one used by the storage button; resultCode is not checked, so any
        // result that carries data goes on to the cut.
        if (requestCode == 1 && data != null) {
            Song song = data.getParcelableExtra("AUDIO_RES");
            // mkdirs also creates DemoVideos if it is missing.
            File fileForCopy = new File(Environment.getExternalStorageDirectory() + File.separator + "DemoVideos" + File.separator + "ffpTempAud");
            if (!fileForCopy.exists()) {
                fileForCopy.mkdirs();
            }

            // The name is fixed, so each cut overwrites the previous one. For a song marked from
            // 5000 ms to 21000 ms, the command below gets -ss 00:00:05 and -t 00:00:16.
            outputPath = Environment.getExternalStorageDirectory() + File.separator + "DemoVideos" + File.separator + "ffpTempAud" + File.separator + "temp.mp3";

            // Cuts from the start mark to the end mark with "-acodec copy", so audio is copied
            // without re-encoding; "-y" allows overwriting the output.
            ffmpegCommand = new String[]{FfmpegPaths.getFfmpegPath(MainActivity.this), "-i", song.getPath(), "-ss", formatDuration(song.getStartTime()), "-t", formatDuration(song.getEndTime() - song.getStartTime()), "-acodec", "copy", "-y", outputPath};

            DebugLog.debug("tag", "Path : " + outputPath);
            // ffmpeg runs off the UI thread, and Unity receives the path only in
            // FfmpegTask.onPostExecute.
            new FfmpegTask().execute();

        } else {
            DebugLog.debug("tag", "Result Not Ok");
        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // super finishes the activity first; Unity still receives "GetNullSong" with an empty
        // string, so leaving this way reports no path.
        UnityPlayer.UnitySendMessage("SelectMusic", "GetNullSong", "");
    }

    /**
     * This listener is triggered whenever the page changes in the ViewPager
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset,
                      int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        /**
         * Remember the currently selected page
         */
        @Override
        public void onPageSelected(int position) {
            // Static field, so the latest page index is visible to every MusicListFragment
            // instance.
            MusicListFragment.playingIndex = position;
        }

    }

    /**
     * This adapter provides a new fragment for each tab of the ViewPager
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public Context context;

        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            this.context = context;
        }


        @Override
        public int getCount() {
            // Reads tabTitles on every call, so the list must be filled before setAdapter runs in
            // setupViewPager.
            return tabTitles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        /**
         * FragmentPagerAdapter calls getItem only when no fragment is already tagged for that
         * position, so each tab gets one MusicListFragment that carries its title and index.
         */
        @Override
        public Fragment getItem(int position) {
            // Return a new fragment
            // Pass the existing tab names in the constructor so, we know
            // what to call them in the fragment
            return new MusicListFragment(tabTitles.get(position), position);
        }

        public View createTabView(int position) {

            // Inflated with a null parent because TabLayout attaches it later as the tab's custom
            // view.
            View customTabItem = LayoutInflater.from(MainActivity.this).inflate(R.layout.custom_tab_audio, null);
            TextView tv = (TextView) customTabItem.findViewById(R.id.custom_text);
            tv.setText(tabTitles.get(position));
            MusicManager.applyFont(context, tv);
            return customTabItem;
        }
    }

    public TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {

        @Override
        public void onTabReselected(TabLayout.Tab tab) {
            // After setupWithViewPager tab 0 is already selected, so the select() at the end of
            // setupViewPager arrives here instead of in onTabSelected; this branch gives the first
            // tab its selected colour.
            if (tab.getPosition() == 0) {
                View tabView = tab.getCustomView();
                TextView tv = (TextView) tabView.findViewById(R.id.custom_text);
                tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {
            // getCustomView is non-null only after setupViewPager has assigned custom views to the
            // tabs.
            View tabView = tab.getCustomView();
            TextView tv = (TextView) tabView.findViewById(R.id.custom_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_unselected));
        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {

            View tabView = tab.getCustomView();
            TextView tv = (TextView) tabView.findViewById(R.id.custom_text);
            tv.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.tab_selected));
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {

        TypefaceHelper.installFontFactory(this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_sound);
        // Stores this activity in a static field of MyApplication, where code outside this class
        // can reach it.
        MyApplication.mainActivity = this;

        initAds();

        soundManager = new MusicManager();

        fileHelper = new MusicManager();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        TypefaceHelper.applyDefaultFont(this, (TextView) findViewById(R.id.tv_prg_msg));

        // Set the toolbar as the action bar
        setSupportActionBar(toolbar);
        // Home as up makes taps on the arrow arrive in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_load_sound_activity);

        final Button btnSelectSongFromSdcard = (Button) findViewById(R.id.btn_from_storage);
        MusicManager.applyFont(this, btnSelectSongFromSdcard);
        btnSelectSongFromSdcard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), SelectSongFrmSdcardActivity.class);
                // Passes 16000 ms as "video_time"; request code 1 is the one matched in
                // onActivityResult.
                intent.putExtra("video_time", 16000l);
                startActivityForResult(intent, 1);

            }
        });

        // When the manager is not ready, tabs are built only after prepare finishes on InitThread;
        // otherwise they are built right away.
        if (!soundManager.isReady(MainActivity.this)) {
            new InitThread(MainActivity.this).start();
        } else {
            // Load the saved tabs or default tabs
            initTabs();
        }

        applyTitleFont();
    }

    public class InitThread extends Thread {

        public Context context;

        public InitThread(Context context) {
            this.context = context;
            // The dialog is created in the constructor, which runs on the UI thread from onCreate,
            // not in run().
            soundManager.loadingDialog = soundManager.new LoadingDialog(context);
        }

        @Override
        public void run() {
            super.run();
            // The same loadingDialog runnable is posted before and after prepare with its showing
            // flag flipped, so its effect depends on the flag when the handler runs it.
            soundManager.loadingDialog.setShowing(true);
            soundManager.handler.post(soundManager.loadingDialog);
            soundManager.prepare(context);
            soundManager.loadingDialog.setShowing(false);
            soundManager.handler.post(soundManager.loadingDialog);
            // Load the tab data
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // initTabs touches views, so it goes back to the UI thread after prepare
                    // returns.
                    initTabs();
                }
            });

        }

    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu items for use in the action bar
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_swap_images, menu);

        // Associate actions with menu buttons.
        MenuItem item = menu.findItem(R.id.menu_done_swap);
        View actionView = item.getActionView();
        // Taps on a menu item's action view are not delivered to onOptionsItemSelected, so the
        // done action is wired here directly.
        actionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onDoneClicked();
            }
        });

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        if (menuId == android.R.id.home) {
            // Home goes through onBackPressed, so Unity also gets "GetNullSong".
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the static MusicManager.player each time the screen leaves the foreground.
        fileHelper.releasePlayer(MusicManager.player);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void finishWithSelectedSong() {
        // An empty playingPath means nothing is selected; then only a toast is shown and the
        // activity stays open.
        if (!MusicManager.playingPath.equals("")) {
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", MusicManager.playingPath);
            finish();
        } else {
            Toast.makeText(this, "Must select audio", Toast.LENGTH_SHORT).show();
        }
    }


    public final void initAds() {
        new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);
    }


    public void onDoneClicked() {
        // Index 0 copies the selected file through MusicManager.CopyTask on a new thread; any
        // other index sends the path to Unity unchanged through finishWithSelectedSong.
        if (MusicManager.playingIndex == 0) {
            if (!MusicManager.playingPath.equals("")) {
                new MusicManager().new CopyTask(this, MusicManager.playingPath).start();
            } else {
                Toast.makeText(this, "Must select audio", Toast.LENGTH_SHORT).show();
            }
        } else {
            finishWithSelectedSong();
        }
    }


    // Loads the tab names saved in disk
    public void loadFolderNamesFromDisk() {
        File f = new File(fileHelper.getAudioDir());
        // Adds only subdirectory names, in listFiles order, after the titles already in the list;
        // plain files are skipped.
        if (f.list().length > 0) {
            File[] folders = f.listFiles();
            for (int i = 0; i < folders.length; i++) {
                if (folders[i].isDirectory()) {
                    tabTitles.add(folders[i].getName());
                }
            }
        }
        // The pager is set up even when no folders exist, leaving only the titles already present.
        setupViewPager();
    }

    // Sets the font of the toolbar title
    public void applyTitleFont() {
        // The title TextView is found among the toolbar's direct children by matching its text to
        // getTitle(); the first match gets 18 sp and the Ubuntu font, and if nothing matches the
        // title is left unchanged.
        int count = toolbar.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getText().equals(toolbar.getTitle())) {
                    tv.setTextSize(18f);
                    setFont(this, tv);
                    break;
                }
            }
        }
    }

    public void initTabs() {
        loadingLayout.setVisibility(View.VISIBLE);
        // A fresh list with "DEFAULT" first, so tab 0 is always that tab and categories or folders
        // follow it.
        tabTitles = new ArrayList<String>();
        tabTitles.clear();
        tabTitles.add("DEFAULT");
        final File dir = new File(fileHelper.getAudioDir());
        // With a network, categories are fetched in the background; without one, tabs come from
        // disk folders only.
        if (fileHelper.checkNetwork(this, false)) {
            new AsyncTask<Void, Void, Void>() {

                // Overwritten by fetchCategories; only "#TIME_OUT#" is handled specially in
                // onPostExecute.
                public String status = "#INIT#";

                @Override
                public Void doInBackground(Void... params) {
                    status = fileHelper.fetchCategories();
                    String allFolders = null;
                    // Each existing folder name is wrapped in brackets, giving for example
                    // "[Love][Party]", so the contains check below matches whole names: "[Lov]" is
                    // not found in "[Love]".
                    if (dir.exists()) {
                        File[] folders = dir.listFiles();
                        for (int i = 0; i < folders.length; i++) {
                            allFolders += "[" + folders[i].getName() + "]";
                        }
                    }
                    if (MusicManager.categoryNames.size() > 0) {
                        String audioDir = fileHelper.getAudioDir();
                        for (int i = 0; i < MusicManager.categoryNames.size(); i++) {
                            // The title is added whether or not its folder exists; the continue
                            // below only skips mkdir.
                            tabTitles.add(MusicManager.categoryNames.get(i));
                            File fld;
                            if (allFolders != null) {
                                if (allFolders.contains("[" + MusicManager.categoryNames.get(i) + "]")) {
                                    continue;
                                } else {
                                    // The folder path is audioDir followed directly by the name,
                                    // with no separator added.
                                    fld = new File(audioDir + MusicManager.categoryNames.get(i));

                                }
                            } else {
                                fld = new File(audioDir + MusicManager.categoryNames.get(i));
                            }
                            fld.mkdir();
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void param) {
                    // On timeout the titles come from disk folders, appended to whatever is
                    // already in tabTitles.
                    if (status.equals("#TIME_OUT#")) {
                        Toast.makeText(MainActivity.this, "Slow Internet!", Toast.LENGTH_SHORT).show();
                        loadFolderNamesFromDisk();
                        loadingLayout.setVisibility(View.GONE);
                    } else {
                        setupViewPager();
                    }
                }

            }.execute();
        } else {
            loadFolderNamesFromDisk();
        }

    }

    public void setupViewPager() {
        // Instantiate a ViewPager and a TabPagerAdapter
        final ViewPager pager = (ViewPager) findViewById(R.id.viewpager);
        // The pager adapter, which provides the pages to the view pager widget.
        final TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // Set the listener for when the pager changes position
        pager.addOnPageChangeListener(new PageChangeListener());

        // Bind the fragments with view pager
        pager.setAdapter(adapter);

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tab_layout);

        // setupWithViewPager rebuilds the tabs from the adapter, so custom views are set after it;
        // set earlier, they would be replaced.
        tabLayout.setupWithViewPager(pager);
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabLayout.getTabAt(i).setCustomView(adapter.createTabView(i));
        }

        // The listener is added before select(), so the reselect of tab 0 reaches it and colours
        // that tab.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        tabLayout.getTabAt(0).select();

        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Runs the prepared ffmpeg command, then sends outputPath to Unity and closes. A run that
     * fails only shows a toast and leaves the screen open.
     */
    public class FfmpegTask extends AsyncTask<Void, Void, Void> {

        public ProgressDialog progressDialog;
        public boolean failed;


        @Override
        public void onPreExecute() {
            super.onPreExecute();

            // Not cancelable, so the dialog stays until onPostExecute dismisses it.
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please Waiting...");
            progressDialog.setCancelable(false);
            progressDialog.show();


        }

        @Override
        public Void doInBackground(Void... voids) {

            Process process = null;

            try {
                process = Runtime.getRuntime().exec(ffmpegCommand);

                BufferedReader reader = null;

                // Keeps draining stderr, where ffmpeg writes its progress, until the process ends;
                // an unread full pipe can stall a child process.
                while (!ProcessUtil.isProcessCompleted(process)) {
                    reader = new BufferedReader(new InputStreamReader(process.getErrorStream()));
                    String line;
                    while ((line = reader.readLine()) != null) {
                        DebugLog.info("TAG", "line : " + line);
                    }
                }
                // A non-zero exit counts as failure, as does an IOException from exec or from
                // reading.
                failed = process.exitValue() != 0;

            } catch (IOException e) {
                e.printStackTrace();
                failed = true;
            } finally {
                // Runs on both the success path and the error path.
                ProcessUtil.destroyProcess(process);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            if (progressDialog.isShowing())
                progressDialog.dismiss();

            if (failed) {
                Toast.makeText(MainActivity.this, "Could not cut the song", Toast.LENGTH_SHORT).show();
                return;
            }
            // On success Unity receives the path of the cut file rather than the original song.
            UnityPlayer.UnitySendMessage("SelectMusic", "GetSelectedMusicPath", outputPath);
            finish();

        }
    }

}
