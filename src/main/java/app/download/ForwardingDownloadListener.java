/*
 * Implements DownloadListener by passing each of its four events on unchanged to a nested
 * DownloadCallback, so a DownloadDispatcher can feed a callback of that type. Events that arrive
 * while the callback is null are dropped. setCallback changes the target for later events only.
 */
package app.download;

public class ForwardingDownloadListener implements DownloadListener {

    public DownloadCallback callback;

    @Override
    public void onProgressUpdate(int categoryId, String preferenceKey, float progress) {
        if (null != callback) {
            callback.onProgressUpdate(categoryId, preferenceKey, progress);
        }
    }

    @Override
    public void onStatusUpdate(int categoryId, String preferenceKey, String status) {
        if (null != callback) {
            callback.onStatusUpdate(categoryId, preferenceKey, status);
        }
    }

    public void setCallback(DownloadCallback downloadCallback) {
        this.callback = downloadCallback;
    }

    @Override
    public void onSuccess(String status) {
        if (null != callback) {
            callback.onSuccess(status);
        }
    }

    @Override
    public void onError(String errorMessage) {
        if (null != callback) {
            callback.onError(errorMessage);
        }

    }

    /**
     * Matches DownloadListener method for method, so a callback can be plugged in without
     * implementing the outer interface.
     */
    public interface DownloadCallback {
        void onProgressUpdate(int categoryId, String preferenceKey, float progress);
        void onStatusUpdate(int categoryId, String preferenceKey, String status);
        void onSuccess(String status);
        void onError(String errorMessage);
    }
}
