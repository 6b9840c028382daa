/*
 * Robolectric tests of downloading a theme's bundle and sound from the local content server, and
 * of the category page LoadMoreCatDataActivity. A download tap on a bound row queues the theme in
 * ThemeLoader's static lists and starts TheameDownloadService, which runService then runs by hand.
 * The tests check the downloaded files against the catalogue copies, the row's progress views, the
 * message sent to Unity, the server's use counter, and cleanup on failure. ThemeLoader's lists,
 * MyApplication's flags and activity fields, and UnityPlayer.messages are all static, so setUp and
 * tearDown reset them around every test.
 */
package com.welnonex;

import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.download.PrefsStore;
import app.download.ThemeLoader;
import app.music.ui.ThemeListFragment;
import app.theme.ThemeData;

import com.fenveren.PluginClass;
import com.ndtv.pratap.views.DonutProgress;
import com.p9videos.photovideomaker.R;
import com.service.TheameDownloadService;
import com.torbetia.foldergallery.MyApplication;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Scanner;

/**
 * The theme download and the category page, against the content server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ThemeDownloadTest {

    /**
     * The catalogue files the server serves; downloaded files are compared with these by length.
     */
    private static final File CATALOGUE = new File("stubs/contentserver/catalogue");
    /**
     * Used to read the services the screens start and to reach the prefs store.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private UnityPlayerActivity unity;
    /**
     * The server's base URL from Catalogue.serve, which get() appends paths to.
     */
    private String base;

    @Before
    public void setUp() throws Exception {
        base = Catalogue.serve();
        MyApplication.isEnabled = true;
        // Static references to screens, cleared so no test sees an activity from an earlier one.
        MyApplication.assetBundleLauncherActivity = null;
        MyApplication.loadMoreCatDataActivity = null;
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
        // The download queue is static: the next test starts with none.
        MyApplication.themeDownloadRunning = false;
        ThemeLoader.themes.clear();
        ThemeLoader.categories.clear();
        // A leftover count or queue entry would make the next test's first tap look like a second
        // one.
        ThemeLoader.loadCount = 0;
    }

    @Test
    public void freeThemeDownloadsThenGoesToUnityWithACountedUse() throws Exception {
        // Tab 1 is Love, whose first three rows are Heart Beats, Rose Garden and a premium theme.
        ThemeListFragment love = page(open(), 1);
        ThemeData heart = love.themeList.get(0);
        row(love, 0).findViewById(R.id.iv_download).performClick();
        // The tap only queues the theme and starts the service; runService does the actual
        // download.
        runService();
        waitFor(heart::isAvailableOffline);
        assertEquals(new File(CATALOGUE, "bundles/heart_beats.bundle").length(), new File(heart.getAnimFilePath()).length());
        assertEquals(new File(CATALOGUE, "theme_sounds/heart_beats.mp3").length(), new File(heart.getSoundFilePath()).length());
        // Progress reaches 100 once both files are complete.
        assertEquals(100, heart.getProgress());
        // A freshly bound row of a downloaded theme hides its download button.
        assertEquals(View.GONE, row(love, 0).findViewById(R.id.iv_download).getVisibility());
        assertFalse(MyApplication.themeDownloadRunning);

        // Tapping the thumbnail of a downloaded theme sends it to Unity and closes the browser.
        row(love, 0).findViewById(R.id.iv_thumb).performClick();
        String[] sent = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        assertEquals("AssetBundle DownloadAssetBundle", sent[0] + " " + sent[1]);
        File dir = new File(heart.getAnimFilePath()).getParentFile();
        // The argument joins, with "$", the theme id 42, the bundle path, a name, the theme's
        // folder, both file names and the sound path.
        assertEquals("42$" + heart.getAnimFilePath() + "$HeartBeats$" + dir + "$heart_beats.mp3$heart_beats.bundle$"
                + heart.getSoundFilePath(), sent[2]);
        assertTrue(love.getActivity().isFinishing());
        // The use is counted on the server: theme 42 goes from the 12 the browser shows to 13.
        waitFor(() -> get("/counter/list").contains("\"Theme_Id\":\"42\",\"TotalCount\":\"13\""));

        // Unity asks for a re-download: the theme's files go and the browser offers it again.
        PluginClass.NewVideoTheme(unity, sent[2]);
        // NewVideoTheme is given the same "$" string that was sent, and the new browser it opens
        // is built from that intent.
        ThemeListFragment again = page(Robolectric.buildActivity(AssetBundleLauncherActivity.class,
                shadowOf(unity).getNextStartedActivity()).setup().get(), 1);
        // Both of the theme's files are deleted.
        assertFalse(new File(heart.getAnimFilePath()).exists() || new File(heart.getSoundFilePath()).exists());
        assertEquals(View.VISIBLE, row(again, 0).findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void aSecondTapWaitsAndPremiumOrNewerVersionThemesAreRefused() {
        AssetBundleLauncherActivity screen = open();
        ThemeListFragment love = page(screen, 1);
        row(love, 2).findViewById(R.id.iv_download).performClick();
        assertEquals("1", love.themeList.get(2).getPremiumFlag());
        // The premium theme's tap queues nothing.
        assertTrue(ThemeLoader.categories.isEmpty());

        row(love, 0).findViewById(R.id.iv_download).performClick();
        row(love, 1).findViewById(R.id.iv_download).performClick();
        // A tap while one download is queued only shows this toast, and the queue keeps its single
        // entry.
        assertEquals("Please wait until,another theme download finished!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ThemeLoader.categories.size());

        ThemeListFragment birthday = page(screen, 2);
        // This theme needs a newer app version, so its tap opens an update dialog and queues
        // nothing.
        assertEquals("99.0", birthday.themeList.get(2).getAppVersion());
        row(birthday, 2).findViewById(R.id.iv_download).performClick();
        assertEquals("Update PhotoSlides to use this them.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, ThemeLoader.categories.size());
    }

    @Test
    public void aThemeQueuedTwiceDownloadsOnceAndLeavesAnEmptyQueue() {
        ThemeListFragment love = page(open(), 1);
        row(love, 0).findViewById(R.id.iv_download).performClick();
        // Queuing the same theme a second time, directly, still leaves one entry.
        love.startThemeDownload(0);
        assertEquals(1, ThemeLoader.categories.size());
        runService();
        // Only one service start was made for the two requests.
        assertNull(shadowOf(app).getNextStartedService());
        waitFor(() -> love.themeList.get(0).isAvailableOffline() && ThemeLoader.categories.isEmpty());
        // After the download finishes, the queue, the theme list and the count are all back to
        // empty.
        assertEquals(0, ThemeLoader.loadCount);
        assertTrue(ThemeLoader.themes.isEmpty());
        assertEquals(View.GONE, row(love, 0).findViewById(R.id.rl_progrgess).getVisibility());
    }

    @Test
    public void aFailedDownloadResetsTheThemeToDownloadable() {
        ThemeListFragment love = page(open(), 1);
        // Size check: the server's bundle is not the size the list gave.
        ThemeData rose = love.themeList.get(1);
        // One byte more than the file the server has, so the post-download size check fails.
        rose.setBundleSize((int) rose.getAnimFileSize() + 1);
        row(love, 1).findViewById(R.id.iv_download).performClick();
        runService();
        waitFor(() -> ThemeLoader.categories.isEmpty());
        assertFalse(rose.isAvailableOffline() || rose.isDownloading());
        // The partly written bundle is removed.
        assertFalse(new File(rose.getAnimFilePath()).exists());
        assertEquals(View.VISIBLE, row(love, 1).findViewById(R.id.iv_download).getVisibility());
        assertFalse(MyApplication.themeDownloadRunning);

        // The server is gone mid-way through the session.
        ContentServer.stop();
        // With the server gone, the download fails the same way and the row is offered again.
        row(love, 0).findViewById(R.id.iv_download).performClick();
        runService();
        waitFor(() -> ThemeLoader.categories.isEmpty());
        assertFalse(love.themeList.get(0).isAvailableOffline() || love.themeList.get(0).isDownloading());
        assertEquals(View.VISIBLE, row(love, 0).findViewById(R.id.iv_download).getVisibility());
    }

    @Test
    public void categoryPageShowsTheCachedCategoryAndMirrorsARunningDownload() throws Exception {
        ThemeListFragment love = page(open(), 1);
        row(love, 0).findViewById(R.id.iv_download).performClick();
        // Rose Garden's files are complete but only Heart Beats is in the done list.
        PrefsStore.getInstance(app).putString("pref_key_download_done", "[heart_beats.bundle]");
        ThemeData rose = love.themeList.get(1);
        Files.copy(new File(CATALOGUE, "bundles/rose_garden.bundle").toPath(), new File(rose.getAnimFilePath()).toPath());
        Files.copy(new File(CATALOGUE, "theme_sounds/rose_garden.mp3").toPath(), new File(rose.getSoundFilePath()).toPath());

        // The way in: the info panel's category line of a Love row.
        View info = row(love, 0);
        info.findViewById(R.id.iv_info).performClick();
        info.findViewById(R.id.tv_into_cat).performClick();
        Intent intent = shadowOf(love.getActivity()).getNextStartedActivity();
        assertEquals("Love", intent.getStringExtra(LoadMoreCatDataActivity.EXTRA_CAT_NAME));
        LoadMoreCatDataActivity page = Robolectric.buildActivity(LoadMoreCatDataActivity.class, intent).setup().get();
        // Advances the main looper by a second so the page's delayed work runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView grid = page.findViewById(R.id.rv_loadmore);
        GridLayoutManager layout = (GridLayoutManager) grid.getLayoutManager();
        assertEquals(2, layout.getSpanCount());
        // Five Love themes plus one ad row.
        assertEquals(6, grid.getAdapter().getItemCount());
        // Position 4, the ad row as in the Love tab, spans both columns; theme rows take one.
        assertEquals(2, layout.getSpanSizeLookup().getSpanSize(4));
        assertEquals(1, layout.getSpanSizeLookup().getSpanSize(5));
        View first = layoutRow(grid, 0);
        assertEquals("Heart Beats", ((TextView) first.findViewById(R.id.tv_name)).getText().toString());
        // Heart Beats is still queued and not yet downloaded, so its progress overlay shows.
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_progrgess).getVisibility());
        // The static list marks Rose Garden as not offline because it is missing from the done
        // list.
        assertFalse(LoadMoreCatDataActivity.themeList.get(1).isAvailableOffline());

        // Running the queued download updates the page's on-screen row in place, so the same view
        // is checked again.
        runService();
        waitFor(() -> LoadMoreCatDataActivity.themeList.get(0).isAvailableOffline());
        assertEquals(100, ((DonutProgress) first.findViewById(R.id.donut_progress)).progress);
        assertEquals(View.GONE, first.findViewById(R.id.rl_progrgess).getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.iv_download).getVisibility());
    }

    private AssetBundleLauncherActivity open() {
        PluginClass.NewVideoTheme(unity);
        return Robolectric.buildActivity(AssetBundleLauncherActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
    }

    /** The tab's fragment once its themes are listed. */
    private static ThemeListFragment page(AssetBundleLauncherActivity screen, int position) {
        String tag = "android:switcher:" + R.id.viewpager + ":" + position;
        // The pager's adapter is set only once the categories load.
        waitFor(() -> screen.viewPager.getAdapter() != null);
        screen.viewPager.setCurrentItem(position);
        // Waits for both the page's fragment and its adapter, which appears once the themes are
        // listed.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag(tag) != null
                && ((ThemeListFragment) screen.getSupportFragmentManager().findFragmentByTag(tag)).adapter != null);
        return (ThemeListFragment) screen.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** A row of the theme browser's grid as its adapter binds it now. */
    private static View row(ThemeListFragment fragment, int position) {
        // Each call binds a fresh view-type-0 holder, so a click's effect shows in the next row()
        // call, not in an older view.
        RecyclerView.ViewHolder holder = fragment.adapter.createViewHolder(fragment.recyclerView, 0);
        fragment.adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The grid's on-screen view of that position, once the screen is laid out. */
    private static View layoutRow(RecyclerView grid, int position) {
        // Scrolls so the grid lays out that position before its holder is looked up.
        grid.scrollToPosition(position);
        waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Runs the download service the screen started, as the host would. */
    private void runService() {
        Intent intent = shadowOf(app).getNextStartedService();
        // Fails unless the screen started the download service.
        assertEquals(TheameDownloadService.class.getName(), intent.getComponent().getClassName());
        // Creates the service and delivers the started intent with start id 1, as the system
        // would.
        Robolectric.buildService(TheameDownloadService.class, intent).create().startCommand(0, 1);
    }

    private String get(String path) {
        try (InputStream in = new URL(base + path).openStream()) {
            // The "\\A" delimiter reads the whole body as one token; any failure is rethrown
            // unchecked so get can be called inside a waitFor lambda.
            return new Scanner(in).useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
