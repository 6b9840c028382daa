/*
 * Splits the joined pick paths and adds an uncropped entry to MyApplication.cropPaths for each
 * pick beyond the list's current length, then starts ImageEditActivityAfterCrop.
 */
package extra.image.edit.path;

import android.content.Context;
import android.content.Intent;

import app.album.ImageAlbum;
import com.torbetia.foldergallery.MyApplication;
import com.welnonex.ImageEditActivityAfterCrop;

import java.util.regex.Pattern;

/**
 * Hands the picked images on uncropped, for cut types that ask for no crop: like the crop screen
 * it adds to MyApplication.cropPaths the paths that have no entry there yet (the list runs
 * parallel to the picks), then opens the reorder screen.
 */
public class PathHelper {

    public void start(Context context, String joinedPaths) {
        // Pattern.quote makes the separator match literally, even if it contains regex characters.
        String[] paths = joinedPaths.split(Pattern.quote(MyApplication.pathSeparator));
        // For example, with 2 entries already in cropPaths and 5 picks, only paths[2] to paths[4]
        // are added.
        for (int i = MyApplication.cropPaths.size(); i < paths.length; i++) {
            MyApplication.cropPaths.add(new ImageAlbum(paths[i]));
        }
        context.startActivity(new Intent(context, ImageEditActivityAfterCrop.class));
    }
}
