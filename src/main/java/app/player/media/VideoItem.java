/*
 * Plain data holder for one player row; the constructor sets all three public fields, and getKey
 * returns the id unchanged.
 */
package app.player.media;

/**
 * One video of the player's list: its file, its media-store id and its display name.
 */
public class VideoItem {

    public String path;
    public long id;
    public String displayName;

    public VideoItem(String path, long id, String displayName) {
        this.path = path;
        this.id = id;
        this.displayName = displayName;
    }

    /**
     * The media-store id, under which the playback position is kept.
     */
    public long getKey() {
        return id;
    }
}
