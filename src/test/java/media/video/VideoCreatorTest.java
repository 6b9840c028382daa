/*
 * Runs the video-making steps in the order Unity's scripts call them: StartFfmpeg,
 * ReadySongForVideo, FinalStep, RefressGellary and then MyCreation, using a real ffmpeg capture
 * and song. It checks that the finished Video_1.mp4 has an mpeg4 video stream and an AAC audio
 * stream and that it was handed to the media scanner. It also checks that the capture is gone and
 * that the player opens on the new file.
 */
package media.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import app.model2.FileUtils;

import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.welnonex.UnityPlayerActivity;
import com.welnonex.VideoPlayerAct;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoCreatorTest {

    @Test
    public void unityStepsWriteTheVideoWithTheSongAndOpenThePlayer() throws Exception {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        PluginClass.StartFfmpeg(unity);
        // Where Unity leaves them: its capture in the app's folder, the theme's song in the song folder.
        File capture = TestMedia.video(new File(FileUtils.videoDir, "game_capturing_1.mp4"));
        // Theme number 58 names the song file and is also passed to both PluginClass steps.
        File song = TestMedia.song(new File(FileUtils.baseDirectory, ".TheamSongDir/song_58.mp3"), 1);

        PluginClass.ReadySongForVideo(unity, capture.getPath(), song.getPath(), "0", "58", "Video_1.mp4", "");
        PluginClass.FinalStep(unity, song.getPath(), "0", "58", "Video_1.mp4");
        File video = new File(FileUtils.videoDir, "Video_1.mp4");
        // The audio comes out as AAC even though the source song is mp3.
        assertEquals("mpeg4,video\naac,audio\n", TestMedia.streams(video));

        PluginClass.RefressGellary(unity, video.getPath());
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(video.getPath()));
        PluginClass.MyCreation(unity, "Video_1.mp4");
        // By this point the capture file has been removed.
        assertFalse(capture.exists());
        Intent next = shadowOf(unity).getNextStartedActivity();
        // create() alone is enough to read videoPath.
        VideoPlayerAct player = Robolectric.buildActivity(VideoPlayerAct.class, next).create().get();
        assertEquals(video.getPath(), player.videoPath);
    }
}
