/*
 * Drives the image picking flow under Robolectric the way Unity calls it: setUp writes four real
 * image files into two folders and registers MediaStoreProvider so the gallery can list them, then
 * each test calls PluginClass, opens each started screen from the intent it recorded, and taps or
 * drags rows in its RecyclerViews. Results are read back from the static MyApplication.cropPaths
 * list and from the last entry of the static UnityPlayer.messages list. setUp clears the messages
 * and calls ClearSelectedImages before every test. open() only works once the previous step has
 * started an activity, so the tests take each screen in the order the app starts them.
 */
package com.welnonex;

import static testutil.Waiting.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.RecyclerView;

import app.album.ImageAlbum;
import app.model.ImageData;

import com.fenveren.PluginClass;
import com.mediastore.MediaStoreProvider;
import com.p9videos.photovideomaker.R;
import com.torbetia.foldergallery.MyApplication;
import com.unity3d.player.UnityPlayer;

import io.togoto.imagezoomcrop.demo.MyImageCropActivity;

import util.files.PathHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Picking and cropping images, then reordering them, driven as Unity drives them. */
@RunWith(RobolectricTestRunner.class)
public class ImagePickTest {

    /**
     * Its shadow records every activity start; open() and the waits before it read the next
     * started intent from here.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root for all files image() writes; crop output is expected under storage +
     * "/P9Videos/CropTempImg/".
     */
    private final File storage = Environment.getExternalStorageDirectory();
    /** The activity Unity's calls come with. */
    private Activity unity;

    @Before
    public void setUp() throws Exception {
        // Registered under its authority so media queries made while the gallery loads reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStoreProvider.AUTHORITY);
        // Only a.jpg gets black bands, 120 px wide at its left and right, so the crop checks can
        // tell which part of it was kept.
        image("DCIM/Camera/a.jpg", 800, 600, Color.RED, 120);
        image("DCIM/Camera/b.jpg", 600, 800, Color.GREEN, 0);
        image("Pictures/Trips/c.png", 400, 400, Color.BLUE, 0);
        image("Pictures/Trips/d.png", 300, 900, Color.YELLOW, 0);
        UnityPlayer.messages.clear();
        // A plain activity is enough as Unity's caller, because the started screens are read from
        // the application's shadow and not from this activity.
        unity = Robolectric.buildActivity(Activity.class).setup().get();
        PluginClass.ClearSelectedImages();
    }

    @Test
    public void pickCropAndSendTheCrops() throws Exception {
        // 3 is the pick limit shown as "x/3" in the counter; the crops come out 520 wide and 640
        // high, so 640 is taken as the height and 520 as the width.
        PluginClass.CallGellary(unity, 3, 640, 520, 0);
        // open() asserts that the next started intent is for ImageSelectionActivity and builds the
        // screen from that intent, so its extras are kept.
        ImageSelectionActivity screen = open(ImageSelectionActivity.class);
        // The grid adapter is set only once the gallery has loaded, which can happen after setup
        // returns.
        waitFor(() -> screen.imageGridAdapter != null);
        // Folders newest path first: Pictures/Trips (d, c), then DCIM/Camera (b, a).
        assertEquals(2, screen.albumRecycler.getAdapter().getItemCount());
        // The first folder, Pictures/Trips, holds c and d, so its grid shows 2 images.
        assertEquals(2, screen.imageGridAdapter.getItemCount());
        tap(screen.imageRecycler, 0);
        tap(screen.imageRecycler, 1);
        assertEquals("2/3 Image selected", screen.counterText.getText().toString());
        // Album row 1 switches the grid to DCIM/Camera, whose first image is the newer b.
        tap(screen.albumRecycler, 1);
        assertTrue(screen.imageGridAdapter.getImages().get(0).getPath().endsWith("DCIM/Camera/b.jpg"));
        tap(screen.imageRecycler, 0);
        assertEquals("3/3 Image selected", screen.counterText.getText().toString());

        // With picks inside the limit and the cropping arguments above, Done starts the crop
        // screen.
        screen.btnDone.performClick();
        MyImageCropActivity crop = open(MyImageCropActivity.class);
        // Cropping runs in the background, so the wait ends only once the crop screen has started
        // the reorder screen.
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        ImageEditActivityAfterCrop reorder = open(ImageEditActivityAfterCrop.class);
        assertTrue(crop.isFinishing());
        assertEquals(3, MyApplication.cropPaths.size());
        for (ImageAlbum album : MyApplication.cropPaths) {
            // Each crop is written under the app's CropTempImg folder and scaled to exactly
            // 520x640, whatever size the source had.
            assertTrue(album.getPath().startsWith(storage + "/P9Videos/CropTempImg/"));
            assertSize(album.getPath(), 520, 640);
        }

        // Done on the reorder screen without any drag sends the crops in the order they were made.
        done(reorder);
        // Unity gets the object "SelectImage", the method "GetSelectedImgPath" and the crop paths
        // joined by "?", e.g. "p1?p2?p3".
        assertEquals(Arrays.asList("SelectImage", "GetSelectedImgPath", joinedCrops()), last());
        // Finishing the flow also closes the picking screen that started it.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void swipeImagesSendsTheNewOrder() throws Exception {
        // Three small files in the crop folder go into cropPaths in the order a, b, c, as if they
        // had already been cropped.
        List<String> paths = new ArrayList<>();
        for (String name : new String[]{"a", "b", "c"}) {
            paths.add(image("P9Videos/CropTempImg/" + name + ".jpg", 52, 64, Color.GRAY, 0));
            MyApplication.cropPaths.add(new ImageAlbum(paths.get(paths.size() - 1)));
        }
        PluginClass.SwipeImages(unity);
        ImageEditActivityAfterCrop reorder = open(ImageEditActivityAfterCrop.class);
        // drag() reads the views of both rows, so every row must be bound first.
        waitFor(() -> reorder.recyclerView.findViewHolderForAdapterPosition(2) != null);
        // Dropping row 0 onto row 2 moves a to the end: a, b, c becomes b, c, a, which the message
        // below checks.
        drag(reorder.recyclerView, 0, 2);
        done(reorder);
        assertEquals(Arrays.asList("SelectMusic", "SeletedEditImages", paths.get(1) + "?" + paths.get(2) + "?" + paths.get(0)), last());

        // A second reorder screen, left with back instead of Done, sends "GetNullReImageSelect"
        // with an empty string in place of any paths.
        PluginClass.SwipeImages(unity);
        open(ImageEditActivityAfterCrop.class).onBackPressed();
        assertEquals(Arrays.asList("SelectMusic", "GetNullReImageSelect", ""), last());
    }

