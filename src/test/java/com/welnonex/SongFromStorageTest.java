/*
 * Robolectric tests that drive picking a song from device storage, from the Unity launch chain
 * through to the cut file reaching Unity. UnityPlayerActivity leads to MainActivity, whose storage
 * button starts SelectSongFrmSdcardActivity for a result. That screen lists songs from the
 * registered media-store provider, filters them by search, previews them with a MediaPlayer and
 * trims them with the PlayMusicControllerView bar, then returns a Song under "AUDIO_RES".
 * MainActivity cuts that range with ffmpeg into a temp mp3 and posts its path to
 * UnityPlayer.messages. setUp clears that list and the adapter's static selection, because both
 * outlive a single test.
 */
package com.welnonex;

import static media.video.TestMedia.song;
import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.Song;
import app.music.data.SongRepository;
import app.music.ui2.SongListAdapter;

import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.p9videos.photovideomaker.R;
import com.unity3d.player.UnityPlayer;
import com.view.PlayMusicControllerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** MainActivity's btn_from_storage, the song list, the trim bar and the ffmpeg cut. */
@RunWith(RobolectricTestRunner.class)
public class SongFromStorageTest {

    /**
     * Kept in a field so tearDown can destroy whichever picker a test built; tests that never
     * build one leave it null.
     */
    private ActivityController<SelectSongFrmSdcardActivity> picker;

    @Before
    public void setUp() throws Exception {
        // UnityPlayer.messages and the adapter's selection fields are static, so a previous test's
        // values would leak in without this reset.
        UnityPlayer.messages.clear();
        SongListAdapter.firstItemSelected = false;
        SongListAdapter.selectedId = 0;
        // Registers the provider under its authority so SongRepository's queries in the picker
        // resolve against it.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // Every file reports 6000 ms to ShadowMediaPlayer, so the trim bar's range runs from 0 to
        // 6000 and the drags below stay inside it.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(6000, 0));
        // The second argument shows up as the row's time: 3 gives the "00:03" checked in the first
        // test.
        song(new File(Environment.getExternalStorageDirectory(), "Music/Alpha.mp3"), 3);
        song(new File(Environment.getExternalStorageDirectory(), "Download/Beta Song.mp3"), 6);
        // Not listed: the trim copies the stream into an mp3.
        song(new File(Environment.getExternalStorageDirectory(), "Music/Gamma.m4a"), 1);
    }

    @After
    public void tearDown() {
        // Null in the tests that build MainActivity alone.
        if (picker != null) {
            picker.destroy();
        }
    }

