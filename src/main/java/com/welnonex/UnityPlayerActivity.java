/*
 * Hosts a UnityPlayer as the whole content view and passes key, touch, motion, focus,
 * configuration and lifecycle events to it. Static methods manage one shared interstitial ad built
 * against PluginClass.activity, which onCreate sets to this activity before the ad is created. The
 * activity also receives download and copy callbacks. It relays them to whichever screens
 * MyApplication currently holds and updates the shared flags isMainTaskRunning and
 * themeDownloadRunning along the way.
 */
package com.welnonex;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import app.base.BaseActivity;
import app.io.file.copy.CopyHelper;
import app.log.DebugLog;
import app.download.ForwardingDownloadListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import com.fenveren.PluginClass;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

public class UnityPlayerActivity extends BaseActivity implements ForwardingDownloadListener.DownloadCallback, CopyHelper.CopyCallback {
    /**
     * Shared across instances; reloadInterstitialAd and loadInterstitialRequest assume that
     * initInterstitialAd has already assigned it.
     */
    public static InterstitialAd interstitialAd;
    public UnityPlayer unityPlayer;
    public ForwardingDownloadListener downloadListener;
    public CopyHelper copyHelper;

    /**
     * The listener and the copy helper exist from construction, so onCreate can register this
     * activity as their callback.
     */
    public UnityPlayerActivity() {
        downloadListener = new ForwardingDownloadListener();
        copyHelper=new CopyHelper();
    }

