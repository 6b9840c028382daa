/*
 * Returns a fixed absolute path and ignores the context, so every caller runs the same binary.
 */
package app.ffmpeg;

import android.content.Context;

/**
 * Where the ffmpeg binary is. The app ships none: it runs the ffmpeg of the host's system
 * (Debian's ffmpeg package).
 */
public class FfmpegPaths {

    public static String getFfmpegPath(Context context) {
        return "/usr/bin/ffmpeg";
    }
}
