/*
 * Reads the picks and the crop size from the intent, then crops on a worker thread. The thread
 * updates the progress text through runOnUiThread and collects the new crops in a local list. The
 * list is added to MyApplication.cropPaths only on the UI thread, just before the activity starts
 * ImageEditActivityAfterCrop and finishes. Each crop is made in cropImage: it turns the image
 * upright, takes a centred window with the crop's aspect ratio, scales it and writes it out.
 */
package io.togoto.imagezoomcrop.demo;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.exifinterface.media.ExifInterface;

import app.album.ImageAlbum;
import com.torbetia.foldergallery.MyApplication;
import com.p9videos.photovideomaker.R;
import com.welnonex.ImageEditActivityAfterCrop;

import util.files.PathHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Pattern;

/**
 * Crops the picked images: "path" holds their paths joined with MyApplication.pathSeparator, "hw"
 * the crop size as {height, width}. Each image is cut around its centre to the crop's shape,
 * scaled to width x height and written as JPEG under the app's CropTempImg folder. The crops are
 * added to MyApplication.cropPaths, which runs parallel to the picks, so images that have an entry
 * there already are not cropped again. Then the reorder screen opens.
 */
public class MyImageCropActivity extends AppCompatActivity {

    public TextView progressText;
    public String[] paths;
    public int cropHeight;
    public int cropWidth;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_image_crop);
        this.progressText = (TextView) findViewById(R.id.tvCropProgress);
        this.paths = getIntent().getStringExtra("path").split(Pattern.quote(MyApplication.pathSeparator));
        int[] hw = getIntent().getIntArrayExtra("hw");
        // The array's order is height first, then width.
        this.cropHeight = hw[0];
        this.cropWidth = hw[1];
        // Cropping runs off the UI thread; the crops are handed on from the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageAlbum> crops = new ArrayList<>();
                PathHelper pathHelper = new PathHelper();
                String folder = pathHelper.getBasePath() + "CropTempImg" + File.separator;
                pathHelper.createDirectory(new File(folder));
                try {
                    // Starts at the number of crops that already exist, so on a return to this
                    // screen only the newer picks are cropped.
                    for (int i = MyApplication.cropPaths.size(); i < paths.length; i++) {
                        // Final so the UI-thread runnable can capture it; the count is shown
                        // 1-based, as in "Cropping 3/5".
                        final String text = "Cropping " + (i + 1) + "/" + paths.length;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                progressText.setText(text);
                            }
                        });
                        // The time and the index together keep file names distinct within a run
                        // and across runs.
                        String cropPath = folder + "crop_" + System.currentTimeMillis() + "_" + i + ".jpg";
                        cropImage(paths[i], cropPath);
                        crops.add(new ImageAlbum(cropPath));
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Added on the UI thread, where the next screen will read the list.
                        MyApplication.cropPaths.addAll(crops);
                        startActivity(new Intent(MyImageCropActivity.this, ImageEditActivityAfterCrop.class));
                        // Finishing keeps Back from returning to this progress screen.
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Takes the largest part around the centre that has the crop's width:height ratio and scales it
     * to cropWidth x cropHeight.
     */
    public void cropImage(String imagePath, String cropPath) throws IOException {
        Bitmap source = BitmapFactory.decodeFile(imagePath);
        // Turned upright by the photo's EXIF orientation first, as the picker's grid shows it.
        Matrix upright = new Matrix();
        // getRotationDegrees gives 0, 90, 180 or 270, so a camera photo stored sideways is turned
        // before its shape is measured.
        upright.postRotate(new ExifInterface(imagePath).getRotationDegrees());
        source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), upright, true);
        int width = source.getWidth();
        int height = source.getHeight();
        // Compares the two aspect ratios without division by cross-multiplying. For example, a
        // 4000x3000 source with a 1080 wide by 1920 high crop gives 4000*1920 > 3000*1080, so the
        // width becomes 3000*1080/1920 = 1687 and the window starts at x = (4000-1687)/2 = 1156, y
        // = 0.
        if (width * cropHeight > height * cropWidth) {
            width = height * cropWidth / cropHeight;
        } else {
            height = width * cropHeight / cropWidth;
        }
        Bitmap part = Bitmap.createBitmap(source, (source.getWidth() - width) / 2, (source.getHeight() - height) / 2, width, height);
        Bitmap crop = Bitmap.createScaledBitmap(part, cropWidth, cropHeight, true);
        FileOutputStream out = new FileOutputStream(cropPath);
        // JPEG quality 90 out of 100.
        crop.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
    }
}