    @Test
    public void withNoImagesTheScreenOpenedFromPreviewTakesThePanelAndAPause() {
        // Deleting all four files leaves the gallery with nothing to list.
        for (String path : new String[]{"DCIM/Camera/a.jpg", "DCIM/Camera/b.jpg", "Pictures/Trips/c.png", "Pictures/Trips/d.png"}) {
            new File(storage, path).delete();
        }
        PluginClass.ClearSelectedImages();
        // Built directly with extra_from_preview set, not through PluginClass, since this is the
        // path taken when the screen is opened from the preview.
        ActivityController<ImageSelectionActivity> screen = Robolectric.buildActivity(ImageSelectionActivity.class,
                new Intent(app, ImageSelectionActivity.class).putExtra("extra_from_preview", true)).setup();
        waitFor(() -> "No Images Found!".equals(ShadowToast.getTextOfLatestToast()));
        // The panel callbacks are called by hand with the screen's own slidingPanel; together with
        // the pause and resume they must neither throw nor close the empty screen.
        screen.get().onPanelExpanded(screen.get().slidingPanel);
        screen.get().onPanelCollapsed(screen.get().slidingPanel);
        screen.pause().resume();
        assertFalse(screen.get().isFinishing());
    }

    /** The limit, the panel's removal, an empty Done and back on the picking screen. */
    @Test
    public void pickingScreenKeepsToTheLimit() throws Exception {
        PluginClass.CallGellary(unity, 3, 640, 520, 0);
        ImageSelectionActivity screen = open(ImageSelectionActivity.class);
        waitFor(() -> screen.imageGridAdapter != null);
        // Done with no pick only shows a toast.
        screen.btnDone.performClick();
        assertEquals("Please Select Image!", ShadowToast.getTextOfLatestToast());
        // Picks d and c in Trips, then b and a in Camera: four picks against a limit of 3, and the
        // counter still shows them all as "4/3".
        tap(screen.imageRecycler, 0);
        tap(screen.imageRecycler, 1);
        tap(screen.albumRecycler, 1);
        tap(screen.imageRecycler, 0);
        tap(screen.imageRecycler, 1);
        assertEquals("4/3 Image selected", screen.counterText.getText().toString());
        screen.btnDone.performClick();
        // Over the limit, Done starts nothing and asks for 4 - 3 = 1 removal.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Please Remove 1 Images", ShadowToast.getTextOfLatestToast());

        // Removing the second pick in the panel drops it from the picks and the count.
        ImageData second = screen.app.getSelectedImages().get(1);
        // The extra id makes tap() click the ivRemove button inside row 1 of the selected-images
        // panel instead of the row itself.
        tap(screen.selectedRecycler, 1, R.id.ivRemove);
        assertEquals("3/3 Image selected", screen.counterText.getText().toString());
        assertTrue(!screen.app.getSelectedImages().contains(second) && second.imageCount == 0);
        // A second tap in the grid drops a pick as well.
        tap(screen.imageRecycler, 1);
        assertEquals("2/3 Image selected", screen.counterText.getText().toString());

        screen.onBackPressed();
        // Back on the picking screen sends "GetnullImgPath" with an empty string.
        assertEquals(Arrays.asList("SelectImage", "GetnullImgPath", ""), last());
    }

