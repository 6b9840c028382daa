/*
 * Holds one image's path together with a folder name and an image count that starts at zero.
 */
package app.model;

import android.text.TextUtils;

public class ImageData {
    public String path;
    public String folderName;
    public int imageCount;

    public ImageData() {
        imageCount = 0;
    }

    public String getPath() {
        return path;
    }

    @Override
    public String toString() {

        // A null or empty path falls back to Object's default class-name-and-hash form.
        if(!TextUtils.isEmpty(path)){

            return "ImageData { " +
                    "imagePath=" + path +
                    ","+"folderName=" + folderName +
                    ","+"imageCount=" + imageCount + " }";
        }else{
            return super.toString();
        }
    }
}
