/*
 * Two static helpers that poll and stop an external process without blocking, so callers can check
 * completion in a loop.
 */
package app.ffmpeg;

/**
 * Helpers for a running ffmpeg process.
 */
public class ProcessUtil {

    /**
     * exitValue() throws while the process still runs, so that is what tells the two apart.
     */
    public static boolean isProcessCompleted(Process process) {
        try {
            // The return value is discarded; only whether the call throws matters.
            process.exitValue();
            return true;
        } catch (IllegalThreadStateException e) {
            return false;
        }
    }

    /**
     * Accepts null, for a process that never started.
     */
    public static void destroyProcess(Process process) {
        if (process != null) {
            process.destroy();
        }
    }
}