    /** Picks and crops stay parallel: a removal drops both, and only picks without a crop are cropped. */
    @Test
    public void cropsFollowThePicks() throws Exception {
        MyApplication application = MyApplication.getInstance();
        // Buckets come newest path first, so images holds d, c from Trips and then b, a from
        // Camera: index 3 is a.
        List<ImageData> images = new ArrayList<>(application.getImagesForBucket(application.bucketIds.get(0)));
        images.addAll(application.getImagesForBucket(application.bucketIds.get(1)));
        // Picks d, c and b, each with a matching placeholder crop crop0 to crop2, so picks and
        // crops start out parallel.
        for (int i = 0; i < 3; i++) {
            application.addImage(images.get(i));
            MyApplication.cropPaths.add(new ImageAlbum("crop" + i));
        }
        // Removing pick 1 (c) must also drop crop1.
        application.removeImageAt(1);
        assertEquals("[crop0, crop2]", crops());
        // a becomes the third pick and is the only one with no crop yet.
        application.addImage(images.get(3));

        // Of a (800x600, black bands 120 wide at the sides) the centre 487x600 is kept, then scaled.
        Intent intent = new Intent(app, MyImageCropActivity.class)
                .putExtra("path", images.get(0).getPath() + "?" + images.get(2).getPath() + "?" + images.get(3).getPath())
                .putExtra("hw", new int[]{640, 520});
        // Setup starts the crop run in the background; the wait below ends once it has started the
        // next screen.
        MyImageCropActivity cropper = Robolectric.buildActivity(MyImageCropActivity.class, intent).setup().get();
        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // crop0 and crop2 stay where they are and only a's new crop is added, at index 2.
        assertEquals("crop0", MyApplication.cropPaths.get(0).getPath());
        assertEquals("crop2", MyApplication.cropPaths.get(1).getPath());
        assertEquals(3, MyApplication.cropPaths.size());
        // Worked case: the target is 520/640 = 0.8125 wide per high, so 600 rows keep 487 columns,
        // starting at (800 - 487) / 2 = 156 from the left, which is past the 120 px band; that
        // part is then scaled to 520x640.
        assertSize(MyApplication.cropPaths.get(2).getPath(), 520, 640);
        Bitmap crop = BitmapFactory.decodeFile(MyApplication.cropPaths.get(2).getPath());
        // Red at both edges, at mid height, shows that neither black band reached the crop.
        assertTrue(Color.red(crop.getPixel(0, 320)) > 200 && Color.red(crop.getPixel(519, 320)) > 200);
        // The same photo stored sideways (EXIF orientation 6) is cropped upright: a's bands then lie
        // across its top and bottom.
        ExifInterface exif = new ExifInterface(images.get(3).getPath());
        // Orientation 6 makes the upright image 600 wide and 800 high, so the bands lie across its
        // top and bottom.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        // cropImage is called directly with a's file, writing over a's crop at index 2.
        cropper.cropImage(images.get(3).getPath(), MyApplication.cropPaths.get(2).getPath());
        crop = BitmapFactory.decodeFile(MyApplication.cropPaths.get(2).getPath());
        // The upright centre crop keeps rows from inside the top band, so a pixel 10 rows down is
        // dark.
        assertTrue(Color.red(crop.getPixel(260, 10)) < 50);

        // The crops sit in the app's folder, which the gallery leaves out, even as its first row.
        new PathHelper().deleteDir(new File(storage, "Pictures"));
        PluginClass.ClearSelectedImages();
        assertEquals(Arrays.asList(application.getBucketId()), application.bucketIds);
    }

