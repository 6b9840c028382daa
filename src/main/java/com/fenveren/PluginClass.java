/*
 * Static entry points that open the app's screens, drive video building through VideoCreator,
 * share finished videos and pass a theme path to Unity with UnitySendMessage. They share static
 * fields, so call order matters: activity must be assigned before any method that posts to the UI
 * thread, and NewVideoTheme supplies the context later used to open the gallery. The gallery flow
 * stores its arguments and shows this class's interstitial if it is loaded. The gallery then opens
 * when the ad closes, or at once if no ad is ready. MyCreation does the same with
 * UnityPlayerActivity's interstitial before opening the video player.
 */
package com.fenveren;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import app.download.PrefsStore;
import app.launcher.ImageSelectionLauncher;
import app.log.DebugLog;

import com.welnonex.AssetBundleLauncherActivity;
import com.welnonex.ImageEditActivityAfterCrop;
import com.welnonex.MainActivity;
import com.welnonex.PermissionAct;
import com.welnonex.UnityPlayerActivity;
import com.welnonex.VideoPlayerAct;
import com.welnonex.VideoTextEditor;
import com.torbetia.foldergallery.MyApplication;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;

import media.video.VideoCreator;
import util.files.PathHelper;

import java.io.File;
import java.io.IOException;

public class PluginClass {


    /**
     * Host activity used to create the ad and for runOnUiThread; nothing in this class assigns it,
     * so it must be set before LoadInterstitialAd, ReadySongForVideo, ShowFBAdsCallGellary or
     * MyCreation runs.
     */
    public static Activity activity;

    /**
     * Assigned from PrefsStore.getInstance only in UpdatePref.
     */
    public static PrefsStore prefs;


    /**
     * Set only by the NewVideoTheme overloads, and CallGellaryAfterAds opens the gallery with it,
     * so NewVideoTheme must run before the ad-gated gallery flow.
     */
    public static Context context;
    /**
     * Set by MyCreation and LuanchSound; AfterAdsDoneAction starts the player from whichever of
     * them ran last.
     */
    public static Context appContext;

    /**
     * Gallery arguments held between ShowFBAdsCallGellary and CallGellaryAfterAds: image count,
     * crop height, crop width and cut type, in that order.
     */
    public static int galleryArg1;
    public static int galleryArg2;
    public static int galleryArg3;
    public static int galleryArg4;

    /**
     * This class's interstitial, created by LoadInterstitialAd; it is separate from
     * UnityPlayerActivity.interstitialAd, which MyCreation uses.
     */
    public static com.google.android.gms.ads.InterstitialAd interstitialAd;

    /**
     * Filled by Set; ThemeGetSetClass reads counterPrefix when fetching counters and the card and
     * text keys when sending an update.
     */
    public static String themeTitle, themeDescription, extraSetting, cardCounterKey, videoCounterKey, counterPrefix;
    public static String themeFilePath;
    public static String textCounterKey;

    public static ImageSelectionLauncher galleryHelper;