    /**
     * Builds the ad against PluginClass.activity, so it must run after that field is set, as
     * onCreate does.
     */
    public static void initInterstitialAd() {
        interstitialAd = new InterstitialAd(PluginClass.activity);
        interstitialAd.setAdUnitId(PluginClass.activity.getString(R.string.admob_interstitial_adv));

        final AdRequest adRequest;
        // When debug logging is enabled, the request registers a test device taken from resources;
        // otherwise a plain request is used.
        if (DebugLog.enabled) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(PluginClass.activity.getString(R.string.test_device_ashush));
            adRequest = builder.build();
        } else
            adRequest = new AdRequest.Builder().build();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // After each close a fresh ad is requested so one is ready next time, then the
                // plugin is told that the ad step is done.
                reloadInterstitialAd();
                PluginClass.AfterAdsDoneAction();

            }
        });
        interstitialAd.loadAd(adRequest);
    }

    public static void reloadInterstitialAd() {
        loadInterstitialRequest();
    }

    /**
     * Repeats the request building of initInterstitialAd and loads a new ad into the existing ad
     * object.
     */
    public static void loadInterstitialRequest() {
        final AdRequest adRequest;
        if (DebugLog.enabled) {
            AdRequest.Builder builder = new AdRequest.Builder();
            builder.addTestDevice(PluginClass.activity.getString(R.string.test_device_ashush));
            adRequest = builder.build();
        } else
            adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public void forwardFloatToMainActivity(int tabPos, String musicUrl, float percent) {
        // Progress is dropped when no main activity is registered, and isMainTaskRunning is then
        // left unchanged.
        if (MyApplication.mainActivity != null) {
            MyApplication.isMainTaskRunning = true;
            MyApplication.mainActivity.sendFloatToFragment(tabPos, musicUrl, percent);
        }
    }

    @Override
    public void forwardStringToMainActivity(int tabPos, String musicUrl, String localPath) {
        // A string result marks the main task finished even when no main activity is present to
        // receive it.
        MyApplication.isMainTaskRunning = false;
        if (MyApplication.mainActivity != null) {
            MyApplication.mainActivity.sendTextToFragment(tabPos, musicUrl, localPath);
        }
    }

    @Override
    public void onSuccess(String assetFileName) {
        // Each callback checks and notifies both screens separately, so either, both or neither
        // may receive it.
        if (MyApplication.assetBundleLauncherActivity != null) {
            MyApplication.assetBundleLauncherActivity.startDownload(assetFileName);
        }
        if (MyApplication.loadMoreCatDataActivity != null) {
            MyApplication.loadMoreCatDataActivity.startDownload(assetFileName);
        }
    }

    @Override
    public void onProgressUpdate(int categoryIndex, String assetFileName, float progress) {
        if (MyApplication.assetBundleLauncherActivity != null) {
            // The running flag is set only while a launcher screen is registered; the load-more
            // screen alone does not set it.
            MyApplication.assetBundleLauncherActivity.updateProgress(categoryIndex, assetFileName, progress);
            // themeDownloadRunning stays true while progress reaches the launcher screen. Status and error
            // callbacks clear it.
            MyApplication.themeDownloadRunning=true;
        }
        if (MyApplication.loadMoreCatDataActivity != null) {
            MyApplication.loadMoreCatDataActivity.forwardProgress(categoryIndex, assetFileName, progress);

        }
    }

    @Override
    public void onStatusUpdate(int categoryIndex, String assetFileName, String animPath) {
        MyApplication.themeDownloadRunning=false;
        if (MyApplication.assetBundleLauncherActivity != null) {
            MyApplication.assetBundleLauncherActivity.handleDownloadDone(categoryIndex, assetFileName, animPath);
        }
        if (MyApplication.loadMoreCatDataActivity != null) {
            MyApplication.loadMoreCatDataActivity.markDownloadDone(categoryIndex, assetFileName, animPath);

        }
    }

    @Override
    public void onError(String assetFileName) {
        // Errors reach both screens as timeouts and also clear the running flag.
        MyApplication.themeDownloadRunning=false;

        if (MyApplication.assetBundleLauncherActivity != null) {
            MyApplication.assetBundleLauncherActivity.onTimeOut(assetFileName);
        }

        if (MyApplication.loadMoreCatDataActivity != null) {
            MyApplication.loadMoreCatDataActivity.onTimeOut(assetFileName);

        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        try {
            // Only ACTION_MULTIPLE events go straight to Unity here; other key events pass to
            // super, from where they may reach onKeyDown and onKeyUp, which also inject them.
            if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
                return unityPlayer.injectEvent(event);
        } catch (Exception e) {
            DebugLog.debug("UnityError", e.getMessage());
            e.printStackTrace();
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        try {
            // Configuration changes go to the player after the activity has handled them; a
            // failure is logged under UnityError.
            unityPlayer.configurationChanged(newConfig);
        } catch (Exception e) {
            DebugLog.debug("UnityError", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before anything else because initInterstitialAd reads it; requestWindowFeature has
        // to come before super.onCreate and before any content is set.
        PluginClass.activity = this;
        try {
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            super.onCreate(savedInstanceState);
            this.getWindow().setFormat(PixelFormat.RGBX_8888);
            downloadListener.setCallback(this);
            copyHelper.setCallback(this);
            // The player is created after both callbacks are wired, then becomes the only content
            // view and takes focus so it receives input.
            this.unityPlayer = new UnityPlayer(this);
            this.setContentView(this.unityPlayer);
            this.unityPlayer.requestFocus();
            initInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // Unity is shut down before the activity's own teardown runs.
        this.unityPlayer.quit();
        super.onDestroy();
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // Generic motion, key and touch events go to Unity, and its return value decides whether
        // the event counts as handled.
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Unity pauses after the activity's onPause and resumes after its onResume; failures
            // are logged under UnityError.
            this.unityPlayer.pause();
        } catch (Exception e) {
            DebugLog.debug("UnityError", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            this.unityPlayer.resume();
        } catch (Exception e) {
            DebugLog.debug("UnityError", e.getMessage());
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.unityPlayer.injectEvent(event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        try {
            // Focus changes are forwarded to the player after the activity handles them.
            this.unityPlayer.windowFocusChanged(hasFocus);
        } catch (Exception e) {
            DebugLog.debug("UnityError", e.getMessage());
            e.printStackTrace();
        }
    }
}