    /** Cut types other than 0 and 3 go on uncropped; at pageCount 1 the reorder Done resets it. */
    @Test
    public void uncroppedPicksAreJoinedForTheEditPage() throws Exception {
        PluginClass.CallGellary(unity, 2, 640, 520, 1, 0);
        ImageSelectionActivity screen = open(ImageSelectionActivity.class);
        waitFor(() -> screen.imageGridAdapter != null);
        tap(screen.imageRecycler, 1);
        tap(screen.imageRecycler, 0);
        screen.btnDone.performClick();
        done(open(ImageEditActivityAfterCrop.class));
        String c = new File(storage, "Pictures/Trips/c.png").getPath(), d = new File(storage, "Pictures/Trips/d.png").getPath();
        assertEquals(Arrays.asList("SelectMusic", "SeletedEditImages", c + "?" + d), last());
        assertEquals(0, MyApplication.pageCount);
    }

    /** A real image file of one colour, with black bands of the given width at its left and right. */
    private String image(String path, int width, int height, int color, int band) throws Exception {
        // Relative paths are resolved under storage and missing folders are created, so any depth
        // of path works.
        File file = new File(storage, path);
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        // band * height pixels, written with stride band, fill one column strip that is band wide
        // and height tall; e.g. 120 * 600 for a.jpg.
        int[] black = new int[band * height];
        Arrays.fill(black, Color.BLACK);
        bitmap.setPixels(black, 0, band, 0, 0, band, height);
        // The second strip starts at width - band, e.g. 800 - 120 = 680, so it ends at the right
        // edge.
        bitmap.setPixels(black, 0, band, width - band, 0, band, height);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The extension chooses PNG or JPEG, so each file's contents match its name.
            bitmap.compress(path.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file.getPath();
    }

    private static void assertSize(String path, int width, int height) {
        // inJustDecodeBounds reads only the size, without decoding the pixels.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Width and height are compared as one "WxH" string, so a failure shows both numbers.
        assertEquals(width + "x" + height, options.outWidth + "x" + options.outHeight);
    }

    private <T extends Activity> T open(Class<T> type) {
        // getNextStartedActivity removes the intent from the queue, so each call takes the next
        // start in order; it is null if nothing was started, and the next line then throws.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void tap(RecyclerView list, int position, int... childId) throws Exception {
        // Rows are bound asynchronously, so the wait comes before the view holder is read.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        (childId.length == 0 ? row : row.findViewById(childId[0])).performClick();
        // Runs the main looper for 50 ms so work posted by the click is done before the caller
        // asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** A long press on one row, a move onto another and the lift, as ItemTouchHelper sees them. */
    private static void drag(RecyclerView list, int from, int to) {
        // Both rows must already be bound; unlike tap() there is no wait here.
        View a = list.findViewHolderForAdapterPosition(from).itemView;
        View b = list.findViewHolderForAdapterPosition(to).itemView;
        float x = a.getLeft() + a.getWidth() / 2f, y = a.getTop() + a.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // One second held still after the down event, so the press counts as a long press and the
        // drag starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a little past the target's top, so the dragged row covers it (and stays in the list)
        float dx = b.getLeft() - a.getLeft(), dy = b.getTop() - a.getTop() + a.getHeight() / 20f;
        // Four moves, each covering a further quarter of the distance, so the drag sees
        // intermediate positions.
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x + dx * step / 4, y + dy * step / 4, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // The lift happens at the final point, where the dragged row covers the target.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x + dx, y + dy, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void done(ImageEditActivityAfterCrop reorder) throws Exception {
        Toolbar toolbar = reorder.findViewById(R.id.toolbar);
        // The toolbar menu is inflated after the screen is set up, so the wait comes before the
        // item is read.
        waitFor(() -> toolbar.getMenu().findItem(R.id.menu_done_swap) != null);
        // The done item is clicked through its action view, not as a menu item.
        toolbar.getMenu().findItem(R.id.menu_done_swap).getActionView().performClick();
    }

    private static List<String> last() {
        // The last message Unity got, as a list so it compares equal to Arrays.asList of the
        // expected parts.
        return Arrays.asList(UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }

    /**
     * The crop paths in list order, printed as e.g. "[crop0, crop2]".
     */
    private static String crops() {
        List<String> paths = new ArrayList<>();
        for (ImageAlbum album : MyApplication.cropPaths) {
            paths.add(album.getPath());
        }
        return paths.toString();
    }

    private static String joinedCrops() {
        // Turns "[p1, p2]" into "p1?p2", the "?"-joined form the screens send to Unity.
        return crops().replace(", ", "?").replace("[", "").replace("]", "");
    }
}
