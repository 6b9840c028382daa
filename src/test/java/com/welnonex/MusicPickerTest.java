/*
 * Drives the music picker that PluginClass.LuanchSound starts from a UnityPlayerActivity. setUp
 * starts the catalogue server, resets MusicManager's static state, gives every media source a
 * fixed duration and writes one device song. open() launches the picker and waits until its tabs
 * exist and the loading view is gone; page() then finds a tab's fragment by its pager tag.
 * Downloads run in a FileDownloadService built from the started-service intent; tearDown stops its
 * thread and the server. What the picker sends is read from UnityPlayer.messages.
 */
package com.welnonex;

import static media.video.TestMedia.song;
import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import app.music.copy.DownloadManager;
import app.music.copy.MusicFile;
import app.music.copy.MusicManager;
import app.music.ui.MusicListFragment;

import com.fenveren.PluginClass;
import com.google.android.material.tabs.TabLayout;
import com.mediastore.MediaStoreProvider;
import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;
import com.service.FileDownloadService;
import com.unity3d.player.UnityPlayer;

import contentserver.ContentServer;
import testutil.Catalogue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** PluginClass.LuanchSound opens the music picker against the content server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MusicPickerTest {

    private UnityPlayerActivity unity;
    /**
     * Set only by tests that start a download, so tearDown can stop its thread; otherwise null.
     */
    private FileDownloadService service;

    @Before
    public void setUp() throws Exception {
        Catalogue.serve();
        UnityPlayer.messages.clear();
        // MusicManager keeps its state in static fields, so each test starts with no tracks, an
        // empty queue, queue position 0 and nothing playing (-1 and "").
        MusicManager.tracks.clear();
        MusicManager.downloadQueue.clear();
        MusicManager.queuePosition = 0;
        MusicManager.playingIndex = -1;
        MusicManager.playingPath = "";
        MusicManager.categoryIds.clear();
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // Every media source reports a 2000 ms duration and no preparation delay, so the player
        // can prepare and play here.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        song(new File(Environment.getExternalStorageDirectory(), "Music/Morning.mp3"), 2);
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // tearDown clears isRunning and waits up to 3 s for downloadThread to end before the
            // server stops.
            service.isRunning = false;
            service.downloadThread.join(3000);
        }
        ContentServer.stop();
    }

    @Test
    public void aDownloadedSoundCanBePlayedAndIsSentToUnity() {
        MainActivity screen = open();
        // DEFAULT comes first, then the two categories the catalogue serves.
        assertEquals("[DEFAULT, Happy, Calm]", titles(screen).toString());

        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        MusicListFragment happy = page(screen, 1);
        // Happy lists two sounds, bound once the page's load has finished.
        waitFor(() -> happy.adapter != null && happy.recyclerView.getChildCount() == 2);
        assertEquals("joy.mp3", happy.items.get(0).name);
        // A second tap before the first tap's probe is back queues nothing more.
        happy.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        happy.recyclerView.getChildAt(0).findViewById(R.id.iv_dowload).performClick();
        // Services are not run by themselves here, so the started intent is taken and the service
        // is built from it.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null);
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // startCommand(0, 1) delivers the intent with no flags and start id 1.
        service = Robolectric.buildService(FileDownloadService.class, start).create().startCommand(0, 1).get();
        // In the foreground: a notification with an id other than 0, on a channel that exists.
        assertTrue(shadowOf(service).getLastForegroundNotificationId() != 0);
        NotificationManager notifications = service.getSystemService(NotificationManager.class);
        assertNotNull(notifications.getNotificationChannel(shadowOf(service).getLastForegroundNotification().getChannelId()));

        // The checkbox appears once the download has finished.
        waitFor(() -> row(happy).findViewById(R.id.cb_music).getVisibility() == View.VISIBLE);
        File joy = new File(new MusicManager().getAudioDir() + "Happy/joy.mp3");
        // The saved file must have the same length as the catalogue's joy.mp3.
        assertEquals(new File("stubs/contentserver/catalogue/sounds/1/joy.mp3").length(), joy.length());
        assertEquals(100, ((DonutProgress) row(happy).findViewById(R.id.donut_progress)).progress);
        // The double tap leaves one track and one queued download.
        assertEquals(1, MusicManager.tracks.size());
        assertEquals(1, MusicManager.downloadQueue.size());

        // The first click plays and the second stops; the third leaves the song as the one Done
        // sends.
        row(happy).findViewById(R.id.cb_music).performClick();
        waitFor(() -> MusicManager.player.isPlaying());
        row(happy).findViewById(R.id.cb_music).performClick();
        assertFalse(MusicManager.player.isPlaying());
        row(happy).findViewById(R.id.cb_music).performClick();
        done(screen);
        // Index 0 also checks that nothing was sent to Unity before Done.
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", joy.getAbsolutePath()}, UnityPlayer.messages.get(0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void doneNeedsACheckedSongADefaultSongGoesAsACopyAndBackSendsNull() throws Exception {
        MainActivity screen = open();
        // Done with no song checked only shows a toast and sends Unity nothing.
        done(screen);
        assertEquals("Must select audio", ShadowToast.getTextOfLatestToast());
        assertTrue(UnityPlayer.messages.isEmpty());

        // DEFAULT lists the device's music, copied under its folder on first start.
        MusicListFragment device = page(screen, 0);
        // The only device song is the Morning.mp3 written in setUp.
        waitFor(() -> device.recyclerView.getChildCount() == 1);
        assertEquals("Morning.mp3", device.items.get(0).name);
        row(device).findViewById(R.id.cb_music).performClick();
        done(screen);
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        // A DEFAULT song is not sent from where it lies: Unity gets ffpTempAud/temp.mp3 under the
        // storage root, whose bytes must equal the original's.
        File temp = new File(new MusicManager().getStorageRoot() + "ffpTempAud/temp.mp3");
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", temp.getAbsolutePath()}, UnityPlayer.messages.get(0));
        File morning = new File(Environment.getExternalStorageDirectory(), "Music/Morning.mp3");
        assertArrayEquals(Files.readAllBytes(morning.toPath()), Files.readAllBytes(temp.toPath()));

        // Cleared so the back message is at index 0.
        UnityPlayer.messages.clear();
        open().onBackPressed();
        assertArrayEquals(new String[]{"SelectMusic", "GetNullSong", ""}, UnityPlayer.messages.get(0));
    }

    @Test
    public void aPageRecreatedWithoutItsThemeTakesNoCategory() {
        MainActivity screen = open();
        // The system recreates a page through the no-argument constructor: themeId stays -1.
        MusicListFragment restored = new MusicListFragment();
        restored.activity = screen;
        // doInBackground runs on the test thread with "-1" as the theme.
        restored.new LoadTask().doInBackground(restored.themeId + "");
        assertTrue(restored.items.isEmpty());
    }

    @Test
    public void withTheServerGoneTheCategoriesAreANoResponse() {
        MusicManager manager = new MusicManager();
        // "normal" while the server answers, and "#NO_RESPONSE#" once it is stopped.
        assertEquals("normal", manager.fetchCategories());
        ContentServer.stop();
        assertEquals("#NO_RESPONSE#", manager.fetchCategories());
        // After the failed fetch no category names are held.
        assertTrue(MusicManager.categoryNames.isEmpty());
    }

    @Test
    public void aRememberedDownloadOnDiskIsListedOfflineInANewRun() throws Exception {
        MusicManager manager = new MusicManager();
        List<MusicFile> calm = manager.getSoundsForCategory(RuntimeEnvironment.getApplication(), "Calm", 2);
        // Stores the first Calm sound's url in DownloadManager's list, as a finished download
        // would.
        new DownloadManager(RuntimeEnvironment.getApplication()).add(calm.get(0).url);
        File breeze = new File(new MusicManager().getAudioDir() + "Calm/breeze.mp3");
        breeze.getParentFile().mkdirs();
        // The catalogue file is copied to the path the download would have used.
        Files.copy(new File("stubs/contentserver/catalogue/sounds/2/breeze.mp3").toPath(), breeze.toPath());

        // A new run: the in-memory state is gone, the stored list is read again.
        assertTrue(new DownloadManager(RuntimeEnvironment.getApplication()).contains(calm.get(0).url));
        calm = manager.getSoundsForCategory(RuntimeEnvironment.getApplication(), "Calm", 2);
        // Only the sound that is both remembered and on disk is marked available offline, with its
        // path pointing at the file.
        assertTrue(calm.get(0).availableOffline);
        assertEquals(breeze.getAbsolutePath(), calm.get(0).getPath());
        assertFalse(calm.get(1).availableOffline);
    }

    @Test
    public void offlineTheTabsAreTheFoldersOnDiskWithTheirFiles() throws Exception {
        // Rain holds one song and Wind is an empty folder; both must become tabs.
        song(new File(new MusicManager().getAudioDir() + "Rain/drops.mp3"), 1);
        new File(new MusicManager().getAudioDir() + "Wind").mkdirs();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network puts the picker in its offline mode.
        shadowOf(cm).setActiveNetworkInfo(null);

        MainActivity screen = open();
        List<String> titles = titles(screen);
        assertEquals("DEFAULT", titles.get(0));
        // DEFAULT must come first, but the order of the folder tabs after it is not fixed, so they
        // are compared sorted.
        assertEquals("[DEFAULT, Rain, Wind]", new java.util.TreeSet<>(titles).toString());
        int rain = titles.indexOf("Rain");
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(rain);
        MusicListFragment page = page(screen, rain);
        waitFor(() -> page.recyclerView.getChildCount() == 1);
        assertEquals("drops.mp3", page.items.get(0).name);
        // A file already on disk gets its checkbox straight away, as if it had been downloaded.
        assertEquals(View.VISIBLE, row(page).findViewById(R.id.cb_music).getVisibility());
    }

    private MainActivity open() {
        PluginClass.LuanchSound(unity);
        Intent intent = shadowOf(unity).getNextStartedActivity();
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The picker is usable only once tabs exist and the loading view rl_load_sound_activity is
        // gone.
        waitFor(() -> ((TabLayout) screen.findViewById(R.id.tab_layout)).getTabCount() > 0
                && screen.findViewById(R.id.rl_load_sound_activity).getVisibility() == View.GONE);
        return screen;
    }

    private static View row(MusicListFragment page) {
        // Only the first row is ever used, so row(page) always means row 0.
        return page.recyclerView.getChildAt(0);
    }

    private static void done(MainActivity screen) {
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_done_swap) != null);
        toolbar.getMenu().findItem(R.id.menu_done_swap).getActionView().performClick();
    }

    private static MusicListFragment page(MainActivity screen, int position) {
        // The tag FragmentPagerAdapter gives the fragment at this position of the pager.
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null);
        return (MusicListFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private static List<String> titles(MainActivity screen) {
        TabLayout tabs = screen.findViewById(R.id.tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title is in the custom_text view of its custom view.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.custom_text)).getText().toString());
        }
        return titles;
    }
}
