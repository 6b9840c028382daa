/*
 * Callbacks for progress and status per category and preference key, plus final success or error
 * text.
 */
package app.download;

public interface DownloadListener {
    void onProgressUpdate(int categoryId, String preferenceKey, float progress);
    void onStatusUpdate(int categoryId, String preferenceKey, String status);
    void onSuccess(String status);
    void onError(String errorMessage);
}
