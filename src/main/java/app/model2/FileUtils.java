/*
 * Static holder of the app folder, set by init from PathHelper's base path; both fields stay null
 * until init runs, so init must be called before either is read.
 */
package app.model2;

import android.content.Context;

import util.files.PathHelper;

import java.io.File;

/**
 * The app's folder on external storage, where Unity saves its scene captures and the finished
 * videos are written. videoDir and baseDirectory are that one folder under the two names the
 * screens use, so the list and the player count the same files.
 */
public class FileUtils {

    public static File baseDirectory;
    public static File videoDir;

    /**
     * Points both names at the folder; with create, the folder is made if it is missing.
     */
    public static void init(Context context, boolean create) {
        baseDirectory = new File(new PathHelper().getBasePath());
        videoDir = baseDirectory;
        if (create) {
            // The mkdirs result is ignored; it also creates any missing parent folders.
            baseDirectory.mkdirs();
        }
    }

    public static void deleteFile(File file) {
        file.delete();
    }
}