    @Test
    public void aTrimmedSongIsCutWithFfmpegAndSentToUnity() throws Exception {
        UnityPlayerActivity unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // LuanchSound starts MainActivity from the Unity activity; the started intent is replayed
        // to build it, so MainActivity sees the same extras it would get at run time.
        PluginClass.LuanchSound(unity);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(unity).getNextStartedActivity()).setup().get();
        main.findViewById(R.id.btn_from_storage).performClick();
        // The request is kept so the picker's result can be handed back against the same intent.
        Intent request = shadowOf(main).getNextStartedActivity();
        picker = Robolectric.buildActivity(SelectSongFrmSdcardActivity.class, request).setup();
        SelectSongFrmSdcardActivity screen = picker.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        // The list fills asynchronously; two rows means Gamma.m4a was left out.
        waitFor(() -> list.getChildCount() == 2);
        assertEquals("Alpha", text(list.getChildAt(0), R.id.txt_music_name));
        assertEquals("00:03", text(list.getChildAt(0), R.id.txt_music_time));
        // A row spans the list, so a tap anywhere on it selects the song.
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, list.getChildAt(0).getLayoutParams().width);

        screen.findViewById(R.id.flSearch).performClick();
        // The query is upper case but still matches "Beta Song", so the filter ignores case;
        // passing false filters as typed, without a submit.
        screen.searchView.setQuery("SONG", false);
        waitFor(() -> list.getChildCount() == 1 && text(list.getChildAt(0), R.id.txt_music_name).equals("Beta Song"));
        View done = screen.findViewById(R.id.btn_confirm);
        // While the search view is open, the confirm button must still lie within its parent's
        // width.
        assertTrue(done.getRight() <= ((View) done.getParent()).getWidth());
        screen.searchView.setQuery("", false);
        // Clearing the query brings both rows back, so index 1 below is Beta Song again.
        waitFor(() -> list.getChildCount() == 2);
        list.getChildAt(1).performClick();
        // A row tap both sets the label and starts the preview.
        waitFor(() -> screen.mediaPlayer.isPlaying() && screen.musicLabel.getText().toString().equals("Beta Song"));
        // The play button toggles: the first press pauses and the second resumes.
        screen.findViewById(R.id.btn_play_music).performClick();
        assertFalse(screen.mediaPlayer.isPlaying());
        screen.findViewById(R.id.btn_play_music).performClick();
        assertTrue(screen.mediaPlayer.isPlaying());

        PlayMusicControllerView bar = screen.findViewById(R.id.music_controller_view);
        // The end mark starts at the bar's end, 6000, and is dragged to 4700; the start mark is
        // then dragged from 0 to 1500.
        drag(bar, bar.endTime, 4700);
        drag(bar, 0, 1500);
        // The 50 ms tolerance absorbs rounding between time and pixel positions in timeToX.
        assertEquals(1500, bar.startTime, 50);
        assertEquals(4700, bar.endTime, 50);
        screen.findViewById(R.id.btn_confirm).performClick();
        Intent result = shadowOf(screen).getResultIntent();
        Song song = result.getParcelableExtra("AUDIO_RES");
        assertEquals(bar.startTime, song.getStartTime());
        assertEquals(bar.endTime, song.getEndTime());
        // The result still names the source file; no cut happens until MainActivity gets the
        // result.
        assertTrue(song.getPath().endsWith("Download/Beta Song.mp3"));

        // MainActivity runs the cut off the main thread, so the test polls until Unity has been
        // sent a message.
        shadowOf(main).receiveResult(request, shadowOf(screen).getResultCode(), result);
        waitFor(() -> !UnityPlayer.messages.isEmpty());
        // 1500 ms becomes 00:00:01 and the 3200 ms span becomes 00:00:03, so about 3 s of Beta
        // Song's 6 should come out.
        File out = new File(Environment.getExternalStorageDirectory(), "DemoVideos/ffpTempAud/temp.mp3");
        assertArrayEquals(new String[]{"SelectMusic", "GetSelectedMusicPath", out.getAbsolutePath()}, UnityPlayer.messages.get(0));
        // -ss and -t are whole seconds: from 00:00:01 for 00:00:03.
        assertEquals(3.0, seconds(out), 0.1);
        // After a successful send MainActivity closes itself.
        assertTrue(main.isFinishing());
    }

    @Test
    public void aSongPickedWithThePickerIsSelected() {
        // Built with no intent, as though opened directly.
        picker = Robolectric.buildActivity(SelectSongFrmSdcardActivity.class).setup();
        SelectSongFrmSdcardActivity screen = picker.get();
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        waitFor(() -> list.getChildCount() == 2);
        // The repository's second song is Beta Song, the same order the list shows.
        Song beta = new SongRepository(screen).getSongs().get(1);
        // Clearing the selection makes the screen fall back to the system content picker.
        screen.songAdapter.listener.onSelectionCleared();
        Intent request = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, request.getAction());
        // The picked item is a media-store content URI built from Beta's id, which the screen must
        // resolve back to the song.
        shadowOf(screen).receiveResult(request, Activity.RESULT_OK,
                new Intent().setData(ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, beta.getId())));
        waitFor(() -> screen.musicLabel.getText().toString().equals("Beta Song"));
        screen.findViewById(R.id.btn_confirm).performClick();
        assertEquals(beta.getPath(), ((Song) shadowOf(screen).getResultIntent().getParcelableExtra("AUDIO_RES")).getPath());
    }

    @Test
    public void aCutThatFfmpegFailsIsNotSentToUnity() throws Exception {
        File broken = new File(Environment.getExternalStorageDirectory(), "Music/Broken.mp3");
        // Text bytes under an mp3 name, so ffmpeg cannot decode the input.
        Files.write(broken.toPath(), "not audio".getBytes());
        Song song = new Song(9, "Broken", broken.getAbsolutePath(), 6000);
        // Setting an end time gives the cut a range to work on.
        song.setEndTime(3000);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btn_from_storage).performClick();
        // The result goes straight to MainActivity without any picker screen.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), 1, new Intent().putExtra("AUDIO_RES", song));
        waitFor(() -> "Could not cut the song".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(UnityPlayer.messages.isEmpty());
        // A failed cut shows a toast, sends nothing to Unity and leaves MainActivity open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void formatDurationGivesHoursMinutesAndSecondsForFfmpeg() {
        // Built without setup, since formatDuration needs no lifecycle.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // 3700000 ms is 3700 s, which is 1 h, 1 min and 40 s, giving "01:01:40".
        assertEquals("01:01:40", main.formatDuration(3700000));
    }

    /** Presses the bar at the mark's time and lets go at the target time. */
    private static void drag(PlayMusicControllerView bar, long from, long to) {
        long now = SystemClock.uptimeMillis();
        // All three events share one timestamp; pressing at the mark's x grabs it, the move
        // carries it to the target x, and the release drops it there.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.timeToX(from), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, bar.timeToX(to), 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bar.timeToX(to), 10, 0));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static double seconds(File mp3) throws Exception {
        // Needs ffprobe at /usr/bin; the options print only the bare duration in seconds, so empty
        // output fails in parseDouble.
        Process p = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "default=noprint_wrappers=1:nokey=1", mp3.getAbsolutePath()).start();
        return Double.parseDouble(new String(p.getInputStream().readAllBytes()).trim());
    }
}
