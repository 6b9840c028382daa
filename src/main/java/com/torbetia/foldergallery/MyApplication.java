/*
 * Holds process-wide state: static flags, activity references and crop paths shared across
 * screens, plus a per-instance catalogue of device images grouped by MediaStore bucket and the
 * user's current selection. onCreate stores the instance for getInstance, resets the static flags
 * and clears cropPaths. loadImagesFromMediaStore rebuilds bucketIds and imagesByBucket, and
 * clearCache empties the cache and selection before reloading. addImage and removeImageAt keep
 * each image's imageCount in step with its entries in selectedImages, and removeImageAt also drops
 * the crop path at the same index.
 */
package com.torbetia.foldergallery;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import app.album.ImageAlbum;
import app.log.DebugLog;
import app.model.ImageData;

import com.welnonex.AssetBundleLauncherActivity;
import com.welnonex.ImageSelectionActivity;
import com.welnonex.LoadMoreCatDataActivity;
import com.welnonex.MainActivity;
import com.bumptech.glide.request.target.ViewTarget;
import com.p9videos.photovideomaker.R;

import lib.crop.CropHelper;

import util.files.PathHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MyApplication extends MultiDexApplication {

    public static MainActivity mainActivity;
    public static AssetBundleLauncherActivity assetBundleLauncherActivity;
    public static ImageSelectionActivity imageSelectionActivity;
    public static LoadMoreCatDataActivity loadMoreCatDataActivity;
    /**
     * Index-aligned with selectedImages in removeImageAt, which removes the same position from
     * both lists.
     */
    public static ArrayList<ImageAlbum> cropPaths = new ArrayList<>();
    public static String selectedPath;
    public static String folderPath;
    public static Context appContext;
    public static boolean isEnabled = true;
    public static boolean isReady;
    public static boolean isRunning;
    public static boolean isAppReady;
    public static boolean isLoaded;
    public static boolean isSelectionMode;
    public static boolean themeDownloadRunning;
    public static boolean isMainTaskRunning;
    public static boolean isOrderChanged;
    public static String appUpdateAction = "com.p9videos.photovideomaker.custom_action_app_update";
    public static String appVersion = "11";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    public static MyApplication instance;
    public static boolean flagA;
    public static HashMap<String, String> settingsMap;
    /**
     * Maps a bucket id to its images in cursor order; it is null until the first load.
     */
    public HashMap<String, ArrayList<ImageData>> imagesByBucket;
    /**
     * Bucket ids without duplicates, in the order they are first seen.
     */
    public ArrayList<String> bucketIds;
    public ArrayList<String> cachedPaths = new ArrayList<>();
    public static CropHelper cropHelper;
    public final ArrayList<ImageData> selectedImages = new ArrayList<>();
    public static int counter;
    public static int pageCount;
    public String bucketId = "";
    public int maxItems = Integer.MAX_VALUE;
    public int minChangedPosition = Integer.MAX_VALUE;
    public boolean isCached;
    public static boolean isDebug;
    public static String pathSeparator = "?";

    public MyApplication() {
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public static void initDefaults() {

    }

    /**
     * A bucket with no entry gives a new empty list that is not stored, so adding to it leaves the
     * map unchanged. The map must already be loaded, since getImagesByBucket returns the field as
     * it is.
     */
    public ArrayList<ImageData> getImagesForBucket(String bucketId) {
        ArrayList<ImageData> imagesList = getImagesByBucket().get(bucketId);
        if (imagesList == null) {
            imagesList = new ArrayList<>();
        }
        return imagesList;
    }

    /**
     * The old map is dropped and the selection emptied before reload rebuilds both collections
     * from MediaStore on the calling thread.
     */
    public void clearCache() {
        cachedPaths.clear();
        imagesByBucket = null;
        getSelectedImages().clear();
        System.gc();
        reload();
    }

    /**
     * Each list ignores a position past its end. For example, with three selected images and two
     * crop paths, position 2 removes the selected image and lowers its imageCount but leaves
     * cropPaths unchanged.
     */
    public void removeImageAt(int position) {

        if (position < selectedImages.size()) {
            ImageData image = selectedImages.remove(position);
            image.imageCount--;
            DebugLog.error("@@_@@", "Size of Og : " + selectedImages.size());
        }

        if (MyApplication.cropPaths != null && MyApplication.cropPaths.size() > 0 && position < MyApplication.cropPaths.size()) {
            MyApplication.cropPaths.remove(position);
            DebugLog.error("@@_@@", "Size of mCropPathMap : " + MyApplication.cropPaths.size());
        }

    }

    /**
     * The same ImageData can be added more than once, and imageCount rises with each add.
     */
    public void addImage(ImageData image) {
        selectedImages.add(image);
        DebugLog.error("@@_@@","Size of Og : "+selectedImages.size());
        image.imageCount++;
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installs multidex support on the base context before onCreate runs, so classes from
        // secondary dex files can be loaded.
        MultiDex.install(this);
    }

    public HashMap<String, ArrayList<ImageData>> getImagesByBucket() {
        return imagesByBucket;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }

    public void loadImagesFromMediaStore() {


        bucketIds = new ArrayList<>();
        imagesByBucket = new HashMap<>();

        String pathOrig = MediaStore.Images.Media.DATA;
        String[] PROJECTION_BUCKET = {MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.Media._ID,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Images.ImageColumns.BUCKET_ID,
                MediaStore.Images.Media.DATE_TAKEN,
                MediaStore.Images.Media.DATA
        };

        // Rows are sorted by file path, descending.
        String BUCKET_ORDER_BY = pathOrig + " DESC";

        Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cur = getContentResolver().query(contentUri, PROJECTION_BUCKET,
                null, null, BUCKET_ORDER_BY);

        ImageData image = null;

        // With an empty result the loop is skipped and both collections stay empty, but the cursor
        // is still closed.
        if (cur.moveToFirst()) {
            String bucketName;
            String bucketId;
            int bucketNameColumn = cur.getColumnIndex(
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
            int bucketIdColumn = cur.getColumnIndex(
                    MediaStore.Images.ImageColumns.BUCKET_ID);
            PathHelper pathHelper= new PathHelper();
            String rootPath = pathHelper.getRootPath();
            do {
                image = new ImageData();
                image.path =cur.getString(cur.getColumnIndex(MediaStore.Images.Media.DATA));
                // skip GIFs and images stored under the app's own folder
                if (!image.path.endsWith(".gif")) {
                    if(image.path.startsWith(rootPath)){
                        // Inside a do-while, continue jumps to the moveToNext condition, so only
                        // this row is skipped.
                        continue;
                    }
                    bucketName = cur.getString(bucketNameColumn);
                    bucketId = cur.getString(bucketIdColumn);
                    // the first bucket listed is the one shown first
                    if (bucketIds.isEmpty()) {
                        setBucketId(bucketId);
                    }
                    if (!bucketIds.contains(bucketId)) {
                        bucketIds.add(bucketId);
                    }

                    // The list is created the first time a bucket appears and is put back after
                    // each row. For example, rows in buckets X, Y, X give bucketIds [X, Y], and
                    // X's list holds two images in row order.
                    ArrayList<ImageData> bucketImages = imagesByBucket.get(bucketId);
                    if (bucketImages == null) {
                        bucketImages = new ArrayList<>();
                    }
                    // The folder name comes from the bucket's display name.
                    image.folderName = bucketName;
                    bucketImages.add(image);
                    imagesByBucket.put(bucketId, bucketImages);
                }
            } while (cur.moveToNext());
        }
        cur.close();
    }

    public String getBucketId() {
        return bucketId;
    }

    public ArrayList<ImageData> getSelectedImages() {
        return selectedImages;
    }

    public void reload() {
        loadImagesFromMediaStore();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Stored first, so getInstance works for anything the rest of startup triggers.
        instance = MyApplication.this;
        isReady = false;
        isRunning = false;
        isSelectionMode = false;
        folderPath = "";
        isAppReady = true;
        settingsMap = new HashMap<>();
        // Glide keeps its request under this view id, which leaves each view's plain tag free for
        // other use.
        ViewTarget.setTagId(R.id.glide_tag);
        appContext = getApplicationContext();
        // Each process starts with no crop paths.
        cropPaths.clear();
        MyApplication.initDefaults();
    }
}
