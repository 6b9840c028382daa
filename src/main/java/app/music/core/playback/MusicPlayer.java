package app.music.core.playback;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * MediaPlayer for the song-trim preview. Until a song is prepared, play, pause and seekTo do
 * nothing and the position is 0, because the screen calls play() before its queued prepare runs.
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
    public void setDataSource(String path) {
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

    public void prepare() {
        try {
            player.prepare();
            prepared = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path of the loaded song, null before one is loaded.
     */
    public String getCurrentSong() {
        return currentSong;
    }

    public boolean isPlaying() {
        return prepared && player.isPlaying();
    }

    public void play() {
        if (prepared) {
            player.start();
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
        }
    }

    public long getCurrentPosition() {
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void seekTo(long position) {
        if (prepared) {
            player.seekTo((int) position);
        }
    }

    public void release() {
        prepared = false;
        player.release();
    }
}
