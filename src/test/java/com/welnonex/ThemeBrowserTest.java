/*
 * Robolectric tests of the theme browser, AssetBundleLauncherActivity, opened through
 * PluginClass.NewVideoTheme from a running UnityPlayerActivity. Catalogue.serve starts the local
 * content server. Its categories become tabs, and its themes fill ThemeListFragment pages held in
 * a ViewPager. The tests check tab titles, row binding and ad rows, the launch and exit messages
 * posted to UnityPlayer.messages, the offline path through cached JSON, and how the fetch task
 * splits work between its worker and the main thread. setUp resets the static MyApplication and
 * UnityPlayer state for every test, and tearDown stops the server.
 */
package com.welnonex;

import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.music.ui.ThemeListFragment;


import com.fenveren.PluginClass;
import com.google.android.material.tabs.TabLayout;
import com.p9videos.photovideomaker.R;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ThemeBrowserTest {

    /**
     * Built fresh in setUp; open() uses it as the activity that launches the browser.
     */
    private UnityPlayerActivity unity;

    @Before
    public void setUp() throws Exception {
        Catalogue.serve();
        // A static flag, set for every test so a previous test cannot leave it changed.
        MyApplication.isEnabled = true;
        UnityPlayer.messages.clear();
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        ContentServer.stop();
    }

    @Test
    public void newVideoThemeShowsTheServersCategoriesAndThemes() {
        AssetBundleLauncherActivity screen = open();
        TabLayout tabs = screen.findViewById(R.id.materialup_tabs);
        // Tabs arrive once the category fetch returns, so the test polls for them.
        waitFor(() -> tabs.getTabCount() == 4);
        // "What's New" comes first, followed by the server's categories.
        assertEquals("[What's New, Love, Birthday, Quotes]", titles(tabs).toString());

        ThemeListFragment whatsNew = page(screen, 0);
        waitFor(() -> whatsNew.adapter != null);
        assertEquals("Sweet Hearts", whatsNew.themeList.get(0).getName());
        // Three themes and no ad row, since an ad only appears at a later position.
        assertEquals(3, whatsNew.adapter.getItemCount());

        // Selecting the Love tab makes the pager create its fragment.
        screen.viewPager.setCurrentItem(1);
        ThemeListFragment love = page(screen, 1);
        waitFor(() -> love.adapter != null);
        // Five themes with an ad row at every Config.adInterval-th position.
        assertEquals(6, love.adapter.getItemCount());
        // Position 4 is view type 1, the ad row; the other five positions are themes.
        assertEquals(1, love.adapter.getItemViewType(4));
        // Creating a view-type-0 holder and binding it by hand reads row 0 without waiting for
        // layout.
        RecyclerView.ViewHolder row = love.adapter.createViewHolder(love.recyclerView, 0);
        love.adapter.bindViewHolder(row, 0);
        assertEquals("Heart Beats", text(row.itemView, R.id.tv_name));
        // The server's use count for this theme; a counted use in ThemeDownloadTest raises it to
        // 13.
        assertEquals("12", text(row.itemView, R.id.tv_counter));
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.iv_download).getVisibility());
        // The info button reveals a panel that names the theme's category.
        row.itemView.findViewById(R.id.iv_info).performClick();
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.rl_theame_info).getVisibility());
        assertEquals("Love", text(row.itemView, R.id.tv_into_cat));

        // Add posts the launch message, then the VideoCounter library load, and finishes the
        // browser.
        screen.findViewById(R.id.btnAdd).performClick();
        assertArrayEquals(new String[]{"AssetBundle", "LaunchMainScene", "General_Content"}, UnityPlayer.messages.get(0));
        assertEquals("LoadLib VideoCounter", UnityPlayer.messages.get(1)[0] + " " + UnityPlayer.messages.get(1)[1]);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void backShowsTheExitDialogAndTheFourthExitQuits() {
        AssetBundleLauncherActivity screen = open();
        // Each back press opens the exit dialog, the neutral button dismisses it, and idling runs
        // whatever that click posted.
        for (int i = 0; i < 3; i++) {
            screen.onBackPressed();
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After three rounds the Unity activity is finishing, yet nothing has been sent to Unity.
        assertTrue(unity.isFinishing());
        assertTrue(UnityPlayer.messages.isEmpty());
        // The fourth back press sends QuitApp to Unity.
        screen.onBackPressed();
        assertArrayEquals(new String[]{"AssetBundle", "QuitApp", "0"}, UnityPlayer.messages.get(0));
    }

    @Test
    public void offlineUsesTheCachedJsonOrShowsTheNoInternetTextWithRetry() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Saved so the same network can be restored after going offline.
        android.net.NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        AssetBundleLauncherActivity screen = open();
        View noInternet = screen.findViewById(R.id.tvNoInternetShow);
        // With no network there are no tabs, only the no-internet text.
        assertEquals(View.VISIBLE, noInternet.getVisibility());

        // Retry with the network back loads the tabs, which fills the cache.
        shadowOf(cm).setActiveNetworkInfo(network);
        // Tapping the text retries the category fetch.
        noInternet.performClick();
        TabLayout tabs = screen.findViewById(R.id.materialup_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        // Visiting Birthday fetches its themes, which puts them in the cache.
        screen.viewPager.setCurrentItem(2);
        ThemeListFragment birthday = page(screen, 2);
        waitFor(() -> birthday.adapter != null);

        // Offline again, a new screen is built from the cache alone.
        shadowOf(cm).setActiveNetworkInfo(null);
        ContentServer.stop();
        // Clearing the map drops what the app held in memory, so the new screen has only the
        // cached JSON.
        MyApplication.settingsMap.clear();
        AssetBundleLauncherActivity offline = open();
        TabLayout offlineTabs = offline.findViewById(R.id.materialup_tabs);
        // No wait is needed: the cached categories are shown as soon as setup returns.
        assertEquals("[What's New, Love, Birthday, Quotes]", titles(offlineTabs).toString());
        offline.viewPager.setCurrentItem(2);
        ThemeListFragment cached = page(offline, 2);
        waitFor(() -> cached.adapter != null);
        assertEquals("Cake Party", cached.themeList.get(0).getName());
        // Themes from the cache hide the no-internet text.
        assertEquals(View.GONE, cached.noInternetText.getVisibility());
    }

    @Test
    public void aTabWhoseFetchFailedIsFetchedAgainAndFilledOnTheMainThread() {
        AssetBundleLauncherActivity screen = open();
        TabLayout tabs = screen.findViewById(R.id.materialup_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        // categoryIds omits "What's New", so index 2 is Quotes, the fourth tab; a bogus id makes
        // its fetch return nothing.
        String quotesId = screen.categoryList.categoryIds.get(2);
        screen.categoryList.categoryIds.set(2, "no id");
        screen.viewPager.setCurrentItem(3);
        ThemeListFragment quotes = page(screen, 3);
        waitFor(() -> quotes.adapter != null);
        // A failed fetch leaves an empty page rather than an error.
        assertEquals(0, quotes.adapter.getItemCount());

        // Loading the tab again asks the server again.
        screen.categoryList.categoryIds.set(2, quotesId);
        // With the real id back, reloading the tab fills it with three themes.
        quotes.loadThemesFromNetwork();
        waitFor(() -> quotes.adapter.getItemCount() == 3);

        // The fetch's worker leaves the list the shown adapter holds alone; the main thread refills it.
        ThemeListFragment.LoadDataTask task = quotes.new LoadDataTask();
        task.onPreExecute();
        task.doInBackground("3");
        // After the worker step the list the adapter holds reads empty, even though three themes
        // were shown before.
        assertEquals(0, quotes.themeList.size());
        task.onPostExecute(null);
        // Only onPostExecute puts the three themes back.
        assertEquals(3, quotes.themeList.size());
    }

    @Test
    public void retryOnATabFetchedBeforeEndsWithoutTheLoadingOverlay() {
        // Quotes was fetched before and its fetch left nothing in the cache.
        MyApplication.settingsMap.put("Quotes", "false");
        AssetBundleLauncherActivity screen = open();
        TabLayout tabs = screen.findViewById(R.id.materialup_tabs);
        waitFor(() -> tabs.getTabCount() == 4);
        screen.viewPager.setCurrentItem(3);
        ThemeListFragment quotes = page(screen, 3);
        // With the flag already set, the tab shows the no-internet text instead of fetching.
        waitFor(() -> quotes.noInternetText.getVisibility() == View.VISIBLE);
        quotes.noInternetText.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After retrying, the loading overlay ends hidden and the no-internet text stays shown.
        assertEquals(View.GONE, quotes.loadingLayout.getVisibility());
        assertEquals(View.VISIBLE, quotes.noInternetText.getVisibility());
    }

    private AssetBundleLauncherActivity open() {
        // NewVideoTheme starts the browser from the Unity activity, and its intent is replayed so
        // the browser gets the real extras.
        PluginClass.NewVideoTheme(unity);
        Intent intent = shadowOf(unity).getNextStartedActivity();
        assertEquals(AssetBundleLauncherActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AssetBundleLauncherActivity.class, intent).setup().get();
    }

    private static ThemeListFragment page(AssetBundleLauncherActivity screen, int position) {
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page's fragment; the wait covers the page being created after layout.
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position) != null);
        return (ThemeListFragment) screen.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position);
    }

    private static List<String> titles(TabLayout tabs) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab's title sits in a custom view's custom_text, not in the tab's own text.
            titles.add(text(tabs.getTabAt(i).getCustomView(), R.id.custom_text));
        }
        return titles;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
