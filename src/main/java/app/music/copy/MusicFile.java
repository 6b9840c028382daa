/*
 * Plain row model for a music list; its flags and progress are set directly by the code that
 * builds and updates the rows.
 */
package app.music.copy;

/**
 * One row of a music tab: a server sound (url, size, download state) or a file already on the
 * device (name and path only, available offline).
 */
public class MusicFile {

    public String name;
    public String path;
    public String url;
    public boolean downloading;
    public boolean availableOffline;
    public boolean paused;
    public long size;
    public float downloadProgress;

    public String getPath() {
        return path;
    }

    /**
     * The name already carries the ".mp3" extension, so it is also the file name in the tab's
     * folder.
     */
    public String getFileName() {
        return name;
    }
}
