/*
 * Mutable record without logic; its fields start false, 0 or null and are set directly by the
 * download code.
 */
package app.music.copy;

/**
 * In-memory state of one music download, kept in MusicManager.tracks by url.
 */
public class DownloadStatus {

    public String url;
    public boolean downloading;
    public boolean paused;
    public long size;
    public boolean completed;
    public float progress;
    public String fileName;
}
