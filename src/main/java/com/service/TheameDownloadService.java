/*
 * Works through a shared download queue one job at a time on a single worker thread, then hands
 * control back to the main thread, which either restarts the thread or tears everything down. The
 * thread reads jobs by index from ThemeLoader's lists and advances loadCount itself, so the
 * screens only ever append to the lists. No job is removed until the whole queue is done.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;

import app.download.ProgressState;
import app.download.ThemeLoader;
import app.log.DebugLog;
import app.theme.ThemeCategory;

import com.torbetia.foldergallery.MyApplication;

/**
 * Runs the theme downloads queued by ThemeListFragment one after another on a worker thread, the
 * theme-side counterpart of FileDownloadService. ThemeLoader.categories holds the jobs,
 * ThemeLoader.themes their ProgressState at the same positions, and ThemeLoader.loadCount is the
 * position of the next job. A failed download ends the run (the screens' onTimeOut resets and
 * clears the queue). Once nothing is left to run, the queue is emptied, MyApplication.themeDownloadRunning
 * is cleared and the service stops.
 */
public class TheameDownloadService extends Service {

    public DownloadThread downloadThread;
    public Handler handler;

    public class DownloadThread extends Thread {

        @Override
        public void run() {
            boolean failed = false;
            // The loop ends at the first failed download, which leaves loadCount just past that
            // job, or when loadCount reaches the list size.
            while (!failed && ThemeLoader.loadCount < ThemeLoader.categories.size()) {
                ThemeCategory category = ThemeLoader.categories.get(ThemeLoader.loadCount);
                ProgressState state = ThemeLoader.themes.get(ThemeLoader.loadCount);
                // Advanced before the download starts, so loadCount already points to the next job
                // while this one runs.
                ThemeLoader.loadCount++;
                DebugLog.debug("SER", "Theme download " + state.message);
                failed = !category.downloader.download(category.categoryIndex, state);
            }
            // Posted after the download's own events, so the screens have handled them first.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    finishQueue();
                }
            });
        }
    }

    /**
     * Runs on the main thread, where the screens queue jobs, so a job queued after the thread's
     * last look still gets a thread of its own.
     */
    public void finishQueue() {
        downloadThread = null;
        // If more jobs are waiting, a new thread is started and the queue is kept; teardown
        // happens only once every job has been taken.
        if (ThemeLoader.loadCount < ThemeLoader.categories.size()) {
            startDownloadThread();
            return;
        }
        ThemeLoader.themes.clear();
        ThemeLoader.categories.clear();
        ThemeLoader.loadCount = 0;
        MyApplication.themeDownloadRunning = false;
        stopSelf();
    }

    /**
     * Jobs queued while the thread runs are picked up by its loop, so one thread at a time.
     */
    public void startDownloadThread() {
        if (downloadThread == null) {
            downloadThread = new DownloadThread();
            downloadThread.start();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startDownloadThread();
        // START_NOT_STICKY means that if the system kills the process, the service is not
        // recreated until something starts it again.
        return START_NOT_STICKY;
    }
}
