/*
 * Plays one video from the app's output folder full screen and lets the user share it. onCreate
 * asks the media scanner to rescan FileUtils.baseDirectory, loads a banner and binds the views.
 * initFromIntent then queries MediaStore for the videos under that folder, newest first, and picks
 * the one at the intent's "video_index". The surface callback drives playback: surfaceCreated
 * builds and synchronously prepares a MediaPlayer through startPlayer, and onPrepared, registered
 * as its prepared listener, sets orientation, starts playing and seeks to a position saved in
 * PlaybackPrefs. Back press saves the current position under the item's key, and the share icons
 * reach shareVideo through onClick.
 */
package com.welnonex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import app.ads.AdLoader;
import app.model2.FileUtils;
import app.font.TypefaceHelper;
import app.log.DebugLog;
import app.player.media.VideoItem;
import app.player.media.util.PlaybackPrefs;
import app.player.media.util.ScreenUtils;

import com.fenveren.PluginClass;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.view.ResizeSurfaceView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoPlayerAct extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnCompletionListener, View.OnClickListener {
    public ImageView iconBack;
    public ImageView shareFbIcon;
    public ImageView shareInstaIcon;
    public ImageView shareMoreIcon;
    public ImageView shareTikTokIcon;
    public ImageView shareWhatsAppIcon;
    public ImageView shareYoutubeIcon;
    /**
     * Read from the intent's "is_from_preview"; when true, leaving the player opens a different
     * activity before finishing.
     */
    public boolean isFromPreview;
    public View loadingView;
    public MediaPlayer mediaPlayer;
    public ImageButton playPauseButton;
    public ResizeSurfaceView surfaceView;
    public View videoContainer;
    /**
     * Filled in onPrepared and zero until then, which keeps onConfigurationChanged and
     * onVideoSizeChanged from resizing before the video size is known.
     */
    public int videoHeight;
    public String videoPath;
    public int videoWidth;
    /**
     * Position in videos of the item being played, taken from the intent; it also selects the
     * PlaybackPrefs key for the resume position.
     */
    public int videoIndex;
    public Bundle videoInfo;
    /**
     * Refilled from MediaStore by loadVideos on every initFromIntent call.
     */
    public ArrayList<VideoItem> videoList;
    /**
     * Stays an empty list until initFromIntent points it at videoList, so both names then refer to
     * one list.
     */
    public List<VideoItem> videos = new ArrayList();

    /**
     * Scaling mode handed to surfaceView.adjustSize on configuration changes; onVideoSizeChanged
     * passes "100%" directly instead.
     */
    public String aspectRatio = "100%";

    /**
     * Static relay used by the play button's anonymous listener; it forwards to the instance
     * method with the same arguments.
     */
    public static void togglePlayPauseFrom(VideoPlayerAct vid, Context ctx, ImageButton playPauseButton) {
        vid.togglePlayPause(ctx, playPauseButton);
    }

    public final void bindListeners() {
        this.iconBack.setOnClickListener(this);
        this.shareWhatsAppIcon.setOnClickListener(this);
        this.shareFbIcon.setOnClickListener(this);
        this.shareInstaIcon.setOnClickListener(this);
        this.shareYoutubeIcon.setOnClickListener(this);
        this.shareTikTokIcon.setOnClickListener(this);
        this.shareMoreIcon.setOnClickListener(this);
        // Tapping anywhere on the video shows or hides the play/pause button.
        this.videoContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (VideoPlayerAct.this.playPauseButton.getVisibility() == View.VISIBLE) {
                    VideoPlayerAct.this.playPauseButton.setVisibility(View.GONE);
                } else {
                    VideoPlayerAct.this.playPauseButton.setVisibility(View.VISIBLE);
                }
                // Returning false leaves the touch unconsumed, so only the first event of a
                // gesture reaches this listener and each tap toggles once.
                return false;
            }
        });
        this.playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoPlayerAct.togglePlayPauseFrom(VideoPlayerAct.this, VideoPlayerAct.this, VideoPlayerAct.this.playPauseButton);
            }
        });
        // Registering the surface callback is what starts playback, since surfaceCreated creates
        // the player. onCreate calls this method only when videos were found, so an empty list
        // never builds a player.
        this.surfaceView.getHolder().addCallback(this);
    }

    /**
     * Does nothing before the player exists. Otherwise it flips between pause and start, then
     * redraws the icon from the player's new isPlaying state.
     */
    public final void togglePlayPause(Context ctx, ImageButton playPauseButton) {
        if (this.mediaPlayer != null) {
            if (this.mediaPlayer.isPlaying()) {
                this.mediaPlayer.pause();
            } else {
                this.mediaPlayer.start();
            }
            updatePlayIcon(ctx, playPauseButton);
        }
    }

    /**
     * Builds a SEND intent carrying the current file as a file Uri plus a promotional text with a
     * store link built from this package name. A non-null selectedPackage limits the chooser to
     * that app if it is installed; if it is not installed, a toast names selectedApp and nothing
     * is shared. A null package leaves the chooser open to every matching app.
     */
    public void shareVideo(String selectedPackage, String selectedApp) {
        DebugLog.debug("SHAREP", "path : " + this.videoPath + " p : " + selectedPackage + " a : " + selectedApp);
        File file = new File(this.videoPath);
        Intent videoIntent = new Intent("android.intent.action.SEND");
        videoIntent.setType("video/*");
        videoIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
        videoIntent.putExtra("android.intent.extra.TEXT", getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
        videoIntent.putExtra("android.intent.extra.TITLE", this.videoPath);
        videoIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        videoIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
        videoIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (selectedPackage != null) {
            if (isPackageInstalled(selectedPackage, this)) {
                videoIntent.setPackage(selectedPackage);
            } else {
                Toast.makeText(getApplicationContext(), "Please Install " + selectedApp, Toast.LENGTH_LONG).show();
                return;
            }
        }
        startActivity(Intent.createChooser(videoIntent, "Share Video"));
    }

    /**
     * Probes the package manager; a NameNotFoundException means the package is absent and gives
     * false.
     */
    public final boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Must run before initFromIntent and bindListeners, which use these views.
     */
    public final void bindViews() {
        this.surfaceView = (ResizeSurfaceView) findViewById(R.id.videoSurface);
        this.videoContainer = findViewById(R.id.video_container);
        this.loadingView = findViewById(R.id.loading);
        this.playPauseButton = (ImageButton) findViewById(R.id.ibPlayPauseVideo);
        this.iconBack = (ImageView) findViewById(R.id.ivIconBackFromMyCreation);
        this.shareWhatsAppIcon = (ImageView) findViewById(R.id.ivVideoShareWhatsApp);
        this.shareFbIcon = (ImageView) findViewById(R.id.ivVideoShareFb);
        this.shareInstaIcon = (ImageView) findViewById(R.id.ivVideoShareInsta);
        this.shareYoutubeIcon = (ImageView) findViewById(R.id.ivVideoShareYoutube);
        this.shareTikTokIcon = (ImageView) findViewById(R.id.ivVideoShareTikTok);
        this.shareMoreIcon = (ImageView) findViewById(R.id.ivVideoShareMore);
    }

    /**
     * Chooses the pause icon while playing and the play icon otherwise; it is a no-op without a
     * player.
     */
    public final void updatePlayIcon(Context ctx, ImageButton playPauseButton) {
        if (this.mediaPlayer != null) {
            playPauseButton.setImageResource(this.mediaPlayer.isPlaying() ? R.drawable.icon_pause_player : R.drawable.icon_play_player);
        }
    }


    /**
     * Rebuilds videoList from MediaStore rows whose file path contains the base directory. Rows
     * whose file no longer exists are skipped.
     */
    public void loadVideos() {
        this.videoList.clear();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        String[] projection = {MediaStore.Video.Media.DATA, MediaStore.Video.Media._ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.TITLE, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Images.ImageColumns.DISPLAY_NAME};
        // The pattern "%dir%" matches the directory anywhere in the path, subfolders included.
        // Sorting by datetaken DESC puts the newest video at index 0, which is what "video_index"
        // counts from.
        Cursor cursor = getContentResolver().query(uri, projection, "_data like ?", new String[]{"%" + FileUtils.baseDirectory.getAbsolutePath() + "%"}, "datetaken DESC");
        DebugLog.debug("VideoPlayer", "Cursor Size Player : " + cursor.getCount());
        try {
            cursor.moveToFirst();
            // The first row is read before any check. With no rows that read throws, and the catch
            // closes the cursor, leaving the list empty. A failure part way through keeps the
            // items already added.
            do {

                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                long videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
                String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));
                File file = new File(videoPath);
                // Captures are left out as in AllVideoListActivity, whose index is applied here.
                if (file.exists() && !displayName.startsWith("game_capturing")) {
                    this.videoList.add(new VideoItem(videoPath, videoId, displayName));
                }
            } while (cursor.moveToNext());
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            cursor.close();
        }
    }

    /**
     * Loads the list, then either shows a blocking dialog when it is empty or resolves the video
     * to play from the intent bundle.
     */
    public final void initFromIntent() {
        this.videoList = new ArrayList();
        this.videoList.clear();
        loadVideos();
        this.videoInfo = getIntent().getBundleExtra("video_info");
        if (this.videoList.size() <= 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppAlertDialog);
            // Not cancelable, so "Go back" is the only way out of the screen.
            builder.setCancelable(false);
            builder.setTitle("Video Not Found");
            builder.setMessage("No videos found on device storage");
            builder.setPositiveButton("Go back", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A dialog opened from the preview flow returns to AssetBundleLauncherActivity
                    // before finishing. Otherwise it just finishes.
                    if (VideoPlayerAct.this.videoInfo != null && VideoPlayerAct.this.videoInfo.getBoolean("is_from_preview", false)) {
                        Intent intent = new Intent(VideoPlayerAct.this, AssetBundleLauncherActivity.class);
                        VideoPlayerAct.this.startActivity(new Intent(intent));
                    }
                    VideoPlayerAct.this.finish();
                }
            });
            builder.show();
            return;
        }
        // Without a bundle, videoPath stays null and videoIndex stays 0.
        if (this.videoInfo == null) {
            return;
        }
        this.videos = this.videoList;
        // Bundle.getInt gives 0 when the key is absent, selecting the newest video. An index at or
        // past the list size throws IndexOutOfBoundsException here.
        this.videoIndex = this.videoInfo.getInt("video_index");
        this.videoPath = this.videos.get(this.videoIndex).path;
        String displayName = this.videos.get(this.videoIndex).displayName;
        this.isFromPreview = this.videoInfo.getBoolean("is_from_preview");
        if (!(this.videoPath == null || this.videoPath == "")) {
            PluginClass.RefressGellary(this, this.videoPath);
        }
    }

    /**
     * Loads the bottom banner into frmlAdBottomContainer.
     */
    public final void showBannerAd() {
        new AdLoader().loadAd(this, R.id.frmlAdBottomContainer);
    }

    /**
     * Safe to call repeatedly. reset() comes before release(), and nulling the field lets
     * surfaceCreated and startPlayer know to build a new player.
     */
    public final void releasePlayer() {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.reset();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        }
    }

    /**
     * Saves the resume position and releases the player before leaving. super.onBackPressed is not
     * called, and finish() ends the activity instead.
     */
    @Override
    public void onBackPressed() {
        // Any exception in this block, including one from a missing player, is swallowed, so
        // navigation still happens.
        try {
            if (this.videos != null) {
                if (this.videoIndex >= 0 && this.videoIndex < this.videos.size()) {
                    // The key is the item's getKey() turned into a string. onPrepared reads the
                    // same key to resume, for example reopening at 42000 ms.
                    PlaybackPrefs.savePosition(this, this.mediaPlayer.getCurrentPosition(), this.videos.get(this.videoIndex).getKey() + "");
                }
            }
            this.mediaPlayer.stop();
            this.mediaPlayer.release();
            this.mediaPlayer = null;
        } catch (Exception e) {
        }
        // When opened from the preview flow, the video list screen is started so back lands there
        // instead of on the preview.
        if (this.isFromPreview) {
            startActivity(new Intent(this, AllVideoListActivity.class));
        }
        finish();
    }

    /**
     * The back icon reuses onBackPressed. Each named-app icon loads a package name and an app name
     * from string resources and falls through to shareVideo. "More" builds its own chooser, open
     * to every app and without the subject, title or read-grant flag that shareVideo adds.
     */
    @Override
    public void onClick(View v) {
        String packageName;
        String appName;
        switch (v.getId()) {
            case R.id.ivIconBackFromMyCreation:
                onBackPressed();
                return;
            case R.id.ivVideoShareFb:
                packageName = getResources().getString(R.string.facebook_package);
                appName = getResources().getString(R.string.facebook);
                break;
            case R.id.ivVideoShareInsta:
                packageName = getResources().getString(R.string.instagram_package);
                appName = getResources().getString(R.string.instagram);
                break;
            case R.id.ivVideoShareMore:
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("video/*");
                shareIntent.putExtra("android.intent.extra.TEXT", getResources().getString(R.string.app_name) + ": " + getString(R.string.get_free_) + getString(R.string.app_name) + " at here : https://play.google.com/store/apps/details?id=" + getPackageName());
                shareIntent.putExtra("android.intent.extra.STREAM", Uri.fromFile(new File(this.videoPath)));
                startActivity(Intent.createChooser(shareIntent, "Share video via"));
                return;
            case R.id.ivVideoShareTikTok:
                packageName = getResources().getString(R.string.tiktok_package);
                appName = getResources().getString(R.string.tiktok);
                break;
            case R.id.ivVideoShareWhatsApp:
                packageName = getResources().getString(R.string.whatsapp_package);
                appName = getResources().getString(R.string.whatsapp);
                break;
            case R.id.ivVideoShareYoutube:
                packageName = getResources().getString(R.string.youtube_package);
                appName = getResources().getString(R.string.youtube);
                break;
            default:
                return;
        }
        shareVideo(packageName, appName);
    }

    /**
     * Shows the play button with the play icon when the clip ends. The player stays prepared, so a
     * tap calls start() and playback restarts from the beginning.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        if (this.playPauseButton.getVisibility() == View.GONE) {
            this.playPauseButton.setVisibility(View.VISIBLE);
        }
        this.playPauseButton.setImageResource(R.drawable.icon_play_player);
    }

    /**
     * Refits the surface only after onPrepared has recorded a nonzero video size, using the screen
     * dimensions and the surface's current size.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (this.videoWidth > 0 && this.videoHeight > 0) {
            this.surfaceView.adjustSize(ScreenUtils.getScreenWidth(this), ScreenUtils.getScreenHeight(this), this.surfaceView.getWidth(), this.surfaceView.getHeight(), this.aspectRatio);
        }
    }

    /**
     * Order matters: the window features and flags come before setContentView, the views are bound
     * before initFromIntent, and listeners are bound only when videos exist.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        TypefaceHelper.installFontFactory(this);
        super.onCreate(savedInstanceState);
        // An empty VM policy replaces the StrictMode checks, including the file-Uri exposure check
        // that would otherwise reject the Uri.fromFile streams the share intents send on newer
        // Android versions.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        // Both must come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.player_activity_video_player);

        try {
            // Clears the application cache, then asks the media scanner to index the base
            // directory so newly written videos can appear in MediaStore. Failures are only
            // printed.
            MyApplication.getInstance().clearCache();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                mediaScanIntent.setData(Uri.fromFile(FileUtils.baseDirectory));
                sendBroadcast(mediaScanIntent);
            } else {
                // Older platform versions receive a media-mounted broadcast for the same directory
                // instead of a scan request.
                sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(FileUtils.baseDirectory)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        showBannerAd();
        bindViews();
        initFromIntent();
        if (this.videoList.size() > 0) {
            bindListeners();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Back press has released it already; any other way out releases it here.
        releasePlayer();
    }

    /**
     * Pauses only when the screen has gone off. Other pauses are handled by surfaceDestroyed and
     * onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // isInteractive is used from API 20 on; older devices fall back to isScreenOn.
        boolean isScreenOn = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH ? powerManager.isInteractive() : powerManager.isScreenOn();
        if (!isScreenOn && this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.playPauseButton.setImageResource(R.drawable.icon_play_player);
        }
    }

    /**
     * Hides the spinner, shows the surface, records the video size, picks the orientation, starts
     * playback and then seeks to any saved position.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        this.loadingView.setVisibility(View.GONE);
        this.surfaceView.setVisibility(View.VISIBLE);
        this.videoHeight = mp.getVideoHeight();
        this.videoWidth = mp.getVideoWidth();
        // For example, 1920x1080 goes landscape, while square or taller video goes portrait.
        if (this.videoWidth > this.videoHeight) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        this.mediaPlayer.start();
        this.mediaPlayer.setOnCompletionListener(this);
        // The bitwise expression is 1 only when videos is non-null and non-empty.
        if (((this.videos == null ? 0 : 1) & (this.videos.size() <= 0 ? 0 : 1)) != 0) {
            long resumePosition = PlaybackPrefs.getPosition(this, this.videos.get(this.videoIndex).getKey() + "");
            DebugLog.info("vieoLastPlayTrack", ":" + PlaybackPrefs.getLastTrack(this));
            // A saved value of -1 or 0 is treated as "no position", and clips shorter than 1000 ms
            // never seek. For example, a saved 42000 on a 60000 ms clip resumes at 42 s.
            if (resumePosition != -1 && resumePosition != 0 && this.mediaPlayer.getDuration() >= 1000) {
                this.mediaPlayer.seekTo((int) resumePosition);
            }
        }
        MediaPlayer.TrackInfo[] trackInfo = this.mediaPlayer.getTrackInfo();
        for (int i = 0; i < trackInfo.length; i++) {
            trackInfo[i].getTrackType();
        }
    }

    /**
     * Every resume leaves the player paused with the play button visible, so coming back to the
     * screen needs a tap to continue. On first launch the player does not exist yet, so pause()
     * throws a NullPointerException that is caught, and playback starts later from onPrepared.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            this.mediaPlayer.pause();
            this.playPauseButton.setImageResource(R.drawable.icon_play_player);
            if (this.playPauseButton.getVisibility() == View.GONE) {
                this.playPauseButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Touches are not handled at the activity level; taps are handled by the video container's
     * listener.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Acts only after onPrepared has stored a nonzero size. It ignores the callback's arguments,
     * reads the size from the player, and fits the surface inside the container.
     */
    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (this.videoHeight > 0 && this.videoWidth > 0) {
            this.surfaceView.adjustSize(this.videoContainer.getWidth(), this.videoContainer.getHeight(), this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight(), "100%");
            this.surfaceView.setVideoSize(this.mediaPlayer.getVideoWidth(), this.mediaPlayer.getVideoHeight());
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    /**
     * A player that survived surfaceDestroyed is only reattached to the new surface, keeping its
     * position. Only a missing player triggers a fresh startPlayer.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (this.mediaPlayer == null) {
            startPlayer();
            DebugLog.info("SURFACE_", "SURFACE_");
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }

    /**
     * Pauses and detaches the display but keeps the player, so surfaceCreated can reattach it.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (this.mediaPlayer != null) {
            this.mediaPlayer.pause();
            this.mediaPlayer.setDisplay(null);
        }
    }

    /**
     * Builds a player for videoPath and blocks until prepared. If anything fails, the activity
     * finishes.
     */
    public final void startPlayer() {
        releasePlayer();
        // Always starts from a fresh player. prepare() is synchronous and blocks the UI thread until
        // the file is parsed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        this.mediaPlayer = new MediaPlayer();
        this.mediaPlayer.setOnVideoSizeChangedListener(this);
        this.loadingView.setVisibility(View.VISIBLE);
        boolean prepared = false;
        boolean ioFailed = false;
        try {
            DebugLog.debug("VideoPlayer", Uri.parse(this.videoPath) + "");
            // The path is parsed as a Uri without a scheme, so the string as a whole serves as the
            // data source.
            this.mediaPlayer.setDataSource(this, Uri.parse(this.videoPath));
            this.mediaPlayer.prepare();
            // The prepared listener is attached only after prepare() has returned without an
            // exception.
            this.mediaPlayer.setOnPreparedListener(this);
            prepared = true;
        } catch (NullPointerException e) {
            DebugLog.info("EXCEPTION ", " NullPointerException " + e.getMessage());
            e.printStackTrace();
        } catch (IOException e) {
            DebugLog.info("EXCEPTION ", " IOException " + e.getMessage());
            e.printStackTrace();
            // On an IOException the display is attached and ioFailed is set, which suppresses the
            // toast below.
            this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
            ioFailed = true;
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // The video could not be opened: close the player, with a message unless reading the file failed
        if (!prepared) {
            if (!ioFailed) {
                this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
                Toast.makeText(this, "Can't play this video", Toast.LENGTH_LONG).show();
            }
            // finish() only schedules teardown, so execution continues and the display is still
            // attached below.
            finish();
        }
        this.mediaPlayer.setDisplay(this.surfaceView.getHolder());
    }
}
