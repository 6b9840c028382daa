/*
 * Activity that shows downloadable themes as tabs and sends the user back into the Unity player.
 * It also offers footer actions (share, rate, feedback, privacy), an update banner and an exit
 * flow. onCreate binds the views and sets shared state, then loadContent takes either the online
 * path, where setupHorizontalTabs loads categories in the background, or the offline path, which
 * parses cached content. Both paths fill tabTitles and end in setupTabLayout, which builds the
 * pager from that list. Download callbacks pass each event to every ThemeListFragment the pager
 * has created. The static appContext, prefs, updateLayout and updateIndicator let the static
 * checkLatestVersion work from the broadcast receiver, so onCreate must set them before that
 * method first runs.
 */
package com.welnonex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdLoader;
import app.download.CategoryList;
import app.download.PrefsStore;
import app.download.ThemeLoader;
import app.theme.ContentHelper;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.music.ui.ThemeListFragment;

import com.fenveren.PluginClass;
import com.fenveren.ThemeGetSetClass;
import com.torbetia.foldergallery.MyApplication;
import com.google.android.material.tabs.TabLayout;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;

public class AssetBundleLauncherActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Set to this activity in initState. Static methods, loadActivityClass and openAllVideos read
     * it, so it must be set before any of them runs.
     */
    public static Context appContext;
    public TabPagerAdapter pagerAdapter;
    public TextView shareFooter;
    public TextView lockFooter;

    public ImageButton addButton;
    public ImageView giftIcon;
    public TextView noInternetText;
    public TextView smileFooter;
    public TextView starFooter;

    public RelativeLayout loadingLayout;
    /**
     * Static so that the static checkLatestVersion can reach it. It stays null until bindViews
     * runs, and checkLatestVersion tests for that.
     */
    public static RelativeLayout updateLayout;
    public static Animation blinkAnimation;
    public static ImageView updateIndicator;

    /**
     * Page titles in pager order: index 0 is "What's New" and the category names follow. Its size
     * is the adapter's page count and the pager's offscreen limit, and it is rebuilt on every
     * load.
     */
    public ArrayList<String> tabTitles;
    public ViewPager viewPager;
    public BroadcastReceiver appUpdateReceiver;
    /**
     * Assigned in onCreate before initState, because checkLatestVersion reads it during initState.
     */
    public static PrefsStore prefs;

    /**
     * Category data from the most recent load, written by either the background task or the
     * offline parse.
     */
    public CategoryList categoryList;
    public ThemeLoader themeLoader;

    /**
     * Held in a field so the update dialog's button handlers can dismiss the same instance.
     */
    public AlertDialog dialog;

    /**
     * Parses both versions as floats and shows the banner only when the stored latest version is
     * greater. For example, stored "2.1" against installed "2.0" shows the banner and starts the
     * blink. The default "-1" keeps the banner hidden for any non-negative installed version. Both
     * strings must be plain decimals, since Float.parseFloat throws on other forms.
     */
    public static void checkLatestVersion() {
        // The banner is null before bindViews, so an early call does nothing. prefs and appContext
        // must already be set for the lines below.
        if (updateLayout != null) {
            float latestVersion = Float.parseFloat(prefs.getString("pref_key_latest_app_version", "-1"));
            try {
                float currentVersion = Float.parseFloat(appContext.getPackageManager().getPackageInfo(appContext
                        .getPackageName(), 0).versionName);
                if (latestVersion > currentVersion) {
                    updateLayout.setVisibility(View.VISIBLE);
                    startBlinkAnimation();
                } else {
                    updateLayout.setVisibility(View.GONE);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads a new animation on every call and stores it in the static field. updateIndicator must
     * already be bound.
     */
    public static void startBlinkAnimation() {
        blinkAnimation = AnimationUtils.loadAnimation(appContext, R.anim.blink);
        updateIndicator.startAnimation(blinkAnimation);
    }

    /**
     * Opens this package's store page through a market URI. FLAG_ACTIVITY_NEW_TASK lets a
     * non-Activity context start it. If no app handles the URI, a toast is shown instead of
     * letting ActivityNotFoundException escape.
     */
    public static void openPlayStore(Context context) {
        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(new StringBuilder().append
                ("market://details?id=").append(context.getPackageName()).toString()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends a text/plain SEND intent whose subject is the app name and whose body is a store link
     * built from the package name. It is started directly, without a chooser.
     */
    public void shareApp() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        shareIntent.putExtra("android.intent.extra.TEXT", new StringBuilder().append("Get free  ").append(getString(R
                .string.app_name)).append(" at here : https://play.google" +
                ".com/store/apps/details?id=").append(getPackageName()).toString());
        shareIntent.setType("text/plain");
        startActivity(shareIntent);
    }


    /**
     * MyApplication.isEnabled works as a one-shot flag. The first call with network available
     * clears it and loads online, so later calls in the same process use the cached offline path
     * even when connected.
     */
    public void loadContent() {
        if (MyApplication.isEnabled && ThemeLoader.isNetworkAvailable(this)) {
            MyApplication.isEnabled = false;
            setupHorizontalTabs();
        } else {
            loadOfflineTabData();
        }
    }

    /**
     * Builds the tabs from cached content if any exists. With no cache it hides the loader, shows
     * the tappable no-internet text and a toast.
     */
    public void loadOfflineTabData() {
        DebugLog.debug("WWW", "manageOfflineTabData() called");
        String contentString = ContentHelper.getCachedContent();
        if (contentString != null) {
            loadingLayout.setVisibility(View.GONE);
            // Starts a fresh list with "What's New" first, so category n in categoryNames becomes
            // pager page n+1.
            tabTitles = new ArrayList<>();
            tabTitles.clear();
            tabTitles.add("What's New");
            categoryList = ContentHelper.parseCategoryList(contentString);
            tabTitles.addAll(categoryList.categoryNames);
            viewPager.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            setupTabLayout();
            return;
        }
        loadingLayout.setVisibility(View.GONE);
        noInternetText.setVisibility(View.VISIBLE);
        Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows the loader and seeds the titles, then checks connectivity through themeLoader. If
     * connected, it loads categories off the main thread and builds the tabs in onPostExecute on
     * the main thread. If not connected, it goes straight to the no-internet state.
     */
    public void setupHorizontalTabs() {
        DebugLog.debug("WWW", "setHoriZontalTab() called");
        DebugLog.debug("FFF", "setHoriZontalTab() called");
        loadingLayout.setVisibility(View.VISIBLE);
        tabTitles = new ArrayList<>();
        tabTitles.clear();
        tabTitles.add("What's New");
        if (themeLoader.checkConnectivity(this, false)) {
            DebugLog.debug("FFF", "Yes Connected");
            new AsyncTask<Void, Void, Void>() {
                // Holds the loader's response string. It reads "#INIT#" until the background step
                // finishes, and "#TIME_OUT#" marks a slow connection.
                public String status;

                {
                    status = "#INIT#";
                }

                @Override
                public Void doInBackground(Void... params) {
                    DebugLog.debug("FFF", "Ano doInBackground()");
                    categoryList = themeLoader.loadCategoryData();
                    status = categoryList.response;
                    // Appends to tabTitles on the background thread. The pager is not built until
                    // onPostExecute, so the adapter never reads the list while it grows.
                    if (categoryList.categoryNames.size() > 0) {
                        for (int i = 0; i < categoryList.categoryNames.size(); i++) {
                            tabTitles.add(categoryList.categoryNames.get(i));
                        }
                    }
                    return null;
                }

                @Override
                public void onPostExecute(Void result) {
                    DebugLog.debug("FFF", "Ano onPostExecute()");
                    // Re-checks the network after loading. A timeout shows a toast and then falls
                    // through to the no-internet state. A lost connection goes there directly; any
                    // other status builds the tabs.
                    if (ThemeLoader.isNetworkAvailable(AssetBundleLauncherActivity.this)) {
                        if (status.equals("#TIME_OUT#")) {
                            Toast.makeText(AssetBundleLauncherActivity.this, "Slow Internet Connection.", Toast
                                    .LENGTH_SHORT).show();
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                            setupTabLayout();
                            return;
                        }
                    }
                    loadingLayout.setVisibility(View.GONE);
                    noInternetText.setVisibility(View.VISIBLE);
                }
            }.execute(new Void[0]);
            // Returns so the disconnected branch below does not also run.
            return;
        }
        DebugLog.debug("FFF", "No Connected $%%^*");
        loadingLayout.setVisibility(View.GONE);
        noInternetText.setVisibility(View.VISIBLE);
    }

    /**
     * Requires tabTitles to be filled. Setting the offscreen limit to the page count keeps every
     * page's fragment created. This lets the download fan-out methods find each one by its pager
     * tag.
     */
    public void setupTabLayout() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            viewPager.setNestedScrollingEnabled(false);
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setOffscreenPageLimit(tabTitles.size());
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setOffscreenPageLimit(tabTitles.size());
        PageChangeListener pageChangeListener = new PageChangeListener();
        // The listener records the visible page index in ThemeListFragment.visiblePage.
        viewPager.addOnPageChangeListener(pageChangeListener);
        viewPager.setAdapter(pagerAdapter);
        TabLayout tabLayout = (TabLayout) findViewById(R.id.materialup_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // The tab count comes from the adapter, so it equals tabTitles.size() and tabTitles.get(i)
        // is in range.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            View customTabView = View.inflate(this, R.layout.custom_tab, null);
            ((TextView) customTabView.findViewById(R.id.custom_text)).setText(tabTitles.get(i));
            tabLayout.getTabAt(i).setCustomView(customTabView);
        }
        // The listener is added after the custom views exist, because its handlers read
        // getCustomView. Tab 0 is already selected after setupWithViewPager, so this select()
        // reaches onTabReselected, which is why that handler colours position 0.
        tabLayout.addOnTabSelectedListener(tabListener);
        tabLayout.getTabAt(0).select();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * Swaps the custom tab text between the selected and unselected colours as the selection
     * moves.
     */
    public TabLayout.OnTabSelectedListener tabListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabReselected(TabLayout.Tab customTab) {
            int position = customTab.getPosition();
            View customTabView = customTab.getCustomView();
            if (position == 0) {
                ((TextView) customTabView.findViewById(R.id.custom_text)).setTextColor(ContextCompat.getColor
                        (AssetBundleLauncherActivity.this.getApplicationContext(), R.color.tab_selected));
            }
        }

        @Override
        public void onTabUnselected(TabLayout.Tab customTab) {
            ((TextView) customTab.getCustomView().findViewById(R.id.custom_text)).setTextColor(AssetBundleLauncherActivity.this
                    .getResources().getColor(R.color.tab_unselected));
        }

        @Override
        public void onTabSelected(TabLayout.Tab customTab) {
            ((TextView) customTab.getCustomView().findViewById(R.id.custom_text)).setTextColor(ContextCompat.getColor
                    (AssetBundleLauncherActivity.this.getApplicationContext(), R.color.tab_selected));
        }
    };

    /**
     * Reads tabTitles on every call, so its count and titles follow that list. Each page is a new
     * ThemeListFragment given its title and index.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {
        public TabPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles.get(position);
        }

        @Override
        public Fragment getItem(int position) {
            return new ThemeListFragment(tabTitles.get(position), position);
        }

        @Override
        public int getCount() {
            return tabTitles.size();
        }
    }

    /**
     * Only onPageSelected changes state; the other callbacks just log.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            DebugLog.debug("PPP", "onPageScrollStateChanged() called");
        }

        @Override
        public void onPageSelected(int position) {
            DebugLog.debug("PPP", "onPageSelected() called");
            ThemeListFragment.visiblePage = position;
            DebugLog.debug("PPP", new StringBuilder().append("TheameFragment.VisiavlePage = ").append
                    (ThemeListFragment.visiblePage).toString());
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            DebugLog.debug("PPP", "onPageScrollStateChanged() called");
        }
    }

    /**
     * Builds the update dialog. The stored feature text is split on "?" into bullet lines: "Faster
     * export?New effects" becomes "Key Features:-", a blank line, "- Faster export" and "- New
     * effects". With the "no data" default, a generic message is shown instead. "Update" opens the
     * store page through rateApp.
     */
    public void showUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        // The flags overload of Html.fromHtml exists from API 24. Earlier versions use the
        // single-argument form.
        builder.setTitle(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? Html.fromHtml("<b>New Clipora update available on Playstore.</b>", Html.FROM_HTML_MODE_LEGACY) :
                Html.fromHtml("<b>New Clipora update available on Playstore.</b>"));
        String feature = prefs.getString("pref_key_latest_app_feature", "no data");
        if (feature.equals("no data")) {
            builder.setMessage("Get Clipora with new features!");
        } else {
            builder.setMessage(new StringBuilder().append("Key Features:-\n\n- ").append(feature.replace("?", "\n- ")).toString
                    ());
        }
        builder.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssetBundleLauncherActivity.this.rateApp();
                AssetBundleLauncherActivity.this.dialog.dismiss();
            }
        });
        builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssetBundleLauncherActivity.this.dialog.dismiss();
            }
        });
        this.dialog = builder.create();
        this.dialog.show();
    }

    /**
     * Shows an exit dialog that can't be cancelled. "Rate Us" opens the store, "No" closes the
     * dialog, and "Exit" counts the exit and finishes both this activity and PluginClass.activity.
     */
    public final void showExitDialog() {
        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        } else {
            builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
        }
        builder.setCancelable(false);
        builder.setTitle("Exit");
        builder.setMessage("Hope you like Clipora, Please take a momment to rate us");
        builder.setPositiveButton("Rate Us", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AssetBundleLauncherActivity.openPlayStore(AssetBundleLauncherActivity.this);
            }
        });
        builder.setNeutralButton("Exit", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Counts how often the user left through this dialog
                prefs.putInt("pref_key_exit", prefs.getInt("pref_key_exit", 0) + 1);
                PluginClass.activity.finish();
                AssetBundleLauncherActivity.this.finish();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    /**
     * Passes a started download to every page fragment that has been created. Pages without a
     * fragment are logged and skipped.
     */
    public void startDownload(String animFileName) {
        DebugLog.debug("BF", "startDownload() called AnimFileName = " + animFileName);
        for (int i = 0; i < tabTitles.size(); i++) {
            // Tag under which the pager adapter registers the fragment of page i
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (pagerAdapter != null) {
                if (page != null) {
                    DebugLog.debug("AASS", "page != null Page YES Found");
                    ((ThemeListFragment) page).onDownloadStarted(animFileName);
                } else {
                    DebugLog.debug("AASS", "page == null Page Not Found");
                }
            }
        }
    }

    /**
     * Passes progress to every created page. Each fragment receives its own page index i as the
     * tab argument.
     */
    public void updateProgress(int tabId, String fileName, float progress) {
        for (int i = 0; i < tabTitles.size(); i++) {
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (pagerAdapter != null) {
                if (page != null) {
                    DebugLog.debug("AASS", "page != null Page YES Found");
                    ((ThemeListFragment) page).updateThemeProgress(i, fileName, progress);
                } else {
                    DebugLog.debug("AASS", "page == null Page Not Found");
                }
            }
        }
    }

    /**
     * Records the finished asset in a bracketed list, so "[a.bundle]" plus b.bundle becomes
     * "[a.bundle][b.bundle]". Each created page then looks up the theme and refreshes it; a result
     * of -1 means that page does not hold it.
     */
    public void handleDownloadDone(int tabId, String assetFileName, String animFileName) {
        String doneList = prefs.getString("pref_key_download_done", "");
        prefs.putString("pref_key_download_done", new StringBuilder().append(doneList).append("" +
                "[").append(assetFileName).append("]").toString());
        for (int i = 0; i < tabTitles.size(); i++) {
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (pagerAdapter != null) {
                if (page != null) {
                    DebugLog.debug("AASS", "page != null Page YES Found");
                    ThemeListFragment fragment = (ThemeListFragment) page;
                    int downloadPos = fragment.findAndSelectTheme(i, assetFileName, animFileName);
                    if (downloadPos != -1) {
                        fragment.completeRefresh(downloadPos);
                    }
                } else {
                    DebugLog.debug("AASS", "page == null Page Not Found");
                }
            }
        }
    }

    /**
     * For every created page and every theme in ThemeLoader.themes, clears the download state by
     * theme message and shows the download button again where one was found. The shared queues and
     * loadCount are reset only afterwards, because the loop reads ThemeLoader.themes.
     */
    public void onTimeOut(String fileName) {
        DebugLog.debug("AASS", "onTimeOut() called");
        for (int i = 0; i < tabTitles.size(); i++) {
            Fragment page = getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + i);
            if (pagerAdapter != null) {
                if (page != null) {
                    DebugLog.debug("AASS", "page != null Page YES Found");
                    ThemeListFragment themeFrg = (ThemeListFragment) page;
                    for (int k = 0; k < ThemeLoader.themes.size(); k++) {
                        int resetCounterPos = themeFrg.clearThemeDownload(ThemeLoader.themes.get(k).message);
                        if (resetCounterPos != -1) {
                            themeFrg.showDownloadButton(resetCounterPos);
                        }
                    }
                } else {
                    DebugLog.debug("AASS", "page == null Page Not Found");
                }
            }
        }
        ThemeLoader.themes.clear();
        ThemeLoader.categories.clear();
        ThemeLoader.loadCount = 0;
    }

    /**
     * themeData is split on "$"; field 1 is the asset path and field 6 the animation path, so it
     * needs at least seven fields. Both files are deleted, and the bracketed entry added by
     * handleDownloadDone is removed. For example, "/d/a.bundle" removes "[a.bundle]".
     */
    public void deleteDownloadedFiles(String themeData) {
        String[] parts = themeData.split("\\$");
        String assetFilePath = parts[1];
        String animFilePath = parts[6];
        File assetFile = new File(assetFilePath);
        File animFile = new File(animFilePath);
        assetFile.delete();
        animFile.delete();
        String fileName = assetFilePath.substring(assetFilePath.lastIndexOf(File.separator) + 1);
        String doneList = prefs.getString("pref_key_download_done", "");
        prefs.putString("pref_key_download_done", doneList.replace(new StringBuilder().append("" +
                "[").append(fileName).append("]").toString(), ""));
    }

    /**
     * Loads a class by its name through the app's class loader and casts it without a check. It
     * throws ClassNotFoundException when the name is not found.
     */
    public final Class<? extends Activity> loadActivityClass(String className) throws ClassNotFoundException {
        return (Class<? extends Activity>) appContext.getClassLoader().loadClass(className);
    }

    /**
     * When the exit counter from the dialog is exactly 3, it resets the counter, finishes and
     * sends QuitApp to the Unity object "AssetBundle". Otherwise it shows the exit dialog.
     */
    @Override
    public void onBackPressed() {
        if (prefs.getInt("pref_key_exit", 0) == 3) {
            prefs.putInt("pref_key_exit", 0);
            finish();
            UnityPlayer.UnitySendMessage("AssetBundle", "QuitApp", "0");
            return;
        }
        showExitDialog();
    }

    /**
     * Routes clicks by view id. The no-internet text doubles as a retry button.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_gift) {
            openAllVideos();
        } else if (v.getId() == R.id.rl_app_update_root) {
            showUpdateDialog();
        } else if (v.getId() == R.id.txtShareFooter) {
            shareApp();
        } else if (v.getId() == R.id.txtSmileFooter) {
            sendFeedback();
        } else if (v.getId() == R.id.txtLockFooter) {
            openPrivacyPolicy();
        } else if (v.getId() == R.id.txtStarFooter) {
            rateApp();
        } else if (v.getId() == R.id.tvNoInternetShow) {
            if (ThemeLoader.isNetworkAvailable(this)) {
                // Retry: restarts the online load and swaps the no-internet text for the loader.
                setupHorizontalTabs();
                loadingLayout.setVisibility(View.VISIBLE);
                noInternetText.setVisibility(View.GONE);
                return;
            }
            Toast.makeText(this, "No Internet Connection...", Toast.LENGTH_SHORT).show();
            loadingLayout.setVisibility(View.GONE);
            noInternetText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        TypefaceHelper.installFontFactory(this);
        super.onCreate(savedInstanceState);
        MyApplication.assetBundleLauncherActivity = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_my_pager);
        MyApplication.pageCount = 0;
        MyApplication.getInstance().clearCache();
        prefs = PrefsStore.getInstance(this);
        loadAds();
        bindViews();
        initState();
        setupListeners();
        // ThemeGetSetClass.GetThemeCounter and PluginClass.StartFfmpeg run only while
        // MyApplication.cropHelper is null.
        if (MyApplication.cropHelper == null) {
            ThemeGetSetClass.GetThemeCounter(this);
            PluginClass.StartFfmpeg(this);
        }
        loadContent();
        // When launched with ReDownload equal to 1, the files named in mThemeData are deleted and
        // their done entry is removed.
        if (getIntent().hasExtra("ReDownload") && getIntent().getIntExtra("ReDownload", 0) == 1) {
            deleteDownloadedFiles(getIntent().getStringExtra("mThemeData"));
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onPause() {
        // Paired with the registration in onResume, so update broadcasts are handled only while
        // this activity is resumed.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(appUpdateReceiver);
        super.onPause();
    }


    @Override
    public void onResume() {
        super.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(appUpdateReceiver, new IntentFilter(MyApplication.appUpdateAction));
    }

    public void setupListeners() {
        noInternetText.setOnClickListener(this);
        updateLayout.setOnClickListener(this);
        shareFooter.setOnClickListener(this);
        starFooter.setOnClickListener(this);
        lockFooter.setOnClickListener(this);
        smileFooter.setOnClickListener(this);
        giftIcon.setOnClickListener(this);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onClick(View v) {
                launchMainScene();
            }
        });
    }

    public void bindViews() {
        loadingLayout = (RelativeLayout) findViewById(R.id.rl_loading_pager);
        smileFooter = (TextView) findViewById(R.id.txtSmileFooter);
        starFooter = (TextView) findViewById(R.id.txtStarFooter);
        shareFooter = (TextView) findViewById(R.id.txtShareFooter);
        lockFooter = (TextView) findViewById(R.id.txtLockFooter);
        addButton = (ImageButton) findViewById(R.id.btnAdd);
        updateLayout = (RelativeLayout) findViewById(R.id.rl_app_update_root);
        updateIndicator = (ImageView) findViewById(R.id.iv_app_update_indicator);
        giftIcon = (ImageView) findViewById(R.id.iv_gift);
        noInternetText = (TextView) findViewById(R.id.tvNoInternetShow);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
    }

    /**
     * appContext is set first because checkLatestVersion uses it. The receiver is created here and
     * registered in onResume.
     */
    public void initState() {
        appContext = this;
        themeLoader = new ThemeLoader();
        checkLatestVersion();
        initReceiver();
    }

    /**
     * On the update broadcast, it shows a toast and re-runs checkLatestVersion to show or hide the
     * banner.
     */
    public void initReceiver() {
        this.appUpdateReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().equals(MyApplication.appUpdateAction)) {
                    Toast.makeText(AssetBundleLauncherActivity.this.getApplicationContext(), "New Clipora version " +
                            "available!", Toast.LENGTH_LONG).show();
                    AssetBundleLauncherActivity.checkLatestVersion();
                }
            }
        };
    }

    /**
     * Loads one ad into the top container and one into the bottom container.
     */
    public final void loadAds() {
        new AdLoader().loadAd(this, R.id.frmlAdTopContainer);
        new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);
    }


    /**
     * Opens a mailto SENDTO intent with a preset subject and body through a chooser.
     */
    public void sendFeedback() {
        Intent i = new Intent("android.intent.action.SENDTO");
        i.setData(Uri.fromParts("mailto", "support@feedback.example", null));
        i.putExtra("android.intent.extra.SUBJECT", "Feedback - Clipora");
        i.putExtra("android.intent.extra.TEXT", "Write your feedback here: \n");
        startActivity(Intent.createChooser(i, "Send email..."));
    }

    /**
     * Asks PluginClass to load an interstitial on its activity's UI thread, tells Unity to launch
     * the main scene and then finishes. While MyApplication.isAppReady is set, it also clears that
     * flag and sends the stored VideoCounter string from "MyPref" to the Unity object "LoadLib".
     */
    public final void launchMainScene() {
        PluginClass.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PluginClass.LoadInterstitialAd();
            }
        });
        UnityPlayer.UnitySendMessage("AssetBundle", "LaunchMainScene", "General_Content");
        if (MyApplication.isAppReady) {
            MyApplication.isAppReady = false;
            SharedPreferences sp = getSharedPreferences("MyPref", Context.MODE_PRIVATE);
            sp.getString("CardCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0$0$0");
            String videoCounter = sp.getString("VideoCounter", "0$0$0$0$0$0$0$0");
            sp.getString("TextCounter", "0$0$0$0$0$0$0$0$0$0$0$0$0$0");
            UnityPlayer.UnitySendMessage("LoadLib", "VideoCounter", videoCounter);
        }
        finish();
    }

    /**
     * Starts the activity by class name. Any failure, including an unknown class, is shown as a
     * toast with the exception message.
     */
    public final void openAllVideos() {
        try {
            Intent intent = new Intent(appContext, loadActivityClass("com.welnonex.AllVideoListActivity"));
            appContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(appContext, "Error2 : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }

    public void openPrivacyPolicy() {
        startActivity(new Intent("android.intent.action.VIEW",
                Uri.parse("https://docs.google.com/document/d/e/YOUR_DOCUMENT_ID/pub")));
    }

    /**
     * Same store link as openPlayStore but without the new-task flag, since this is an activity
     * context. It shows a toast when no market app can handle the link.
     */
    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

}
