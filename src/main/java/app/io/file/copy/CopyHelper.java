/*
 * Implements MusicManager.ProgressListener and passes each event on unchanged: progress goes to
 * forwardFloatToMainActivity and results to forwardStringToMainActivity. The single callback field
 * is the only state, and a later setCallback redirects every event that follows.
 */
package app.io.file.copy;

import app.music.copy.MusicManager;

/**
 * Relays music download progress and results to an optional CopyCallback, the way
 * app.download.ForwardingDownloadListener does for themes. With no callback set, events are
 * dropped without error.
 */
public class CopyHelper implements MusicManager.ProgressListener {

    public CopyCallback callback;

    /**
     * Replaces any earlier callback; passing null stops forwarding.
     */
    public void setCallback(CopyCallback copyCallback) {
        this.callback = copyCallback;
    }

    /**
     * id is the tab position and status the sound's url; progress runs from 0 to 100.
     */
    @Override
    public void onProgressUpdate(int id, String status, float progress) {
        if (null != callback) {
            callback.forwardFloatToMainActivity(id, status, progress);
        }
    }

    /**
     * extra is the path of the saved file.
     */
    @Override
    public void onCopyResult(int id, String status, String extra) {
        if (null != callback) {
            callback.forwardStringToMainActivity(id, status, extra);
        }
    }

    /**
     * Both methods receive the listener's id and status as tabPos and musicUrl, so the receiver
     * matches a row by these two values.
     */
    public interface CopyCallback {
        void forwardFloatToMainActivity(int tabPos, String musicUrl, float percent);
        void forwardStringToMainActivity(int tabPos, String musicUrl, String localPath);
    }
}