    /**
     * Creates the interstitial for activity and starts the first load. When the ad is closed, the
     * listener loads the next ad and then opens the gallery with the stored galleryArg values. A
     * failed load is only passed to the superclass, so ShowFBAdsCallGellary later falls back to
     * opening the gallery directly.
     */
    public static void LoadInterstitialAd() {

        interstitialAd = new com.google.android.gms.ads.InterstitialAd(activity);
        interstitialAd.setAdUnitId(activity.getString(R.string.admob_interstitial_adv));


        AdRequest adRequest;
        // With debug logging on, the device id from resources is registered as a test device so
        // only test ads are served to it.
        if (DebugLog.enabled) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.test_device_ashush)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }


        interstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reloading before opening the gallery keeps an ad ready for the next gallery
                // request.
                requestNewInterstitial();

                CallGellaryAfterAds();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Loads a fresh ad into the existing interstitialAd, so LoadInterstitialAd must have run
     * first; the request is built the same way as there.
     */
    public static void requestNewInterstitial() {

        AdRequest adRequest;
        if (DebugLog.enabled) {
            adRequest = new AdRequest.Builder()
                    .addTestDevice(activity.getString(R.string.test_device_ashush)).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Stores the theme path and forwards it to the Unity object AssetBundle, method
     * LoadThemeFromStorge; mContext is not used.
     */
    public static void ShowFBAds(Context mContext, String themeFilePath) {
        PluginClass.themeFilePath = themeFilePath;

        DebugLog.debug("FBAds", "ShowFBAds Call");

        UnityPlayer.UnitySendMessage("AssetBundle", "LoadThemeFromStorge", PluginClass.themeFilePath);
    }

    /**
     * Copies seven of the values into static fields; themeID, cardUrl and videoThumb are not
     * stored.
     */
    public static void Set(String themeID, String themeTitle, String themeDescription, String cardCounterKey, String counterPrefix, String cardUrl, String videoThumb, String videoCounterKey, String extraSetting, String textCounterKey) {
        PluginClass.themeTitle = themeTitle;
        PluginClass.themeDescription = themeDescription;
        PluginClass.cardCounterKey = cardCounterKey;
        PluginClass.counterPrefix = counterPrefix;
        PluginClass.videoCounterKey = videoCounterKey;
        PluginClass.extraSetting = extraSetting;
        PluginClass.textCounterKey = textCounterKey;
    }

    /**
     * Appends the current MyApplication.selectedPath in brackets to the stored string. For
     * example, "[a]" plus path b gives "[a][b]", and an empty start gives just "[b]". A path
     * already present is appended again.
     */
    public static void UpdatePref(Context ctx) {
        prefs = PrefsStore.getInstance(ctx);

        String path = prefs.getString("pref_key_download_done", "");

        prefs.putString("pref_key_download_done", path + "[" + MyApplication.selectedPath + "]");
    }

    /**
     * The ad setup is posted to the UI thread while song preparation runs on the caller's thread,
     * so when called off the UI thread the two may overlap.
     */
    public static void ReadySongForVideo(final Context mcontext, String pathToSave, String musicPath, String status, String themeId, String videoName, String imgThumb) {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                UnityPlayerActivity.initInterstitialAd();
            }
        });

        VideoCreator.prepareSong(mcontext, pathToSave, musicPath, status, themeId, videoName, imgThumb);
    }

    /**
     * Stores the arguments for CallGellaryAfterAds, then on the UI thread either shows the loaded
     * interstitial, whose close handler opens the gallery, or opens it at once; ctx is not used.
     */
    public static void ShowFBAdsCallGellary(Context ctx, int imageCount, int cropHeight, int cropWidth, final int cutType) {
        PluginClass.galleryArg1 = imageCount;
        PluginClass.galleryArg2 = cropHeight;
        PluginClass.galleryArg3 = cropWidth;
        PluginClass.galleryArg4 = cutType;

        activity.runOnUiThread(new Runnable() {

            public void run() {
                if (interstitialAd != null && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    CallGellaryAfterAds();
                }
            }
        });
    }

    /**
     * Unlike the five-argument overload, sets pageCount to 1 and keeps MyApplication.cropPaths; a5
     * is ignored.
     */
    public static void CallGellary(Context mcontext, int imageCount, int cropHeight, int cropWidth, int cutType, int a5) {
        MyApplication.pageCount = 1;
        galleryHelper = ImageSelectionLauncher.create(mcontext);
        galleryHelper.launch(imageCount, cropHeight, cropWidth, cutType);
    }

    /**
     * Uses the five-argument CallGellary, so each ad-gated opening resets pageCount to 0 and
     * clears cropPaths.
     */
    public static void CallGellaryAfterAds() {
        CallGellary(context, galleryArg1, galleryArg2, galleryArg3, galleryArg4);
    }

    public static void ShowLog(String msg) {
        DebugLog.debug("Card", "" + msg);
    }


    /**
     * Resets VideoCreator, deletes the crop temp folder and clears MyApplication's selection
     * flags. It then shows UnityPlayerActivity's interstitial if loaded, or else opens the player
     * directly. Failures in the reset or the delete are only printed, so the flags are still
     * cleared.
     */
    public static void MyCreation(Context context, String videoName) {

        appContext = context;

        try {
            VideoCreator.reset();

            PathHelper pHelper = new PathHelper();
            String mImgTempPath = pHelper.getBasePath() + "CropTempImg" + File.separator;

            pHelper.deleteDir(new File(mImgTempPath));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        MyApplication.isReady = false;
        MyApplication.isRunning = false;
        MyApplication.isSelectionMode = false;
        MyApplication.folderPath = "";

        // Ad state is checked and the ad shown on the UI thread.
        activity.runOnUiThread(new Runnable() {
            public void run() {

                // show Ad
                if (UnityPlayerActivity.interstitialAd != null && UnityPlayerActivity.interstitialAd.isLoaded()) {
                    UnityPlayerActivity.interstitialAd.show();
                } else {
                    AfterAdsDoneAction();
                }
            }
        });


    }

    /**
     * Opens VideoPlayerAct in preview mode on the first video, with both values inside a Bundle
     * under video_info; appContext must already be set by MyCreation or LuanchSound.
     */
    public static void AfterAdsDoneAction() {
        Intent intent = new Intent(appContext, VideoPlayerAct.class);
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_preview", true);
        bundle.putInt("video_index", 0);
        intent.putExtra("video_info", bundle);
        appContext.startActivity(intent);
    }

    /**
     * Clears the cropped image paths and keeps mContext for later gallery calls before starting
     * the theme screen; exceptions are logged, not rethrown.
     */
    public static void NewVideoTheme(Context mContext) {
        try {

            DebugLog.debug("Back", "New Video Theme Call");

            MyApplication.cropPaths.clear();

            context = mContext;

            Intent assetBundle = new Intent(context, AssetBundleLauncherActivity.class);
            context.startActivity(assetBundle);
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.debug("tag", "Err : " + ex.getMessage());
        }
    }

    /**
     * Same as the one-argument overload, but marks the start as a re-download and passes the theme
     * JSON under mThemeData.
     */
    public static void NewVideoTheme(Context mContext, String json) {
        try {

            MyApplication.cropPaths.clear();

            context = mContext;

            Intent assetBundle = new Intent(context, AssetBundleLauncherActivity.class);
            assetBundle.putExtra("ReDownload", 1);
            assetBundle.putExtra("mThemeData", json);
            context.startActivity(assetBundle);
        } catch (Exception ex) {
            ex.printStackTrace();
            DebugLog.debug("tag", "Err : " + ex.getMessage());
        }
    }

    public static void RequiredPermisin() {

        Intent intent = new Intent();
    }

    public static void CallPermissionClass(Context activity) {
        Intent intent = new Intent(activity, PermissionAct.class);
        activity.startActivity(intent);
    }

    /**
     * Returns the SDK level, e.g. 24 on Android 7.0.
     */
    public static int GetDeviceVersion() {

        return Build.VERSION.SDK_INT;
    }

    /**
     * Shares a video from a fixed folder under external storage with one named app only.
     * createNewFile makes an empty file if none exists, and an IOException is only printed.
     * getUriForFile throws if the path lies outside the paths configured for that provider
     * authority.
     */
    public static void shareVideo(String packageStr, String appName, String vdoName, Context ctx) {

        String mMyCreationPath = Environment.getExternalStorageDirectory() + File.separator + "P9Videos" + File.separator + vdoName;

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        File file = new File(mMyCreationPath);
        try {
            file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A content uri from the app's FileProvider: a file uri may not leave the app from Android 7.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", file));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        // If packageStr is not installed, only a toast is shown and nothing is shared.
        if (isPackageInstalled(packageStr, ctx)) {
            share.setPackage(packageStr);
            ctx.startActivity(Intent.createChooser(share, "Share Video"));
        } else {
            Toast.makeText(ctx, "Please Install " + appName, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any installed package counts, even one with no activities; only NameNotFoundException maps
     * to false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Like shareVideo, but offers every app that accepts the video/mp4 type and does not create
     * the file first.
     */
    public static void generalShare(String vdoName, Context ctx) {
        String mMyCreationPath = Environment.getExternalStorageDirectory() + File.separator + "P9Videos" + File.separator + vdoName;
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("video/mp4");
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".provider", new File(mMyCreationPath)));
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(Intent.createChooser(share, "Share Video using"));
    }

    /**
     * Hands the raw JSON string to VideoTextEditor under JsonStr.
     */
    public static void OpenTextEdit(Context ctx, String param) {
        Intent intent = new Intent(ctx, VideoTextEditor.class);
        intent.putExtra("JsonStr", param);
        ctx.startActivity(intent);
    }

    /**
     * Starts a fresh selection with page count 0 and an empty crop path list, then launches the
     * image picker.
     */
    public static void CallGellary(Context mcontext, int imageCount, int cropHeight, int cropWidth, int cutType) {
        MyApplication.pageCount = 0;

        MyApplication.cropPaths.clear();

        galleryHelper = ImageSelectionLauncher.create(mcontext);
        galleryHelper.launch(imageCount, cropHeight, cropWidth, cutType);
    }


    /**
     * Reopens the post-crop editor in preview mode through the IS_FROM_PREVIEW extra.
     */
    public static void SwipeImages(Context context) {
        Intent intent = new Intent(context, ImageEditActivityAfterCrop.class);
        intent.putExtra("IS_FROM_PREVIEW", 1);
        context.startActivity(intent);
    }


    public static void ClearSelectedImages() {
        MyApplication.getInstance().clearCache();
    }

    /**
     * Also replaces appContext, which AfterAdsDoneAction later uses.
     */
    public static void LuanchSound(Context context) {
        appContext = context;

        Intent i = new Intent(appContext, MainActivity.class);
        appContext.startActivity(i);
    }


    public static void FinalStep(Context ctx, String musicPath, String status, String themeId, String videoName) {
        VideoCreator.finalStep(ctx, musicPath, status, themeId, videoName);
    }

    public static void StartFfmpeg(Context ctx) {
        VideoCreator.startFfmpeg(ctx);
    }

    /**
     * Asks the media scanner to index one file so gallery apps list it. A null MIME type lets the
     * scanner infer the type from the extension. Errors, including a null path, are only printed.
     */
    public static void RefressGellary(Context context, String videoPath) {

        try {
            MediaScannerConnection.scanFile(context, new String[]{videoPath.toString()},

                    null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                        public void onScanCompleted(String path, Uri uri) {
                            DebugLog.info("ExternalStorage", "Scanned " + path + ":");
                            DebugLog.info("ExternalStorage", "-> uri=" + uri);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Deletes the same CropTempImg folder that MyCreation clears.
     */
    public static void deleteAllCropImage() {
        PathHelper pHelper = new PathHelper();
        String mImgTempPath = pHelper.getBasePath() + "CropTempImg" + File.separator;

        pHelper.deleteDir(new File(mImgTempPath));
    }
}
