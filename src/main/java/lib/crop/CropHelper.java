package lib.crop;

/**
 * The crop helper MyApplication.cropHelper holds. The app never makes one; the theme screen only
 * checks the field for null.
 */
public class CropHelper {
}
