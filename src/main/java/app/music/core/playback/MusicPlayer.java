/*
 * Wraps one MediaPlayer behind a prepared flag. setDataSource resets the player and loads a path,
 * prepare readies it synchronously, and only after that do play, seekTo and getCurrentPosition
 * reach the player. Every method is synchronized on this object, so the flag and the player always
 * change together. After release the instance stays unprepared, and its MediaPlayer is never
 * recreated.
 */
package app.music.core.playback;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer for the song-trim preview. Until a song is prepared, play, pause and seekTo do
 * nothing and the position is 0, because the screen calls play() before its queued prepare runs.
 * The screen's updater threads call it too, so each call holds the lock and a released player
 * answers as an unprepared one.
 */
public class MusicPlayer {

    public MediaPlayer player;
    public String currentSong;
    public boolean prepared;

    public MusicPlayer(Context context) {
        player = new MediaPlayer();
    }

    /**
     * Drops the previous song; a file that cannot be opened leaves no song loaded.
     */
    public synchronized void setDataSource(String path) {
        // The flag is cleared before reset, so a failed load leaves the object unprepared.
        prepared = false;
        currentSong = null;
        player.reset();
        try {
            player.setDataSource(path);
            currentSong = path;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public synchronized void prepare() {
        try {
            // This prepare blocks the calling thread, and holds the lock, until the file is ready;
            // a failure leaves prepared false.
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path of the loaded song, null before one is loaded.
     */
    public synchronized String getCurrentSong() {
        return currentSong;
    }

    public synchronized boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public synchronized void play() {
        if (prepared) {
            player.start();
        }
    }

    public synchronized void pause() {
        // Goes through isPlaying, so pausing a song that is loaded but not playing does nothing.
        if (isPlaying()) {
            player.pause();
        }
    }

    public synchronized long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public synchronized void seekTo(long position) {
        if (prepared) {
            // The long is narrowed to int milliseconds, which covers about 24 days.
            player.seekTo((int) position);
        }
    }

    public synchronized void release() {
        prepared = false;
        player.release();
    }
}
