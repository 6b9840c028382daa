/*
 * Mutable holder for one download's progress, message and flags.
 */
package app.download;

public class ProgressState {
    public float progress;
    public boolean downloading = false;
    public String message;
    public  boolean finished = false;
}
