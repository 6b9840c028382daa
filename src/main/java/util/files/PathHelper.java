/*
 * Builds the app's external-storage folder path and offers helpers to create folders and delete
 * them recursively.
 */
package util.files;

import android.os.Environment;

import java.io.File;

/**
 * The app's folder on external storage and its file helpers. getBasePath is the folder that holds
 * the app's working folders (e.g. CropTempImg/); getRootPath is the same folder, under which the
 * gallery leaves images out. Both end with a separator.
 */
public class PathHelper {

    public String getRootPath() {
        return Environment.getExternalStorageDirectory() + File.separator + "P9Videos" + File.separator;
    }

    public String getBasePath() {
        return getRootPath();
    }

    public void createDirectory(File dir) {
        // The result of mkdirs is ignored; it also returns false when the folder already exists.
        dir.mkdirs();
    }

    /** Deletes the folder with everything in it. */
    public void deleteDir(File dir) {
        // listFiles returns null for a plain file, so a file is just deleted. Children are deleted
        // before their folder because a non-empty folder cannot be deleted.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                deleteDir(file);
            }
        }
        dir.delete();
    }
}
