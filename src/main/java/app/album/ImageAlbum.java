/*
 * Holds the file path of one image passed on after selection; the public field and getPath return
 * the same value.
 */
package app.album;

/**
 * One image handed on after selection: the crop written by the crop screen, or the picked image
 * itself when no crop is asked for. MyApplication.cropPaths keeps these in the order of
 * MyApplication.selectedImages.
 */
public class ImageAlbum {

    public String path;

    public ImageAlbum(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
