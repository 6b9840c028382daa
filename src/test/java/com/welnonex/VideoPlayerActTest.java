/*
 * Drives VideoPlayerAct under Robolectric the way the app reaches it: the Unity activity asks
 * PluginClass to open a saved creation, and the intent that call starts is used to build the
 * player. The first test uses a real ffmpeg clip. It checks play and pause with the matching icon,
 * then the three share buttons against a package manager where only WhatsApp is installed. It also
 * checks that a position saved on back is restored when the same video is opened again. The second
 * test builds the player without an intent from PluginClass and checks that the alert's positive
 * button finishes it.
 */
package com.welnonex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import app.model2.FileUtils;

import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.p9videos.photovideomaker.R;

import media.video.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActTest {

    @Test
    public void playsPausesAndSharesOnlyToAnInstalledApp() throws Exception {
        // Registers the media-store provider under its authority so content resolver calls made
        // during the flow reach it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // PluginClass calls take this activity as their context and start the player from it, so
        // the player's intents are read through shadowOf(unity).
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        PluginClass.StartFfmpeg(unity);
        // Writes a real 1 s clip into the folder where MyCreation resolves Video_1.mp4 by its
        // name.
        File video = TestMedia.video(new File(FileUtils.videoDir, "Video_1.mp4"));
        // The device could play it: Robolectric's player needs to be told so.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only WhatsApp is installed, so its share goes through while the Facebook button falls
        // back to a toast.
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);

        // Opens the saved video by its file name only; the folder is supplied by the app.
        PluginClass.MyCreation(unity, "Video_1.mp4");
        // setup() takes the activity through create, start and resume before the surface is
        // created by hand.
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        // The surface appears and the prepared player reports back, as on a device.
        player.surfaceCreated(player.surfaceView.getHolder());
        player.onPrepared(player.mediaPlayer);
        // onPrepared starts playback by itself, so the shadow reports STARTED without a press of
        // play.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());

        // Each click toggles the state: paused shows the play icon, playing shows the pause icon.
        player.playPauseButton.performClick();
        assertEquals(ShadowMediaPlayer.State.PAUSED, shadowOf(player.mediaPlayer).getState());
        assertEquals(R.drawable.icon_play_player, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());
        player.playPauseButton.performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player.mediaPlayer).getState());
        assertEquals(R.drawable.icon_pause_player, shadowOf(player.playPauseButton.getDrawable()).getCreatedFromResId());

        // The started intent wraps the real share in EXTRA_INTENT, aimed at WhatsApp's package
        // with the clip's file URI as its stream.
        player.findViewById(R.id.ivVideoShareWhatsApp).performClick();
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals(Uri.fromFile(video), share.getParcelableExtra(Intent.EXTRA_STREAM));
        // Facebook is not installed, so only a toast appears and no activity is started.
        player.findViewById(R.id.ivVideoShareFb).performClick();
        assertEquals("Please Install Facebook", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(player).getNextStartedActivity());
        player.findViewById(R.id.ivVideoShareMore).performClick();
        Intent more = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", more.getType());

        // Back saves the position, and the video opened again goes on from there.
        player.mediaPlayer.seekTo(600);
        // Lets the shadow player finish the seek on the main looper, so the position is 600 ms
        // when it is paused and back is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        player.playPauseButton.performClick();
        player.onBackPressed();
        // Reopening the same file name must resume at the saved 600 ms, which is checked after the
        // looper runs the new player's start-up work.
        PluginClass.MyCreation(unity, "Video_1.mp4");
        VideoPlayerAct again = Robolectric.buildActivity(VideoPlayerAct.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        again.surfaceCreated(again.surfaceView.getHolder());
        again.onPrepared(again.mediaPlayer);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(600, again.mediaPlayer.getCurrentPosition());
    }

    @Test
    public void withNoVideoGoBackCloses() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class).setup().get();
        // With no video given, the player shows an alert when it is created; its positive button
        // finishes the activity once the looper has run.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isFinishing());
    }
}
