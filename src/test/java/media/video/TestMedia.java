/*
 * Makes small real media files by running ffmpeg from /usr/bin and reads their streams back with
 * ffprobe, so tests can check real encodes. ffmpeg() builds the command line and fails the test on
 * a non-zero exit, while video() and song() pick the lavfi source to render.
 */
package media.video;

import static org.junit.Assert.assertEquals;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tiny real media files made with Debian's ffmpeg at test time, and ffprobe's view of them.
 */
public class TestMedia {

    /**
     * Creates the parent folders first because ffmpeg does not; -y overwrites an existing file and
     * the output path always goes last.
     */
    public static File ffmpeg(File out, String... input) throws Exception {
        out.getParentFile().mkdirs();
        List<String> command = new ArrayList<>(Arrays.asList("/usr/bin/ffmpeg", "-v", "error", "-y"));
        command.addAll(Arrays.asList(input));
        command.add(out.getPath());
        // inheritIO puts ffmpeg's error output in the test log.
        assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        return out;
    }

    /** A 1 s, 64x48 mp4 with a picture only, like Unity's scene capture. */
    public static File video(File out) throws Exception {
        return ffmpeg(out, "-f", "lavfi", "-i", "testsrc=size=64x48:rate=10:duration=1", "-c:v", "mpeg4");
    }

    /** A tone of that many seconds, its format taken from the name (mp3 for a theme's song). */
    public static File song(File out, int seconds) throws Exception {
        // No codec is given, so ffmpeg chooses one from the extension of out.
        return ffmpeg(out, "-f", "lavfi", "-i", "sine=duration=" + seconds);
    }

    /** ffprobe's codec_type,codec_name of each stream, one line each. */
    public static String streams(File file) throws Exception {
        // csv=p=0 prints bare values, one stream per line, for example mpeg4,video.
        Process process = new ProcessBuilder("/usr/bin/ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,codec_name", "-of", "csv=p=0", file.getPath()).start();
        BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line).append('\n');
        }
        // The output is read to the end before waiting, so a full pipe cannot stall ffprobe.
        process.waitFor();
        return out.toString();
    }
}
