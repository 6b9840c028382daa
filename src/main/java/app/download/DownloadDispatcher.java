/*
 * Forwards progress, status, success and error events to one settable DownloadListener, and drops
 * each event while no listener is set. setListener replaces the previous listener, so each event
 * goes to whichever listener is set at call time.
 */
package app.download;

public class DownloadDispatcher {

    public DownloadListener listener;

    public void dispatchProgress(int categoryId, String preferenceKey, float progress) {
        if (null != listener) {
            listener.onProgressUpdate(categoryId, preferenceKey, progress);
        }
    }

    public void dispatchStatus(int categoryId, String preferenceKey, String status) {
        if (null != listener) {
            listener.onStatusUpdate(categoryId, preferenceKey, status);
        }
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void dispatchSuccess(String status) {
        if (null != listener) {
            listener.onSuccess(status);
        }
    }

    public void dispatchError(String error) {
        if (null != listener) {
            listener.onError(error);
        }
    }
}
