/*
 * Keeps the ffmpeg path and the files of the video being made in static fields, shared by calls
 * that must come in a fixed order. startFfmpeg sets the binary and the folders. prepareSong
 * records the capture and turns the song into AAC. finalStep muxes the two without re-encoding.
 * reset deletes both intermediate files. All ffmpeg work goes through runFfmpeg, which blocks the
 * calling thread until the process exits.
 */
package media.video;

import android.content.Context;

import app.ffmpeg.FfmpegPaths;
import app.log.DebugLog;
import app.model2.FileUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Puts the finished video together with ffmpeg from what Unity leaves in the app's folder: the
 * scene capture (a game_capturing* mp4) and the theme's song. Unity calls the steps through
 * PluginClass in this order: StartFfmpeg, ReadySongForVideo, FinalStep, then MyCreation, which
 * resets. The state is static, so there is one video in the making at a time.
 */
public class VideoCreator {

    /**
     * Set by startFfmpeg and used as the command name by every runFfmpeg call, so startFfmpeg must
     * run before the other steps.
     */
    private static String ffmpegPath;

    /**
     * The capture Unity saves, as handed to prepareSong; finalStep takes its picture from it.
     */
    private static String capturePath;

    /**
     * The song as prepareSong encoded it, hidden in the app's folder.
     */
    private static File songFile;

    /**
     * Finds the ffmpeg binary and makes the app's video folder. The theme browser calls it on each
     * start, so both are there before Unity records.
     */
    public static void startFfmpeg(Context context) {
        ffmpegPath = FfmpegPaths.getFfmpegPath(context);
        FileUtils.init(context, true);
    }

    /**
     * Keeps the path the capture is saved to and encodes the song at musicPath to AAC, so finalStep
     * only has to copy streams. Blocks until ffmpeg ends. status, themeId, videoName and imgThumb
     * are not needed for that.
     */
    public static void prepareSong(Context context, String pathToSave, String musicPath, String status, String themeId, String videoName, String imgThumb) {
        capturePath = pathToSave;
        // The leading dot hides the file on file systems that treat dot names as hidden. The fixed
        // name means each video's song replaces the last one.
        songFile = new File(FileUtils.baseDirectory, ".video_song.m4a");
        // -vn drops any picture (such as cover art), -c:a aac encodes the audio, and -y overwrites
        // the previous song file.
        runFfmpeg("-i", musicPath, "-vn", "-c:a", "aac", "-y", songFile.getPath());
    }

    /**
     * Writes videoName into the video folder: the capture's picture with the prepared song, cut to
     * the shorter of the two. Blocks until ffmpeg ends; the song is the one prepareSong readied.
     */
    public static void finalStep(Context context, String musicPath, String status, String themeId, String videoName) {
        File video = new File(FileUtils.videoDir, videoName);
        // Takes the first video stream of the capture and the first audio stream of the song. -c
        // copy avoids re-encoding, and -shortest ends the output with whichever stream runs out
        // first. Both capturePath and songFile come from prepareSong, so it must have run.
        runFfmpeg("-i", capturePath, "-i", songFile.getPath(), "-map", "0:v:0", "-map", "1:a:0", "-c", "copy", "-shortest", "-y", video.getPath());
    }

    /**
     * Deletes the capture and the prepared song of the finished video and forgets them.
     */
    public static void reset() {
        if (capturePath != null) {
            new File(capturePath).delete();
        }
        if (songFile != null) {
            songFile.delete();
        }
        // Cleared even if a delete failed, so a second reset does nothing.
        capturePath = null;
        songFile = null;
    }

    /**
     * Runs ffmpeg with the given arguments and waits for it. Its output is read while it runs, so
     * ffmpeg never blocks on a full pipe; a failure is only logged.
     */
    private static void runFfmpeg(String... args) {
        // For example, the arguments ("-i", "a.mp4") become [ffmpegPath, "-i", "a.mp4"].
        String[] command = new String[args.length + 1];
        command[0] = ffmpegPath;
        System.arraycopy(args, 0, command, 1, args.length);
        try {
            // Merging stderr into stdout lets the single reader drain all of ffmpeg's output;
            // ffmpeg writes its progress to stderr.
            Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                DebugLog.info("VideoCreator", line);
            }
            // waitFor returns ffmpeg's exit code, which is only logged; a non-zero code does not
            // stop the next step.
            DebugLog.debug("VideoCreator", "ffmpeg exit : " + process.waitFor());
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }
}
