/*
 * Runs a foreground service whose worker thread checks a shared download queue once a second and
 * starts one queued item's downloader on each pass. onStartCommand posts an ongoing notification
 * and starts the thread only while it is still NEW, so repeated start commands reuse the one
 * thread. The thread reads and advances MusicManager's static queue and position. When the queue
 * is empty, the loop calls stopDownloading, which interrupts the thread, cancels the restart alarm
 * that onTaskRemoved schedules and stops the service. START_STICKY asks the system to recreate the
 * service after it is killed.
 */
package com.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;

import app.log.DebugLog;
import app.music.copy.DownloadItem;
import app.music.copy.DownloadManager;
import app.music.copy.MusicManager;

import com.welnonex.MainActivity;

public class FileDownloadService extends Service {

    /**
     * Loop flag for the worker thread; stopDownloading clears it, and so does any caught failure
     * inside the loop.
     */
    public boolean isRunning = true;
    /**
     * Created along with the service object, so its constructor runs before onCreate; a Thread can
     * be started only once, hence the NEW check in onStartCommand.
     */
    public DownloadThread downloadThread = new DownloadThread();

    /**
     * When the worker calls this itself, the interrupt only sets its flag and the loop ends at its
     * next isRunning check. When it is called from another thread while the worker sleeps, the
     * InterruptedException takes the catch path, which calls System.exit(0).
     */
    public void stopDownloading() {
        downloadThread.interrupt();
        isRunning = false;
        // The same service intent, package, request code and flag as onTaskRemoved's, so this is
        // the restart alarm's PendingIntent.
        Intent restartService = new Intent(getApplicationContext(),
                FileDownloadService.class);
        restartService.setPackage(getPackageName());
        PendingIntent pendingIntent = PendingIntent.getService(
                getApplicationContext(), 1, restartService,
                PendingIntent.FLAG_ONE_SHOT);
        // Cancelling both the PendingIntent and its alarm keeps a pending restart from relaunching
        // the service after it stops.
        pendingIntent.cancel();

        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        am.cancel(pendingIntent);
        stopSelf();
    }

    public class DownloadThread extends Thread {

        public DownloadThread() {
            // The new MusicManager object is discarded; the loop uses only MusicManager's static
            // fields.
            new MusicManager();
        }

        @Override
        public void run() {

            // A queue that has items but no new ones past queuePosition is polled again. Only an
            // empty queue resets the position and stops the service.
            while (isRunning) {
                DebugLog.debug("SER", "Running...");
                try {
                    // The sleep comes before the queue check, so each pass waits one second and at
                    // most one item starts per second.
                    Thread.sleep(1000);

                    if (MusicManager.downloadQueue != null) {
                        DebugLog.debug("MMM", "mAsynkList.size() = " + MusicManager.downloadQueue.size());
                        // queuePosition indexes the next item not yet started; with size 3 and
                        // position 1, item 1 starts and position becomes 2, and at position 3
                        // nothing starts until more items arrive.
                        if (MusicManager.downloadQueue.size() > MusicManager.queuePosition) {
                            DownloadItem dItem = MusicManager.downloadQueue.get(MusicManager.queuePosition);
                            MusicManager.queuePosition++;
                            // The downloader gets url, file name, path and size, with size turned
                            // into text, as one string array.
                            dItem.downloader.start(new String[]{dItem.url, dItem.fileName, dItem.path, dItem.size + ""});
                        } else if (MusicManager.downloadQueue.size() == 0) {
                            MusicManager.queuePosition = 0;
                            // This runs on the worker thread and clears isRunning, so the continue
                            // below ends the loop without another sleep.
                            stopDownloading();
                        }
                    }
                    // A normal pass skips the failure path below.
                    continue;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } catch (ExceptionInInitializerError e) {
                    e.printStackTrace();
                } catch (NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // any failure stops the loop and ends the process
                isRunning = false;
                System.exit(0);
            }
        }
    }


    /**
     * Service Handling
     */

    public Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, not bind to it.
        return null;
    }

    @Override
    public void onCreate() {
        DebugLog.debug("ddlj", "SERVICE");
        DebugLog.debug("gg11", "onCreate");
        context = this.getApplicationContext();
        // The DownloadManager is built with the application context and not stored.
        DownloadManager manager = new DownloadManager(context);
    }


    @Override
    public void onDestroy() {
        DebugLog.debug("gg11", "onDestroy");
        super.onDestroy();
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DebugLog.debug("gg11", "onStartCommand");
        Intent notificationIntent = new Intent(getApplicationContext(), MainActivity.class);
        // Tapping the notification opens MainActivity.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);

        Notification.Builder builder = new Notification.Builder(getApplicationContext());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 a foreground notification needs a channel.
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel("downloads", "Downloads", NotificationManager.IMPORTANCE_LOW));
            builder.setChannelId("downloads");
        }
        Notification notification = builder
                .setSmallIcon(android.R.drawable.ic_media_play)
                .setOngoing(true)
                .setContentTitle("Title")
                .setContentText("Text")
                .setContentIntent(pendingIntent).build();

        // A foreground notification's id must not be 0.
        startForeground(1, notification);
        if (downloadThread.getState() == Thread.State.NEW) {
            downloadThread.start();
        }
        return START_STICKY;
    }

    @SuppressLint("NewApi")
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        DebugLog.debug("gg11", "onTaskRemoved");
        Intent intent = new Intent(getApplicationContext(), FileDownloadService.class);
        intent.setPackage(getPackageName());
        // Schedules a fresh start of this service one second after the app's task is removed,
        // timed on the elapsed-realtime clock, which does not wake a sleeping device.
        PendingIntent service = PendingIntent.getService(getApplicationContext(), 1, intent, PendingIntent.FLAG_ONE_SHOT);
        ((AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE)).set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, service);
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public ComponentName startService(Intent service) {
        return super.startService(service);
    }

    @Override
    public boolean stopService(Intent name) {
        return super.stopService(name);
    }
}
